package com.taobao.ugcvision.core.script.models;

/** How a layer is blended onto those below it, as the script's layers name the modes. */
public enum LayerBlendMode {
    NORMAL,
    MUTIPLY,
    SCREEN,
    OVERLAY,
    DARKEN,
    LIGHTEN,
    COLOR_DODGE,
    COLOR_BURN,
    HARD_LIGHT,
    SORF_LIGHT,
    DIFFERENCE,
    ADD
}
