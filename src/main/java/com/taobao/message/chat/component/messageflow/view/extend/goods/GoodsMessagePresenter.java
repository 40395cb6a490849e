/*
 * Presenter for goods message views. It opens the item page for a clicked item id, fetches goods
 * through the IGoodService registered in GlobalContainer, and forwards list-change notifications
 * to the parent component of its IMessageView. The view passed to the constructor is used for
 * every notification, so it must be non-null by then.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods;

import android.os.Bundle;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.ext.wx.goods.IGoodService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.message.kit.util.Env;

import java.util.List;

public class GoodsMessagePresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {
    private IMessageView messageView;

    public GoodsMessagePresenter(IMessageView messageView){
        this.messageView = messageView;
    }

    public void doGoodsViewItemClickAction(String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", itemId);
        // The item page URI is built by placing itemId between a fixed page prefix and ".htm",
        // then opened via Nav from the application context.
        Nav.from(Env.getApplication()).toUri("http://a.m.taobao.com/i" + itemId + ".htm");
    }

    public void listGoods(String goodId, RequestCallback callback) {
        // If no IGoodService is registered, the request is never made and the callback is never
        // called.
        IGoodService goodService = GlobalContainer.getInstance().get(IGoodService.class);
        if(goodService != null) {
            goodService.listGoods(goodId, callback);
        }
    }

    /**
     * No setup is needed; the presenter keeps no state besides the view.
     */
    @Override
    public void start() {

    }

    @Override
    public void notifyItemRangeChanged(final int positionStart, final int itemCount, final List payloads) {
        // Range changes are handled by the parent component, not by this presenter.
        messageView.getParentComponent().notifyItemRangeChanged(positionStart, itemCount, payloads);
    }

    @Override
    public void notifyItemRangeRemoved(final int positionStart, final int itemCount) {
        // Removals are likewise passed straight to the parent component.
        messageView.getParentComponent().notifyItemRangeRemoved(positionStart, itemCount);

    }
}
