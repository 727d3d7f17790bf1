precision [HIGH_PRECISION] float;
const int MAX_JOINTS = 72;
uniform mat4 u_PMatrix;
uniform mat4 u_VMatrix;
uniform mat4 u_MMatrix;
uniform mat4 u_jointTransforms[MAX_JOINTS];
uniform float u_enableAnim;
uniform vec2 a_albedoTilling;
attribute vec4 a_position;
attribute vec2 a_texCoord;
attribute vec3 a_normal;
attribute vec3 a_jointIndice;
varying vec2 v_texCoord;
varying vec3 v_normal;

void main() {
    vec4 local = vec4(a_position.xyz, 1.0);
    vec3 normal = a_normal;
    if (u_enableAnim > 0.5) {
        mat4 joint = u_jointTransforms[int(a_jointIndice.x)];
        local = joint * local;
        normal = (joint * vec4(a_normal, 0.0)).xyz;
    }
    v_normal = normalize((u_MMatrix * vec4(normal, 0.0)).xyz);
    v_texCoord = a_texCoord * a_albedoTilling;
    gl_Position = u_PMatrix * u_VMatrix * u_MMatrix * local;
}
