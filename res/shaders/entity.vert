#version 150

// Lighting is done in eye space: EntityShader.loadLights sends the light positions already
// multiplied by the view matrix.

in vec3 position;
in vec2 textureCoordinates;
in vec3 normal;
in vec3 tangent;

out vec2 pass_textureCoordinates;
out vec3 eyePosition;
out vec3 eyeNormal;
out vec3 eyeTangent;
out vec4 shadowCoordinates;

uniform mat4 transformationMatrix;
uniform mat4 projectionMatrix;
uniform mat4 viewMatrix;
uniform mat4 lightSpaceMatrix;
uniform vec4 plane;

uniform float numberOfRows;
uniform vec2 offset;
uniform float useFakeLighting;

void main(void) {
	vec4 worldPosition = transformationMatrix * vec4(position, 1.0);
	gl_ClipDistance[0] = dot(worldPosition, plane);

	vec4 positionRelativeToCamera = viewMatrix * worldPosition;
	gl_Position = projectionMatrix * positionRelativeToCamera;
	eyePosition = positionRelativeToCamera.xyz;

	// The texture is an atlas of numberOfRows x numberOfRows cells; offset picks the cell.
	pass_textureCoordinates = textureCoordinates / numberOfRows + offset;

	mat4 modelViewMatrix = viewMatrix * transformationMatrix;
	if(useFakeLighting > 0.5) {
		// Fake lighting: the normal points straight up in the world.
		eyeNormal = mat3(viewMatrix) * vec3(0.0, 1.0, 0.0);
	} else {
		eyeNormal = transpose(inverse(mat3(modelViewMatrix))) * normal;
	}
	eyeTangent = mat3(modelViewMatrix) * tangent;

	shadowCoordinates = lightSpaceMatrix * worldPosition;
}
