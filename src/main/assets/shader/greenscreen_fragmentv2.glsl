// Green screen key: pixels whose chroma (CbCr) lies within similarity of the key colour
// (color_r/g/b) become transparent, with a soft edge of smoothness; spill takes the key colour's
// cast off the edge; brightness, contrast and gamma grade what is kept; opacity scales it all.
// Only the mask region is keyed, less the unmask region. Output is premultiplied.
precision mediump float;
uniform sampler2D tex_camera;
uniform float similarity;
uniform float smoothness;
uniform float spill;
uniform float brightness;
uniform float contrast;
uniform float gamma;
uniform float opacity;
uniform float color_r;
uniform float color_g;
uniform float color_b;
uniform float mask_region_left;
uniform float mask_region_top;
uniform float mask_region_right;
uniform float mask_region_bottom;
uniform float unmask_region_left;
uniform float unmask_region_top;
uniform float unmask_region_right;
uniform float unmask_region_bottom;
uniform vec2 tex_offset;
varying vec2 v_uv;

vec2 chroma(vec3 rgb) {
    return vec2(-0.168736 * rgb.r - 0.331264 * rgb.g + 0.5 * rgb.b,
                0.5 * rgb.r - 0.418688 * rgb.g - 0.081312 * rgb.b);
}

float keyDistance(vec2 uv, vec2 key) {
    return distance(chroma(texture2D(tex_camera, uv).rgb), key);
}

void main() {
    vec4 rgba = texture2D(tex_camera, v_uv);
    bool inMask = v_uv.x >= mask_region_left && v_uv.x <= mask_region_right
            && v_uv.y >= mask_region_top && v_uv.y <= mask_region_bottom;
    bool inUnmask = v_uv.x >= unmask_region_left && v_uv.x < unmask_region_right
            && v_uv.y >= unmask_region_top && v_uv.y < unmask_region_bottom;
    float keep = 1.0;
    vec3 color = rgba.rgb;
    if (inMask && !inUnmask) {
        vec2 key = chroma(vec3(color_r, color_g, color_b));
        // the pixel and its four neighbours, one texel (tex_offset) away
        float d = (keyDistance(v_uv, key)
                + keyDistance(v_uv + vec2(tex_offset.x, 0.0), key)
                + keyDistance(v_uv - vec2(tex_offset.x, 0.0), key)
                + keyDistance(v_uv + vec2(0.0, tex_offset.y), key)
                + keyDistance(v_uv - vec2(0.0, tex_offset.y), key)) / 5.0;
        float base = d - similarity;
        keep = pow(clamp(base / max(smoothness, 0.0001), 0.0, 1.0), 1.5);
        float spillKeep = pow(clamp(base / max(spill, 0.0001), 0.0, 1.0), 1.5);
        float luma = dot(color, vec3(0.2126, 0.7152, 0.0722));
        color = mix(vec3(luma), color, spillKeep);
    }
    color = (color - 0.5) * (1.0 + contrast) + 0.5 + brightness;
    color = pow(clamp(color, 0.0, 1.0), vec3(exp(-gamma)));
    float a = rgba.a * keep * opacity;
    gl_FragColor = vec4(color * a, a);
}
