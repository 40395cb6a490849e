/*
 * Abstract PK result controller: subclasses show a result from the PK outcome, game, connection
 * and account, and hide the result dialog.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;

public abstract class AbstractPKResultController implements IPKViewLifeCycle {

    public abstract void updatePKResultView(int pkResult, PKGameModel gameModel, ConnectingModel connectingModel, String accountId);

    public abstract void hideResultDialog();

}
