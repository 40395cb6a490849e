package com.taobao.tixel.graphics.effect;

/**
 * The document's effect parameters for one project change, as the race compositor reads them: the
 * main video track's content size and fit, and the side blur effect, if the document has one.
 */
public class StageEffectParams {

    public int diffFlags;

    public int contentWidth;

    public int contentHeight;

    public int contentObjectFit;

    public boolean sideBlurEnabled;

    public int blurRadius;

    public int blurObjectFit;
}
