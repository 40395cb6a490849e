/*
 * A Toast whose view is a FrameLayout holding an inflated custom layout, centered and shown for a
 * short duration. The two factories share one layout and differ only in which view they reveal and
 * fill next to the text: an image resource or an icon-font glyph.
 */
package com.taobao.message.chat.component.forward;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.message.chat.R;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

public class MPImageToast extends Toast {
    /**
     * Construct a centered, short Toast whose view is inflated from the given layout.
     *
     * @param context The context to use.  Usually your {@link android.app.Application}
     *                or {@link android.app.Activity} object.
     * @param customLayout customLayout
     */
    public MPImageToast(Context context, int customLayout) {
        super(context);
        FrameLayout customToast = new FrameLayout(context);
        // attachToRoot is true, so the inflated layout becomes a child of the frame, and setView
        // installs the frame.
        LayoutInflater.from(context).inflate(customLayout, customToast, true);
        setView(customToast);
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
    }

    /**
     * Sets no view, gravity or duration, so only the superclass defaults apply.
     */
    public MPImageToast(Context context) {
        super(context);
    }

    public static MPImageToast makeImageAndText(Context context, int image, CharSequence text){
        MPImageToast toast = new MPImageToast(context, R.layout.mp_image_toast_layout);
        ImageView imageView = toast.getView().findViewById(R.id.mp_toast_image);
        // Only the image view is made visible; the icon view keeps whatever visibility the layout
        // gives it.
        imageView.setVisibility(View.VISIBLE);
        TextView textView = toast.getView().findViewById(R.id.mp_toast_text);
        imageView.setImageResource(image);
        textView.setText(text);

        return toast;
    }

    public static MPImageToast makeIconAndText(Context context, int iconfont, CharSequence text){
        MPImageToast toast = new MPImageToast(context, R.layout.mp_image_toast_layout);
        TIconFontTextView textView = toast.getView().findViewById(R.id.mp_toast_icon);
        textView.setVisibility(View.VISIBLE);
        TextView textView1 = toast.getView().findViewById(R.id.mp_toast_text);

        // This setText overload takes a string resource id, so iconfont must name a string
        // resource holding the glyph.
        textView.setText(iconfont);
        textView1.setText(text);

        return toast;
    }
}
