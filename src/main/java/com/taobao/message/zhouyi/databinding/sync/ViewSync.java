/*
 * Provides the generic View bindings that subclasses such as TextViewSync pick up by calling
 * super.buildSyncs(). Each sync reads the current value with AttributeUtil.getAttrValue. Only
 * "visibility" treats a null value as GONE; the other syncs leave the view unchanged. The "enable"
 * and "selected" syncs compare toString with "true", so any other value, such as "TRUE" or "1",
 * means false.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;

public class ViewSync extends AbsAttributesSync {

    /**
     * These are the string values read by the visibility binding. VISIBLE itself is never
     * compared, because any unrecognised string shows the view.
     */
    public static final String VISIBLE = "visible";
    public static final String INVISIBLE = "invisible";
    public static final String GONE = "gone";

    private static final String TAG = ViewSync.class.getSimpleName();

    @Override
    public void buildSyncs() {

        bind("enable", new ISyncToView() {
            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {
                Object attrValue = AttributeUtil.getAttrValue(prop, viewModel);
                if (attrValue == null) {
                    return;
                }
                if (attrValue.toString().equals("true")) {
                    view.setEnabled(true);
                } else {
                    view.setEnabled(false);
                }
            }
        }).bind("visibility", new ISyncToView() {

            @Override
            public void syncToView(View view, String prop, IViewModel viewModel,  Object data) {
                Object attrValue = AttributeUtil.getAttrValue(prop, viewModel);
                if (attrValue == null) {
                    // A missing visibility value hides the view entirely, unlike the other
                    // attributes, which leave the view as it is.
                    view.setVisibility(View.GONE);
                    return;
                }

                if (attrValue instanceof Boolean) {
                    boolean visibility = (Boolean) attrValue;
                    view.setVisibility(visibility ? View.VISIBLE : View.GONE);
                    return;
                }

                // An Integer is applied only when it equals View.VISIBLE, INVISIBLE or GONE. Other
                // ints fall through to the string path, where e.g. 5 becomes "5" and so VISIBLE.
                if (attrValue instanceof Integer) {
                    int visibility = (int) attrValue;
                    if (View.VISIBLE == visibility) {
                        view.setVisibility(View.VISIBLE);
                        return;
                    } else if (View.INVISIBLE == visibility) {
                        view.setVisibility(View.INVISIBLE);
                        return;
                    } else if (View.GONE == visibility) {
                        view.setVisibility(View.GONE);
                        return;
                    }
                }

                // String values, and anything else reaching here, use toString: "invisible" and
                // "gone" are matched exactly, and every other value makes the view visible.
                String visibility = attrValue.toString();
                if (INVISIBLE.equals(visibility)) {
                    view.setVisibility(View.INVISIBLE);
                } else if (GONE.equals(visibility)) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }

            }
        }).bind("selected", new ISyncToView() {

            @Override

            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {
                Object attrValue = AttributeUtil.getAttrValue(prop, viewModel);
                if (attrValue == null) {
                    return;
                }

                if (attrValue.toString().equals("true")) {
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
            }
        }).bind("background", new ISyncToView() {

            @Override
            public void syncToView(View view, String prop, IViewModel viewModel,  Object data) {
                Object attrValue = AttributeUtil.getAttrValue(prop, viewModel);
                if (attrValue == null) {
                    return;
                }

                // An Integer is taken as a drawable resource id, and other types besides Drawable
                // are ignored.
                if (attrValue instanceof Integer) {
                    view.setBackgroundResource((int) attrValue);
                } else if (attrValue instanceof Drawable) {
                    view.setBackgroundDrawable((Drawable) attrValue);
                }
            }
        }).bind("backgroundColor", new ISyncToView() {

            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {
                Object attrValue = AttributeUtil.getAttrValue(prop, viewModel);
                if (attrValue == null) {
                    return;
                }

                // The "#" check comes first, so "#80000000" gives half-transparent black. An
                // Integer here is a color int, unlike the "background" binding, where an Integer
                // is a resource id.
                if (attrValue.toString().startsWith("#")) {
                    int color = Color.parseColor(attrValue.toString());
                    view.setBackgroundColor(color);
                } else if (attrValue instanceof Integer) {
                    view.setBackgroundColor((int) attrValue);
                }

            }
        }).bind("alpha", new ISyncToView() {
            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {
                Object attrValue = AttributeUtil.getAttrValue(prop, viewModel);
                if (attrValue == null) {
                    return;
                }
                // The value is parsed from its text, so both "0.5" and a Float 0.5 give alpha 0.5.
                // An empty string is skipped, and an unparseable value is logged and the alpha
                // left unchanged.
                String value = attrValue.toString();
                if (!TextUtils.isEmpty(value)) {
                    try {
                        float f = Float.parseFloat(value);
                        view.setAlpha(f);
                    } catch (Exception e) {
                        Log.w(TAG, "you have set a unrecognized value");
                    }

                }
            }
        });

    }

}
