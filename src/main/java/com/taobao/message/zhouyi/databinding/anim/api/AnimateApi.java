/*
 * Plays an "ease" animation on a child of a root view. The animation is described either by an
 * AnimateModel or by JSON holding the same fields. The JSON path checks the fields, builds a model
 * and hands it to animByModel. The animation class is found by name through reflection and must
 * extend BaseEaseAnimate; lookup or creation errors are printed and otherwise ignored.
 */
package com.taobao.message.zhouyi.databinding.anim.api;

import android.text.TextUtils;
import android.view.View;

import com.taobao.message.zhouyi.databinding.anim.ease.manager.BaseEaseAnimate;
import com.taobao.message.zhouyi.databinding.anim.ease.manager.EaseAnimatorApi;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimateApi {

    public static void animByModel(View rootView, AnimateModel model) {
        if(rootView == null || model == null || TextUtils.isEmpty(model.getAnimName())) {
            return;
        }

        // Only the "ease" type is handled; any other type does nothing.
        if("ease".equals(model.getAnimType())) {
            try {
                // animName is appended to a fixed package, so it must be a plain class name inside
                // that package.
                String className = "com.alibaba.wireless.mvvm.anim.ease." + model.getAnimName();
                Class animClass = Class.forName(className);

                if(animClass != null) {
                    Object obj = animClass.newInstance();
                    if(obj instanceof  BaseEaseAnimate) {
                        // The target view is found by id under rootView, then duration and delay
                        // from the model are applied before play.
                        EaseAnimatorApi.type((BaseEaseAnimate) obj).duration(model.getDuration()).delay(model.getDelay())
                                .play(rootView.findViewById(model.getViewId()));
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void animByJson(View rootView, String json) {
        if(rootView == null || TextUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Each of the five keys is required; a missing one throws JSONException, which is
            // caught below, so nothing plays.
            long duration = jsonObject.getLong("duration");
            long delay = jsonObject.getLong("delay");

            String animType = jsonObject.getString("animType");
            String animName = jsonObject.getString("animName");
            int viewId = jsonObject.getInt("viewId");

            // A viewId of zero or less is rejected, as are empty name or type strings.
            if(TextUtils.isEmpty(animName) || TextUtils.isEmpty(animType) || viewId <= 0) {
               return;
            }
            AnimateModel model = new AnimateModel();
            model.setAnimName(animName);
            model.setAnimType(animType);
            model.setDuration(duration);
            model.setDelay(delay);
            model.setViewId(viewId);

            animByModel(rootView, model);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
