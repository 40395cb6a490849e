package com.taobao.taopai.stage;

import com.taobao.tixel.api.effect.EffectMarker;

/**
 * A part of a stage (camera input, output surface, renderer, frame synchronizer, ...), made by the
 * stage's createComponent with its StageHost and driven by the compositor that holds it. The
 * compositor calls initialize, beforeLayout/afterLayout around each layout, release and close; a
 * part overrides only the hooks it needs, the others do nothing.
 */
public abstract class StageOutput implements EffectMarker {

    protected StageHost host;

    public void initialize() {
        onInitialize();
    }

    public void beforeLayout() {
        onLayoutStart();
    }

    public void afterLayout() {
        onLayoutEnd();
    }

    public void release() {
        onRelease();
    }

    public void close() {
        onClose();
    }

    /**
     * The compositor is set up: the part starts (attaches its input or output to the host).
     */
    protected void onInitialize() {
        onStart();
    }

    /**
     * A layout begins: state kept from the last frame is reset.
     */
    protected void onLayoutStart() {
        onReset();
    }

    /**
     * A layout is done: the part updates and redraws its content.
     */
    protected void onLayoutEnd() {
        onUpdate();
        onRedraw();
    }

    /**
     * The compositor lets go of its GL resources: the part detaches from them.
     */
    protected void onRelease() {
        onDetach();
    }

    /**
     * The compositor is closed: the part stops and is destroyed.
     */
    protected void onClose() {
        onStop();
        onDestroy();
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onReset() {
    }

    protected void onUpdate() {
    }

    protected void onRedraw() {
    }

    protected void onDetach() {
    }

    protected void onDestroy() {
    }
}
