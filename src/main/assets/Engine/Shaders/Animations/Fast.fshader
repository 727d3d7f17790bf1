precision [MEDIUM_PRECISION] float;
uniform vec4 u_diffuseColor;
uniform vec4 u_ambientColor;
uniform sampler2D a_albedoTexture;
varying vec2 v_texCoord;
varying vec3 v_normal;

void main() {
    vec4 albedo = texture2D(a_albedoTexture, v_texCoord) * u_diffuseColor;
    float shade = 0.6 + 0.4 * max(dot(normalize(v_normal), vec3(0.0, 1.0, 0.0)), 0.0);
    gl_FragColor = vec4(albedo.rgb * max(u_ambientColor.rgb, vec3(shade)), albedo.a);
}
