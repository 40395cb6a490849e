/*
 * Two bridge helpers for script pages, both reading the context from mWXSDKInstance.
 * calculateTextSize measures each text at a scaled font size and reports width and height
 * converted back with px2w750. closeKeyboard hides the soft keyboard of the page's Activity and
 * reports whether that succeeded.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.weex.a.b_2;
import com.taobao.weex.bridge.JSCallback;

public class WeexUtilityKitModule extends MessageBaseWXModule {

    /**
     * 计算Text宽度
     * @param params     {fontSize, texts}
     * @param callback   receives the size of each text, or {result: "error"}
     */
    @b_2(a = true)
    public void calculateTextSize(JSONObject params, JSCallback callback) {
        // Missing params or a missing texts key sends {result: "error"} and stops; a texts key
        // holding null passes this check and yields an empty object.
        if (params == null || !params.containsKey("texts")) {
            JSONObject object = new JSONObject();
            object.put("result", "error");
            callback.invoke(object);
            return;
        }
        int screenWidth = DisplayUtil.getScreenWidth();
        // Scales the font size by screen width over 750: on a 1080-pixel-wide screen rate is 1.44,
        // so fontSize 28 becomes 40.32.
        float rate = screenWidth/750f;
        float w750FontSize = params.getFloat("fontSize");
        float realFontSize = w750FontSize*rate;
        JSONArray texts = params.getJSONArray("texts");
        JSONObject res = new JSONObject();
        if(texts != null) {
            for(int i=0; i<texts.size(); i++){
                Rect rect = new Rect();
                String text = texts.getString(i);
                DisplayUtil.getTextBounds(realFontSize, text, rect);
                JSONObject object = new JSONObject();
                object.put("width", DisplayUtil.px2w750(mWXSDKInstance.getContext(), rect.width()));
                object.put("height" , DisplayUtil.px2w750(mWXSDKInstance.getContext(), rect.height()));
                // Sizes are keyed by the text itself, so a repeated text overwrites its earlier
                // entry in res.
                res.put(text, object);
            }
        }
        callback.invoke(res);
    }

    /**
     * 关闭键盘
     */
    @b_2(a = true)
    public boolean closeKeyboard(){
        Context context = mWXSDKInstance.getContext();
        // Only an Activity context has a window to take the keyboard from; any other context
        // returns false.
        if(!(context instanceof Activity))
            return false;
        Activity activity = (Activity) context;
        try {
            View view = activity.getWindow().getDecorView();
            if(view == null){
                return false;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Returns what hideSoftInputFromWindow reports for the decor view's window token; any
            // exception in these steps is caught and the method falls through to false.
            return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch (Exception e){}
        return false;
    }


}
