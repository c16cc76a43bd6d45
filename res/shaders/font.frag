#version 150

// Font atlas: a square texture of 16 columns x 8 rows of cells, rows counted from the top. The
// glyph of character code c sits in cell textureIndex = c - 32, column textureIndex % 16, row
// textureIndex / 16, so the cells cover codes 32 to 159. The glyph fills its cell's height; each
// cell is half as wide as high. The alpha channel is a distance field: 1 - alpha is the distance
// from the glyph's middle, so alpha is high inside a glyph, falls off across its edge and is 0 far
// from it. The colour channels are not used.

in vec2 textureCoordinates;

out vec4 out_Color;

uniform sampler2D fontAtlas;

// The glyph is solid up to distance width and fades out over fade; the border does the same with
// borderWidth and borderFade.
uniform float width;
uniform float fade;
uniform float borderWidth;
uniform float borderFade;
uniform vec3 characterColor;
uniform vec3 borderColor;
uniform float visibility;

void main(void) {
	float distance = 1.0 - texture(fontAtlas, textureCoordinates).a;
	float alpha = 1.0 - smoothstep(width, width + fade, distance);
	float borderAlpha = 1.0 - smoothstep(borderWidth, borderWidth + borderFade, distance);

	float overallAlpha = alpha + (1.0 - alpha) * borderAlpha;
	vec3 overallColor = mix(borderColor, characterColor, alpha / max(overallAlpha, 0.0001));

	out_Color = vec4(overallColor, overallAlpha * visibility);
}
