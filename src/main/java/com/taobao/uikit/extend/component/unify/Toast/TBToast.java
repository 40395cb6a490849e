/*
 * Wraps one system Toast whose custom view is a TextView built and styled in the constructor.
 * makeText only creates the wrapper and show displays it. The toast is tied to the application
 * context when there is one, and getTextView and setGravity let callers adjust the text and
 * position before show.
 */
package com.taobao.uikit.extend.component.unify.Toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast of the unified UI kit, beside TBSnackbar: a rounded dark box with white text, shown
 * through the system Toast. Callers pass the duration as 0 (short) or 1 (long), the values of
 * Toast.LENGTH_SHORT / LENGTH_LONG; larger values are read as milliseconds.
 */
public final class TBToast {

    private final Context mContext;
    private final Toast mToast;
    private final TextView mTextView;

    private TBToast(Context context, CharSequence text, long duration) {
        // Falls back to the given context when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mTextView = new TextView(mContext);
        mTextView.setText(text);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setGravity(Gravity.CENTER);
        float density = mContext.getResources().getDisplayMetrics().density;
        // Sizes are dp converted by density: at density 3 the padding is 48 by 30 px and the
        // corner radius 18 px.
        int padH = (int) (16 * density), padV = (int) (10 * density);
        mTextView.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        // 0xCC000000 is black at alpha 204 of 255, about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(6 * density);
        mTextView.setBackgroundDrawable(background);
        mToast = new Toast(mContext);
        mToast.setView(mTextView);
        mToast.setDuration(toToastDuration(duration));
    }

    private static int toToastDuration(long duration) {
        // For example, 0 or any negative value gives LENGTH_SHORT, 1 gives LENGTH_LONG, 2000 gives
        // LENGTH_SHORT, and 3500 or more gives LENGTH_LONG. The system toast knows only these two
        // lengths.
        if (duration <= Toast.LENGTH_SHORT) {
            return Toast.LENGTH_SHORT;
        }
        if (duration == Toast.LENGTH_LONG) {
            return Toast.LENGTH_LONG;
        }
        return duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    public static TBToast makeText(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static TBToast makeText(Context context, CharSequence text, long duration) {
        return new TBToast(context, text, duration);
    }

    public void show() {
        mToast.show();
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
    }

    public TextView getTextView() {
        return mTextView;
    }

    public WindowManager getWindowManager() {
        return (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }
}
