#version 150

in vec2 position;

out vec2 textureCoordinates;

uniform mat4 transformationMatrix;

void main(void) {
	// MasterRenderer leaves GL_CLIP_DISTANCE0 on, so it is set here to keep every vertex.
	gl_ClipDistance[0] = 1.0;
	gl_Position = transformationMatrix * vec4(position, 0.0, 1.0);
	// The quad spans -1..1; its top edge takes the first texture row.
	textureCoordinates = vec2((position.x + 1.0) / 2.0, 1.0 - (position.y + 1.0) / 2.0);
}
