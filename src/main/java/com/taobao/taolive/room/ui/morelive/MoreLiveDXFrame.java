/*
 * Extends the base list frame so each load-more and reload request runs the base handling first
 * and is then forwarded to one optional listener, letting the hosting screen react to paging and
 * refreshing.
 */
package com.taobao.taolive.room.ui.morelive;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.live.home.business.BaseListRequest;
import com.taobao.live.home.dinamic.base.ILiveDXAdapter;
import com.taobao.live.home.dinamic.base.LiveDXBaseFrame;

public class MoreLiveDXFrame extends LiveDXBaseFrame {
    public MoreLiveDXFrame(Context context, @NonNull ILiveDXAdapter adapter) {
        super(context, adapter);
    }

    /**
     * Holds at most one listener; each set call replaces it, and null stops forwarding.
     */
    private MoreLiveDXFrameListener mMoreLiveDXFrameListener;

    public void setMoreLiveDXFrameListener(MoreLiveDXFrameListener moreLiveDXFrameListener) {
        this.mMoreLiveDXFrameListener = moreLiveDXFrameListener;
    }

    @Override
    public void onLoadMore(BaseListRequest request) {
        // Base handling runs before the listener is told, so the listener sees the request
        // afterwards.
        super.onLoadMore(request);
        if(mMoreLiveDXFrameListener!=null){
            mMoreLiveDXFrameListener.onLoadMore(request);
        }

    }

    @Override
    public void onReload(BaseListRequest request) {
        super.onReload(request);
        if(mMoreLiveDXFrameListener!=null){
            mMoreLiveDXFrameListener.onReload(request);
        }
    }

    /**
     * Both callbacks receive the same request object the frame got.
     */
    public interface MoreLiveDXFrameListener {
        void onLoadMore(BaseListRequest request);

        void onReload(BaseListRequest request);
    }
}
