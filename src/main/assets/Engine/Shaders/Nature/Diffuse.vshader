precision [MEDIUM_PRECISION] float;
uniform mat4 u_PMatrix;
uniform mat4 u_VMatrix;
uniform mat4 u_MMatrix;
uniform vec2 a_albedoTilling;
attribute vec4 a_position;
attribute vec2 a_texCoord;
attribute vec3 a_normal;
varying vec2 v_texCoord;
varying vec3 v_position;
varying vec3 v_normal;

void main() {
    vec4 world = u_MMatrix * vec4(a_position.xyz, 1.0);
    v_position = world.xyz;
    v_normal = normalize((u_MMatrix * vec4(a_normal, 0.0)).xyz);
    v_texCoord = a_texCoord * a_albedoTilling;
    gl_Position = u_PMatrix * u_VMatrix * world;
}
