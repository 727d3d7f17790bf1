precision [MEDIUM_PRECISION] float;
uniform vec4 u_diffuseColor;
uniform sampler2D a_albedoTexture;
uniform float u_cutout;
varying vec2 v_texCoord;
varying vec3 v_position;
varying vec3 v_normal;

void main() {
    vec4 albedo = texture2D(a_albedoTexture, v_texCoord) * u_diffuseColor;
    if (albedo.a < u_cutout) discard;
    vec3 normal = normalize(v_normal);
    vec3 light = calculateLights(v_position, normal);
    gl_FragColor = vec4(albedo.rgb * light, albedo.a);
}
