precision [MEDIUM_PRECISION] float;
uniform mat4 u_PMatrix;
uniform mat4 u_VMatrix;
uniform mat4 u_MMatrix;
uniform vec2 a_albedoTilling;
attribute vec4 a_position;
attribute vec2 a_texCoord;
varying vec2 v_texCoord;

void main() {
    mat4 view = u_VMatrix;
    view[3] = vec4(0.0, 0.0, 0.0, 1.0);
    v_texCoord = a_texCoord * a_albedoTilling;
    gl_Position = u_PMatrix * view * u_MMatrix * vec4(a_position.xyz, 1.0);
}
