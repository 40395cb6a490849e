// Side-by-side alpha video (as the gift alpha videos): colour in the right half of the frame,
// its alpha in the left half.
uniform mat4 u_ver_trans;
uniform mat4 u_tex_trans;
attribute vec4 a_position;
attribute vec2 a_texcoord;
varying vec2 v_color_tcd;
varying vec2 v_alpha_tcd;
void main() {
    v_color_tcd = (u_tex_trans * vec4(0.5 + a_texcoord.x * 0.5, a_texcoord.y, 1.0, 1.0)).xy;
    v_alpha_tcd = (u_tex_trans * vec4(a_texcoord.x * 0.5, a_texcoord.y, 1.0, 1.0)).xy;
    gl_Position = u_ver_trans * a_position;
}
