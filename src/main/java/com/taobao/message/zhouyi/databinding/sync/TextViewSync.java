/*
 * Adds TextView-specific bindings on top of the generic View bindings inherited from ViewSync.
 * Each sync reads the current attribute value, and a null value leaves the view unchanged. Text
 * and hint keep CharSequence values as they are and convert anything else with toString.
 * drawableLeft accepts a resource id or a Drawable. Text and hint colors accept "#" strings,
 * ColorStateList or an Integer color.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;

public class TextViewSync extends ViewSync {

    private static final String TAG = TextViewSync.class.getSimpleName();

    @Override
    public void buildSyncs() {
        // The super call registers the generic View attributes, so a TextView also supports
        // visibility, background and the rest.
        super.buildSyncs();

        bind("drawableLeft", new ISyncToView() {

            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {
                Object attrValue = AttributeUtil.getAttrValue(prop, viewModel);
                if (attrValue == null) {
                    return;
                }
                TextView textView = (TextView) view;

                // An Integer is taken as a drawable resource id and sized to its intrinsic bounds.
                // A Drawable goes through setCompoundDrawables, which uses the drawable's current
                // bounds, so they must already be set. Other types are ignored.
                if (attrValue instanceof Integer) {
                    textView.setCompoundDrawablesWithIntrinsicBounds((Integer) attrValue, 0, 0, 0);
                } else if (attrValue instanceof Drawable) {
                    Drawable drawable = (Drawable) attrValue;
                    textView.setCompoundDrawables(drawable, null, null, null);
                }

            }
        }).bind("text", new ISyncToView() {

            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {
                Object attrValue = AttributeUtil.getAttrValue(prop, viewModel);
                if (attrValue == null) {
                    return;
                }
                TextView textView = (TextView) view;
                // A CharSequence is passed as is so spans survive. Other values use toString, so
                // an Integer 5 is shown as "5" rather than being read as a string resource id.
                if (attrValue instanceof CharSequence) {
                    textView.setText((CharSequence) attrValue);
                } else {
                    textView.setText(attrValue.toString());
                }
            }
        }).bind("hint", new ISyncToView() {

            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {
                Object attrValue = AttributeUtil.getAttrValue(prop, viewModel);
                if (attrValue == null) {
                    return;
                }
                TextView textView = (TextView) view;
                if (attrValue instanceof CharSequence) {
                    textView.setHint((CharSequence) attrValue);
                } else {
                    textView.setHint(attrValue.toString());
                }
            }
        }).bind("textColor", new ISyncToView() {

            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {
                Object attrValue = AttributeUtil.getAttrValue(prop, viewModel);
                if (attrValue == null) {
                    return;
                }
                TextView textView = (TextView) view;

                // A "#" value is parsed by Color.parseColor, e.g. "#FF0000" gives opaque red;
                // Color.parseColor accepts the #RRGGBB and #AARRGGBB forms.
                if (attrValue.toString().startsWith("#")) {
                    int color = Color.parseColor(attrValue.toString());
                    textView.setTextColor(color);
                }

                if (attrValue instanceof ColorStateList) {
                    textView.setTextColor((ColorStateList) attrValue);
                } else if (attrValue instanceof Integer) {
                    try {
                        textView.setTextColor(Integer.parseInt(attrValue.toString()));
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
                Object attrValue = AttributeUtil.getAttrValue(prop, viewModel);
                if (attrValue == null) {
                    return;
                }
                TextView textView = (TextView) view;

                // Same rules as textColor, applied to the hint text color.
                if (attrValue.toString().startsWith("#")) {
                    int color = Color.parseColor(attrValue.toString());
                    textView.setHintTextColor(color);
                }

                // A ColorStateList lets the hint color follow view states such as focused or
                // disabled.
                if (attrValue instanceof ColorStateList) {
                    textView.setHintTextColor((ColorStateList) attrValue);
                } else if (attrValue instanceof Integer) {
                    try {
                        textView.setHintTextColor(Integer.parseInt(attrValue.toString()));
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
