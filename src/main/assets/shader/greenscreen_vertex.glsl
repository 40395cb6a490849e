// Green screen key (GreenScreenShaderDescrible, ShapeShader): the unit quad placed by u_MVPMatrix,
// first scaled and moved within its own space.
attribute vec3 attPosition;
attribute vec2 attUV;
uniform mat4 u_MVPMatrix;
uniform float scale;
uniform vec2 translation;
varying vec2 v_uv;
void main() {
    v_uv = attUV;
    gl_Position = u_MVPMatrix * vec4(attPosition.xy * scale + translation, attPosition.z, 1.0);
}
