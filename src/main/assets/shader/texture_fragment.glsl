#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform float u_alpha;
uniform samplerExternalOES u_texture;
varying vec2 v_color_tcd;
varying vec2 v_alpha_tcd;
void main() {
    float a = texture2D(u_texture, v_alpha_tcd).r * u_alpha;
    gl_FragColor = vec4(texture2D(u_texture, v_color_tcd).rgb * a, a);
}
