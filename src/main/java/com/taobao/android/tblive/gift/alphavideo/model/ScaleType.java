package com.taobao.android.tblive.gift.alphavideo.model;

/**
 * How an alpha-channel gift video is placed in its view (TextureCropUtil works out the vertices
 * for each): fit the whole frame centred, fill the view cropping the overflow, or fill/fit along
 * one edge.
 */
public enum ScaleType {
    ScaleAspectFitCenter,
    ScaleAspectFill,
    TopFill,
    BottomFill,
    LeftFill,
    RightFill,
    TopFit,
    BottomFit,
    LeftFit,
    RightFit
}
