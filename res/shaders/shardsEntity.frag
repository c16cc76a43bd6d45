#version 150

// Texture units: 0 diffuse, 1 environment cube map, 2 shadow map, 3 normal map. The ATM map on
// unit 4 is not used here.

const int MAX_LIGHTS = 4;

in vec2 pass_textureCoordinates;
in vec3 eyePosition;
in vec3 eyeNormal;
in vec3 eyeTangent;
in vec4 shadowCoordinates;

out vec4 out_Color;

uniform sampler2D textureSampler;
uniform samplerCube environmentMap;
uniform sampler2D shadowMap;
uniform sampler2D normalMap;

uniform mat4 viewMatrix;
uniform vec3 lightPositionEyeSpace[MAX_LIGHTS];
uniform vec3 lightColor[MAX_LIGHTS];
uniform vec3 attenuation[MAX_LIGHTS];
uniform vec3 sunPosition;
uniform float ambientLighting;
uniform float shineDamper;
uniform float reflectivity;
uniform float environmentReflectivity;
uniform float hasNormalMap;
uniform float castShadow;
uniform vec3 color;
uniform vec3 skyColor;
uniform float density;
uniform float gradient;
// The baby shards' glow, black for every other entity.
uniform vec3 shardIllumination;

void main(void) {
	vec4 textureColor = texture(textureSampler, pass_textureCoordinates);
	if(textureColor.a < 0.5) {
		discard;
	}

	vec3 unitNormal = normalize(eyeNormal);
	if(hasNormalMap > 0.5) {
		// The tangent is made orthogonal to the normal, then the map's normal is turned from
		// tangent space into eye space.
		vec3 unitTangent = normalize(eyeTangent - dot(eyeTangent, unitNormal) * unitNormal);
		mat3 tangentToEye = mat3(unitTangent, cross(unitNormal, unitTangent), unitNormal);
		unitNormal = normalize(tangentToEye * (texture(normalMap, pass_textureCoordinates).rgb * 2.0 - 1.0));
	}
	vec3 unitToCamera = normalize(-eyePosition);

	// Light 0 is the sun, the only shadow caster. The bias grows as the surface turns away from
	// the sun, which stops stripes on slanted faces. With MasterRenderer's shadow range of 2000
	// it lies between 0.02 and 0.4 units.
	float sunLight = 1.0;
	if(castShadow > 0.5) {
		vec3 unitToSun = normalize((viewMatrix * vec4(sunPosition, 1.0)).xyz - eyePosition);
		float bias = max(0.0001 * (1.0 - dot(unitNormal, unitToSun)), 0.00001);
		vec3 coords = shadowCoordinates.xyz / shadowCoordinates.w * 0.5 + 0.5;
		if(coords.z <= 1.0 && texture(shadowMap, coords.xy).r < coords.z - bias) {
			sunLight = 0.0;
		}
	}

	vec3 totalDiffuse = vec3(0.0);
	vec3 totalSpecular = vec3(0.0);
	for(int i = 0; i < MAX_LIGHTS; i++) {
		vec3 toLight = lightPositionEyeSpace[i] - eyePosition;
		float distance = length(toLight);
		float attenuationFactor = attenuation[i].x + attenuation[i].y * distance + attenuation[i].z * distance * distance;
		vec3 unitToLight = normalize(toLight);
		float shadow = (i == 0) ? sunLight : 1.0;

		float brightness = max(dot(unitNormal, unitToLight), 0.0);
		vec3 reflectedLight = reflect(-unitToLight, unitNormal);
		float specularFactor = max(dot(reflectedLight, unitToCamera), 0.0);
		float dampedFactor = pow(specularFactor, shineDamper);

		totalDiffuse += shadow * brightness * lightColor[i] / attenuationFactor;
		totalSpecular += shadow * dampedFactor * reflectivity * lightColor[i] / attenuationFactor;
	}
	totalDiffuse = max(totalDiffuse, ambientLighting);

	vec4 litColor = vec4(totalDiffuse * color, 1.0) * textureColor + vec4(totalSpecular, 0.0);

	// The view direction is reflected in eye space and turned back into world space (the view
	// matrix is a rotation plus translation), the space the cube map is sampled in by the skybox.
	vec3 reflectedVector = transpose(mat3(viewMatrix)) * reflect(-unitToCamera, unitNormal);
	litColor = mix(litColor, texture(environmentMap, reflectedVector), environmentReflectivity);

	litColor.rgb += shardIllumination;

	// Fog per fragment, from the eye-space distance.
	float visibility = clamp(exp(-pow(length(eyePosition) * density, gradient)), 0.0, 1.0);
	out_Color = mix(vec4(skyColor, 1.0), litColor, visibility);
}
