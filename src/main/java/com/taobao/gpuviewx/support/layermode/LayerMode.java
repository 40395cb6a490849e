package com.taobao.gpuviewx.support.layermode;

/** How GPULayerModeFrameLayout blends a child over the children below it. */
public enum LayerMode {
    Normal,
    Addition,
    Lighten,
    Screen,
    ColorDodge,
    Dodge,
    ColorBurn,
    DarkenOnly,
    Multiply,
    Difference,
    HardLight,
    Overlay,
    SoftLight
}
