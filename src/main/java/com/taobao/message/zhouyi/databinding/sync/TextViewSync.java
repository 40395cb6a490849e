package com.taobao.message.zhouyi.databinding.sync;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;

/**
 * TextView attributes on top of the common View attributes.
 */
public class TextViewSync extends ViewSync {

    private static final String TAG = TextViewSync.class.getSimpleName();

    @Override
    public void buildSyncs() {
        super.buildSyncs();

        bind("drawableLeft", new ISyncToView() {

            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {
                Object obj = AttributeUtil.getAttrValue(prop, viewModel);
                if (obj == null) {
                    return;
                }
                TextView textView = (TextView) view;

                if (obj instanceof Integer) {
                    // An Integer is taken as a drawable resource id and placed at the start with
                    // intrinsic bounds.
                    textView.setCompoundDrawablesWithIntrinsicBounds((Integer) obj, 0, 0, 0);
                } else if (obj instanceof Drawable) {
                    Drawable drawable = (Drawable) obj;
                    // A Drawable is set without bounds being assigned here, so it relies on bounds
                    // already set on it.
                    textView.setCompoundDrawables(drawable, null, null, null);
                }

            }
        }).bind("text", new ISyncToView() {

            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {
                Object obj = AttributeUtil.getAttrValue(prop, viewModel);
                if (obj == null) {
                    return;
                }
                TextView textView = (TextView) view;
                // Non-text values are shown through toString(), e.g. 5 displays as "5".
                if (obj instanceof CharSequence) {
                    textView.setText((CharSequence) obj);
                } else {
                    textView.setText(obj.toString());
                }
            }
        }).bind("hint", new ISyncToView() {

            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {
                Object obj = AttributeUtil.getAttrValue(prop, viewModel);
                if (obj == null) {
                    return;
                }
                TextView textView = (TextView) view;
                if (obj instanceof CharSequence) {
                    textView.setHint((CharSequence) obj);
                } else {
                    textView.setHint(obj.toString());
                }
            }
        }).bind("textColor", new ISyncToView() {

            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {
                Object obj = AttributeUtil.getAttrValue(prop, viewModel);
                if (obj == null) {
                    return;
                }
                TextView textView = (TextView) view;

                // A "#..." string is parsed as a color, e.g. "#FF0000". The type checks below
                // still run, so such a string also logs the "unrecognized value" warning.
                if (obj.toString().startsWith("#")) {
                    int color = Color.parseColor(obj.toString());
                    textView.setTextColor(color);
                }

                if (obj instanceof ColorStateList) {
                    textView.setTextColor((ColorStateList) obj);
                } else if (obj instanceof Integer) {
                    try {
                        textView.setTextColor(Integer.parseInt(obj.toString()));
                    } catch (java.lang.NumberFormatException e) {
                        Log.e(TAG, "you have set a unformatable value to bind a color", e);
                    }
                } else{
                    Log.w(TAG, "you have set a unrecognized value");
                }
            }
        }).bind("hintColor", new ISyncToView() {

            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {
                Object obj = AttributeUtil.getAttrValue(prop, viewModel);
                if (obj == null) {
                    return;
                }
                TextView textView = (TextView) view;

                // Same rules as "textColor", applied to the hint color.
                if (obj.toString().startsWith("#")) {
                    int color = Color.parseColor(obj.toString());
                    textView.setHintTextColor(color);
                }

                if (obj instanceof ColorStateList) {
                    textView.setHintTextColor((ColorStateList) obj);
                } else if (obj instanceof Integer) {
                    try {
                        textView.setHintTextColor(Integer.parseInt(obj.toString()));
                    } catch (java.lang.NumberFormatException e) {
                        Log.e(TAG, "you have set a unformatable value to bind a color", e);
                    }
                } else{
                    Log.w(TAG, "you have set a unrecognized value");
                }
            }
        });

    }


}
