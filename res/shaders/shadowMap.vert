#version 150

in vec3 position;

uniform mat4 lightSpaceMatrix;
uniform mat4 modelMatrix;

void main(void) {
	// MasterRenderer leaves GL_CLIP_DISTANCE0 on after a scene pass, so it is set here to keep
	// every vertex.
	gl_ClipDistance[0] = 1.0;
	gl_Position = lightSpaceMatrix * modelMatrix * vec4(position, 1.0);
}
