package com.taobao.message.lab.comfrm.render;

/** The outcome of a widget's last bind: no error means it rendered. */
public class RenderResult {
    public final RenderError error;

    public RenderResult() {
        this(null);
    }

    public RenderResult(RenderError error) {
        this.error = error;
    }
}
