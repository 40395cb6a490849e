/*
 * Wraps a design-library Snackbar and restyles it when built. The private constructor creates the
 * Snackbar, keeps its message and action views, applies the normal action color, then sets
 * margins, background, text sizes and padding from dimension resources. Callers get an instance
 * only through make, chain setters that mostly forward to the wrapped Snackbar and return this,
 * and then call show. Nothing here rebuilds the wrapped view, so the styling is applied once, at
 * construction.
 */
package com.taobao.uikit.extend.component.unify.Toast;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.R;
import com.taobao.uikit.extend.utils.ResourceUtils;

public final class TBSnackbar{
    /**
     * These two values only choose the action text color in setActionType.
     */
    public enum TBSnackbarType{
        NORMAL,
        ALERT
    }

    /**
     * Used by the two-argument make. Like any other duration, it is passed to Snackbar.make
     * unchanged.
     */
    public final static int DEFAULT_DURATION = 5000;
    private Snackbar mSnackbar = null;
    private Context mContext;
    private TextView mMessageView;
    private Button mActionView;

    @NonNull
    public static TBSnackbar make(@NonNull View view, @NonNull CharSequence text) {
        return make(view, text, DEFAULT_DURATION);
    }

    @NonNull
    public static TBSnackbar make(@NonNull View view, @StringRes int resId, int duration) {
        // Resolves the string through the view's resources, then follows the same path as the
        // CharSequence overload.
        return make(view, view.getResources().getText(resId), duration);
    }

    @NonNull
    public static TBSnackbar make(@NonNull View view, @NonNull CharSequence text, int duration) {
        return new TBSnackbar(view, text, duration);
    }

    private TBSnackbar(@NonNull View view, @NonNull CharSequence text, int duration) {
        mSnackbar = Snackbar.make(view, text, duration);
        mContext = view.getContext();
        // These ids come from the Snackbar's own layout. The casts assume the message is a
        // TextView and the action is a Button.
        mMessageView = (TextView) getView().findViewById(R.id.snackbar_text);
        mActionView = (Button) getView().findViewById(R.id.snackbar_action);
        // Both calls below need mSnackbar and the two views, so they must come after the lines
        // above.
        setActionType(TBSnackbarType.NORMAL);
        updateSnackbarUI();
    }

    private void updateSnackbarUI() {
        int snackbarMargin = ResourceUtils.getDimension(getView().getContext(), R.dimen.uik_tbSnackbarMargin);
        setMargins(snackbarMargin, 0, snackbarMargin, 0);
        // Padding on the Snackbar view is cleared, so the spacing comes from the margins and from
        // the message's horizontal padding set below.
        getView().setPadding(0, 0, 0, 0);
        ResourceUtils.setBackgroundCompat(getView(), ResourceUtils.getDrawable(mContext, R.drawable.uik_tbsnackbar_background));
        int textSize = ResourceUtils.getDimension(getView().getContext(), R.dimen.uik_tbSnackbarTextSize);
        // With COMPLEX_UNIT_PX, the value read from the dimension resource is used as pixels with
        // no further scaling.
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mActionView.setMinimumHeight(ResourceUtils.getDimension(mContext, R.dimen.uik_tbSnackbarActionMinHeight));
        mActionView.setMinimumWidth(ResourceUtils.getDimension(mContext, R.dimen.uik_tbSnackbarActionMinWidth));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mMessageView.getLayoutParams();
        int textLeftPadding = ResourceUtils.getDimension(getView().getContext(), R.dimen.uik_tbSnackbarPaddingHorizontal);
        // The same horizontal padding goes on both sides of the message, and the top and bottom
        // padding are kept.
        mMessageView.setPadding(textLeftPadding, mMessageView.getPaddingTop(), textLeftPadding, mMessageView.getPaddingBottom());
    }

    @NonNull
    public TBSnackbar setAction(@StringRes int resId, View.OnClickListener listener) {
        return setAction(mContext.getText(resId), listener);
    }

    @NonNull
    public TBSnackbar setAction(CharSequence text, View.OnClickListener listener) {
        mSnackbar.setAction(text, listener);
        return this;
    }

    @NonNull
    public TBSnackbar setActionTextColor(ColorStateList colors) {
        mSnackbar.setActionTextColor(colors);
        return this;
    }

    @NonNull
    public TBSnackbar setActionTextColor(@ColorInt int color) {
        mSnackbar.setActionTextColor(color);
        return this;
    }

    /**
     * A null type leaves the current action color unchanged. The instance is returned either way.
     */
    public TBSnackbar setActionType(TBSnackbarType type) {
        if (type == TBSnackbarType.NORMAL) {
            setActionTextColor(ResourceUtils.getColor(mContext, R.color.uik_tbSnackbarActionNormal));
        }else if (type == TBSnackbarType.ALERT) {
            setActionTextColor(ResourceUtils.getColor(mContext, R.color.uik_tbSnackbarActionAccent));
        }
        return this;
    }

    @NonNull
    public TBSnackbar setText(@NonNull CharSequence message) {
        mSnackbar.setText(message);
        return this;
    }

    @NonNull
    public TBSnackbar setText(@StringRes int resId) {
        return setText(mContext.getText(resId));
    }

    @NonNull
    public TBSnackbar setDuration(int duration) {
        mSnackbar.setDuration(duration);
        return this;
    }

    @NonNull
    public TBSnackbar setMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        ViewGroup.LayoutParams lp = getView().getLayoutParams();
        // The margins apply only when the Snackbar view's layout params are MarginLayoutParams.
        // Otherwise the call does nothing and still returns this.
        if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        }
        return this;
    }

    @NonNull
    TBSnackbar setBottomMargin(int bottomMargin) {
        ViewGroup.LayoutParams lp = getView().getLayoutParams();
        if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(
                    ((ViewGroup.MarginLayoutParams) lp).leftMargin,
                    ((ViewGroup.MarginLayoutParams) lp).topMargin,
                    ((ViewGroup.MarginLayoutParams) lp).rightMargin,
                    bottomMargin);
        }
        return this;
    }

    public int getDuration() {
        return mSnackbar.getDuration();
    }

    @NonNull
    public View getView() {
        return mSnackbar.getView();
    }

    public void show() {
        mSnackbar.show();
    }

    public void dismiss() {
        mSnackbar.dismiss();
    }

    @NonNull
    public TBSnackbar setCallback(Snackbar.Callback callback) {
        mSnackbar.setCallback(callback);
        return this;
    }

    public boolean isShown() {
        return mSnackbar.isShown();
    }
}
