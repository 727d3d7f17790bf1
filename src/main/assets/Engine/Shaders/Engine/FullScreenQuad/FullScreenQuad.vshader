precision [MEDIUM_PRECISION] float;
uniform mat4 uMMatrix;
attribute vec4 vPosition;
attribute vec2 a_texCoord;
varying vec2 v_texCoord;

void main() {
    v_texCoord = a_texCoord;
    gl_Position = uMMatrix * vec4(vPosition.xyz, 1.0);
}
