/*
 * Base for link-game callbacks: it adds a start trigger and a notice when a PK game begins, on top
 * of LinkComponent's view wrapping and listener release.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;

public abstract class LinkGameCallback implements LinkComponent {
    public abstract void start();

    public abstract void onPkGameStarted(int type, PKGameModel pkGame, ConnectingModel model, String bbLinkId);

}
