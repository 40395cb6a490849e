/*
 * Weex SDK instance that carries a back-reference to its PelreRixWeexContainer and an optional
 * WeexContainer, so code holding the instance can reach the owning container and its tracking
 * params.
 */
package com.taobao.taolive.room.ui.weex;

import android.content.Context;
import android.view.KeyEvent;

import com.taobao.taolive.room.mediaplatform.container.weex.WeexContainer;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

public class PelreRixWeexInstance extends WXSDKInstance {

    private PelreRixWeexContainer mPelreRixWeexContainer;

    public PelreRixWeexInstance(Context context,PelreRixWeexContainer container) {
        super(context);
        mPelreRixWeexContainer = container;
    }

    public PelreRixWeexContainer getPelreRixWeexContainer(){
        return mPelreRixWeexContainer;
    }

    public Map<String,String> getUtParams(){
        // Returns null when no container was passed in. Otherwise the call goes through the
        // container to the dynamic instance.
        if(mPelreRixWeexContainer == null){
            return null;
        }
        return mPelreRixWeexContainer.getUtParams();
    }

    private WeexContainer mWeexContainer;
    public void setWeexContainer(WeexContainer weexContainer){
        this.mWeexContainer = weexContainer;
    }
    public WeexContainer getWeexContainer(){
        return this.mWeexContainer;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Never consumes a key event, and PelreRixWeexContainer.onKeyDown returns this result
     * unchanged.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent){
        return false;
    }
}
