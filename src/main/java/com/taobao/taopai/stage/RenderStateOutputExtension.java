/*
 * Forwards render-state notifications from the host to an optional callback. The link is
 * registered with the host in the constructor. Each notification goes to renderStateCallback,
 * which is package-private and may be set at any time, and notifications are dropped while it is
 * null.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.mediafw.RenderStateOutputLink;

public class RenderStateOutputExtension extends AbstractExtension {

    public static final int REDNER_STATE_CARD_PRASING_DONE = 10086;
    public static final int REDNER_STATE_RACE_INIT = 10087;

    protected final ExtensionHost host;
    RenderStateCallback renderStateCallback;

    RenderStateOutputLink renderStateOutputLink = new RenderStateOutputLink() {
        @Override
        public void renderStateNotify(int errorCode, Object result) {
            // The field is read on each notification, so a changed callback takes effect from the
            // next one.
            if (renderStateCallback != null){
                renderStateCallback.renderStateNotify(errorCode,result);
            }
        }
    };

    public RenderStateOutputExtension(ExtensionHost host) {
        this.host = host;
        host.setRenderStateOutput(renderStateOutputLink);
    }

    public interface RenderStateCallback{
        void renderStateNotify(int errorCode,Object result);
    }
}
