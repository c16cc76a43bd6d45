#version 150

in vec3 position;

uniform mat4 projectionMatrix;
uniform mat4 viewMatrix;
uniform mat4 transformationMatrix;

void main(void) {
	// MasterRenderer leaves GL_CLIP_DISTANCE0 on, so it is set here to keep every vertex.
	gl_ClipDistance[0] = 1.0;
	gl_Position = projectionMatrix * viewMatrix * transformationMatrix * vec4(position, 1.0);
}
