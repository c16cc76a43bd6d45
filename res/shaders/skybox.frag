#version 150

in vec3 textureCoordinates;

out vec4 out_Color;

uniform samplerCube cubeMap;
uniform vec3 fogColor;

// Directions below lowerLimit (in height of the unit direction) are all fog colour, above
// upperLimit all sky texture.
const float lowerLimit = 0.0;
const float upperLimit = 0.3;

void main(void) {
	vec4 finalColor = texture(cubeMap, textureCoordinates);
	float factor = clamp((normalize(textureCoordinates).y - lowerLimit) / (upperLimit - lowerLimit), 0.0, 1.0);
	out_Color = mix(vec4(fogColor, 1.0), finalColor, factor);
}
