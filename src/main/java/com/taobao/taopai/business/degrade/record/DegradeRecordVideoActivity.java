/*
 * Hosts the degrade recording fragment in the content view. onCreate builds TaopaiParams from the
 * intent, marks them as degrade, stores them back in the intent under "pissaro_taopai_param" and
 * passes all intent extras to a new DegradeRecordVideoFragment. Activity results and the back key
 * are forwarded to that fragment, and audio service lookups go through the application context.
 */
package com.taobao.taopai.business.degrade.record;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.ParamsUtil2;

public class DegradeRecordVideoActivity extends BaseControllerActivity{
    private TaopaiParams taopaiParams;
    private DegradeRecordVideoFragment recordFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Parsed before super.onCreate, so the params exist before any base-class setup runs.
        parseTaopaiParams(intent);
        // Clearing the saved state keeps the framework from restoring earlier fragments, so the
        // fresh fragment added below is the only one.
        if(savedInstanceState!=null){
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
        intent.putExtra("pissaro_taopai_param",taopaiParams);
        recordFragment = new DegradeRecordVideoFragment();
        recordFragment.setArguments(intent.getExtras());
        // commitAllowingStateLoss lets the add go through even if state has already been saved.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content,recordFragment).commitAllowingStateLoss();
    }

    @Override
    protected void attachBaseContext(Context context) {
        // AUDIO_SERVICE is served from the application context, so the AudioManager obtained
        // through this activity is not tied to the activity's context; every other service comes
        // from the normal base context.
        super.attachBaseContext(new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(recordFragment!=null){
            // The fragment sees the result before the base class handles it; recordFragment is set
            // in onCreate, so null only before that.
            recordFragment.onActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void parseTaopaiParams(Intent intent){
        //统一外部传入taopai_enter_param或uri形式的参数,生成一个TaopaiParams,以该参数为主
        if (intent.getSerializableExtra("taopai_enter_param") == null && intent.getData() != null) {
            taopaiParams = TaopaiParams.from(intent.getData());
            ParamsUtil2.normalize(taopaiParams);
            taopaiParams.isDegradeTaopai = true;
        } else {
            taopaiParams = (TaopaiParams)intent.getSerializableExtra("taopai_enter_param");
            ParamsUtil2.normalize(this.taopaiParams);
            taopaiParams.isDegradeTaopai = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are always consumed here, and the fragment's processBack decides what
        // happens, including whether the page closes.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            recordFragment.processBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
