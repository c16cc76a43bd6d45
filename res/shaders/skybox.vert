#version 150

in vec3 position;

out vec3 textureCoordinates;

uniform mat4 projectionMatrix;
uniform mat4 viewMatrix;

void main(void) {
	// MasterRenderer leaves GL_CLIP_DISTANCE0 on, so it is set here to keep every vertex.
	gl_ClipDistance[0] = 1.0;
	gl_Position = projectionMatrix * viewMatrix * vec4(position, 1.0);
	// The cube is centred on the origin, so a vertex's position is its cube map direction.
	textureCoordinates = position;
}
