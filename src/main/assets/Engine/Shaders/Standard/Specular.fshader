precision [MEDIUM_PRECISION] float;
uniform vec4 u_diffuseColor;
uniform sampler2D a_albedoTexture;
uniform vec2 u_shineAndReflectivity;
uniform mat4 u_inverse_VMatrix;
varying vec2 v_texCoord;
varying vec3 v_position;
varying vec3 v_normal;

void main() {
    vec4 albedo = texture2D(a_albedoTexture, v_texCoord) * u_diffuseColor;
    vec3 normal = normalize(v_normal);
    vec3 light = calculateLights(v_position, normal);
    if (u_shineAndReflectivity.y > 0.0) {
        vec3 toEye = normalize(u_inverse_VMatrix[3].xyz - v_position);
        light += vec3(pow(max(dot(normal, toEye), 0.0), max(u_shineAndReflectivity.x, 1.0)) * u_shineAndReflectivity.y);
    }
    gl_FragColor = vec4(albedo.rgb * light, albedo.a);
}
