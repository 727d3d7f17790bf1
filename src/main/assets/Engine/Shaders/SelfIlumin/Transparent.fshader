precision [MEDIUM_PRECISION] float;
uniform vec4 u_diffuseColor;
uniform sampler2D a_albedoTexture;
varying vec2 v_texCoord;

void main() {
    vec4 color = texture2D(a_albedoTexture, v_texCoord) * u_diffuseColor;
    gl_FragColor = color;
}
