/*
 * Connects the update framework's sopatch channel to the so-patch launcher. Each update
 * notification's JSON payload is turned into a string and handed to TBSoPatchLauncher. The init
 * method and the patch listener hook do nothing. One shared instance is created lazily through a
 * holder class.
 */
package com.taobao.update.soloader;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.sopatch.tb.env.TBSoPatchLauncher;
import com.taobao.update.datasource.UpdateListener;
import com.taobao.update.framework.UpdateLifeCycle;

public class SoPatchUpdater extends UpdateLifeCycle implements UpdateListener{




    public void init(Application application) {
    }

    public String registerName() {
        return "sopatch";
    }

    @Override
    public void onUpdate(boolean b, JSONObject jsonObject, String s) {
        TBSoPatchLauncher.notifyFromUpdate(jsonObject.toJSONString());
    }

    @Override
    public void patchProcessListener(PatchListener patchListener) {
    }


    private static class SoPatchUpdaterHolder{
        private static final SoPatchUpdater INSTANCE = new SoPatchUpdater();
    }

    public static SoPatchUpdater instance() {
        return SoPatchUpdaterHolder.INSTANCE;
    }


}
