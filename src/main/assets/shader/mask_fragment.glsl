// Matting: the camera frame (tex_camera, RGBA) kept where its segmentation mask (tex_mask, one
// luminance byte a pixel, 1 = person) passes one half; smoothmatting (0..1) widens the soft edge
// around it. flip 1 (front camera) mirrors both, as the preview is mirrored. Output is
// premultiplied.
precision mediump float;
uniform sampler2D tex_camera;
uniform sampler2D tex_mask;
uniform int flip;
uniform float smoothmatting;
varying vec2 v_uv;
void main() {
    vec2 uv = flip == 1 ? vec2(1.0 - v_uv.x, v_uv.y) : v_uv;
    vec4 color = texture2D(tex_camera, uv);
    float m = texture2D(tex_mask, uv).r;
    float edge = clamp(smoothmatting, 0.0, 1.0) * 0.5;
    float a = edge > 0.0 ? smoothstep(0.5 - edge, 0.5 + edge, m) : step(0.5, m);
    gl_FragColor = vec4(color.rgb * a, a);
}
