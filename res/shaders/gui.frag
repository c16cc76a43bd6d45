#version 150

in vec2 textureCoordinates;

out vec4 out_Color;

uniform sampler2D guiTexture;
uniform vec4 color;

void main(void) {
	out_Color = texture(guiTexture, textureCoordinates) * color;
}
