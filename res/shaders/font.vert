#version 150

// One glyph quad, spanning -characterWidth..characterWidth in x and -1..1 in y (FontRenderer).

in vec2 position;

out vec2 textureCoordinates;

uniform mat4 transformationMatrix;
uniform float characterWidth;
uniform int textureIndex;

const float COLUMNS = 16.0;
const float ROWS = 8.0;

void main(void) {
	// MasterRenderer leaves GL_CLIP_DISTANCE0 on, so it is set here to keep every vertex.
	gl_ClipDistance[0] = 1.0;
	gl_Position = transformationMatrix * vec4(position, 0.0, 1.0);

	// Position within the cell, 0..1 from the left and from the top.
	vec2 cellCoordinates = vec2((position.x / characterWidth + 1.0) / 2.0, 1.0 - (position.y + 1.0) / 2.0);
	vec2 cell = vec2(mod(float(textureIndex), COLUMNS), floor(float(textureIndex) / COLUMNS));
	textureCoordinates = (cell + cellCoordinates) / vec2(COLUMNS, ROWS);
}
