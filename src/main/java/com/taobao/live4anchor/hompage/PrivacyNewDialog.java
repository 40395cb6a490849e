/*
 * Runs a consent flow through three non-cancelable dialogs that share one weakly held context.
 * inflatePrivacyDialog shows the main notice: agreeing stores true under SHARE_REF_KEY, closes the
 * notice and calls the PrivacyCallback, while declining opens a confirm dialog. In the confirm
 * dialog one button returns to the notice and the other opens a re-confirm dialog. The re-confirm
 * dialog's matching button also returns to the notice, and its other button closes it and finishes
 * the context as an Activity. Each step rebuilds its content view, so the same Dialog objects can
 * be shown again and again.
 */
package com.taobao.live4anchor.hompage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.util.DensityUtils;

import java.lang.ref.WeakReference;

public class PrivacyNewDialog {

    private static final String TAG = "PrivacyNewDialog";
    /**
     * Public so other classes can read the same preference; StartActivity checks it to decide
     * whether to show this flow at all.
     */
    public static final String SHARE_REF_KEY = "taolive_privacy_new_dialog";
    private Dialog mPrivacyDialog, mConfirmDialog, mReConfirmDialog;
    /**
     * Held weakly so the dialogs' owner does not keep the context alive; each entry point and most
     * handlers check it first and return when it has been cleared.
     */
    private WeakReference<Context> mWeakContext;
    private static final String JUMP_URL = "https://terms.example/agreement/privacy.html";
    private PrivacyCallback mCallback;
    public interface PrivacyCallback {
        void onAgree();
    }

    /**
     * All three dialogs are built once here with one style and reused for every display, so the
     * context must be live at construction. setCancelable(false) stops back presses from closing
     * them, so only the buttons move the flow on.
     */
    public PrivacyNewDialog(Context context, PrivacyCallback callback) {
        mWeakContext = new WeakReference<>(context);
        mCallback = callback;
        mPrivacyDialog = new Dialog(context, R.style.taolive_privacy_dialog);
        mPrivacyDialog.setCancelable(false);
        mConfirmDialog = new Dialog(context, R.style.taolive_privacy_dialog);
        mConfirmDialog.setCancelable(false);
        mReConfirmDialog = new Dialog(context, R.style.taolive_privacy_dialog);
        mReConfirmDialog.setCancelable(false);
    }

    public void inflatePrivacyDialog() {
        if (mWeakContext.get() == null) {
            return;
        }
        View contentView = LayoutInflater.from(mWeakContext.get()).inflate(
            R.layout.taolive_privacy_dialog, null);
        if (contentView == null) {
            return;
        }
        TextView textView = contentView.findViewById(R.id.taolive_privacy_text);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(mWeakContext.get().getString(R.string.taolive_new_privacy_content));
        // Colors characters 46 up to 58, end excluded, of the string resource; the resource text
        // must be at least 58 characters long or setSpan throws IndexOutOfBoundsException.
        builder.setSpan(new ForegroundColorSpan(0xFFFF2851), 46, 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        // The whole text view, not only the colored range, responds to a tap by passing JUMP_URL
        // to Nav.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWeakContext.get() != null) {
                    Nav.a(mWeakContext.get()).b(JUMP_URL);
                }
            }
        });

        Button negative = contentView.findViewById(R.id.taolive_privacy_negative);
        if (negative != null) {
            // Declining only dismisses and hands off to the confirm step; no preference is
            // written, so the stored flag stays unset.
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPrivacyDialog != null) {
                        mPrivacyDialog.dismiss();
                    }
                    inflateConfirmDialog();
                }
            });
        }

        Button positive = contentView.findViewById(R.id.taolive_privacy_positive);
        if (positive != null) {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWeakContext.get() != null) {
                        // The flag is written before onAgree runs, so a callback that re-reads
                        // SHARE_REF_KEY sees true; if the context was cleared the write is skipped
                        // but the callback still runs.
                        PreferenceUtils.putBoolean(mWeakContext.get(), SHARE_REF_KEY, true);
                    }
                    if (mPrivacyDialog != null) {
                        mPrivacyDialog.dismiss();
                    }
                    if (mCallback != null) {
                        mCallback.onAgree();
                    }
                }
            });
        }

        mPrivacyDialog.setContentView(contentView);
        // Window attributes are changed after show(), giving the notice a fixed 300 by 420 dp size
        // converted with DensityUtils.
        mPrivacyDialog.show();
        WindowManager.LayoutParams params = mPrivacyDialog.getWindow().getAttributes();
        params.width = DensityUtils.dip2px(mWeakContext.get(), 300.0F);
        params.height = DensityUtils.dip2px(mWeakContext.get(), 420.0F);
        mPrivacyDialog.getWindow().setAttributes(params);
    }

    private void inflateConfirmDialog() {
        if (mWeakContext.get() == null) {
            return;
        }
        View contentView = LayoutInflater.from(mWeakContext.get()).inflate(
            R.layout.taolive_confirm_dialog, null);
        if (contentView == null) {
            return;
        }
        Button negative = contentView.findViewById(R.id.taolive_confirm_negative);
        if (negative != null) {
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConfirmDialog != null) {
                        mConfirmDialog.dismiss();
                    }
                    inflateReConfirmDialog();
                }
            });
        }

        Button positive = contentView.findViewById(R.id.taolive_confirm_positive);
        if (positive != null) {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConfirmDialog != null) {
                        mConfirmDialog.dismiss();
                    }
                    // Returns to a freshly inflated notice inside the reused mPrivacyDialog rather
                    // than re-showing an old view.
                    inflatePrivacyDialog();
                }
            });
        }

        mConfirmDialog.setContentView(contentView);
        mConfirmDialog.show();
        WindowManager.LayoutParams params = mConfirmDialog.getWindow().getAttributes();
        params.width = DensityUtils.dip2px(mWeakContext.get(), 300.0F);
        // Width is fixed at 300 dp while the height follows the inflated content.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mConfirmDialog.getWindow().setAttributes(params);
    }

    private void inflateReConfirmDialog() {
        if (mWeakContext.get() == null) {
            return;
        }
        View contentView = LayoutInflater.from(mWeakContext.get()).inflate(
            R.layout.taolive_re_confirm_dialog, null);
        if (contentView == null) {
            return;
        }
        // Uses the confirm dialog's button ids, so taolive_re_confirm_dialog has to declare the
        // same ids or these listeners are not attached.
        Button negative = contentView.findViewById(R.id.taolive_confirm_negative);
        if (negative != null) {
            // Ends the flow by closing this dialog and finishing the context cast to Activity, so
            // the context passed to the constructor has to be an Activity.
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mReConfirmDialog != null) {
                        mReConfirmDialog.dismiss();
                    }
                    ((Activity)mWeakContext.get()).finish();
                }
            });
        }

        Button positive = contentView.findViewById(R.id.taolive_confirm_positive);
        if (positive != null) {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mReConfirmDialog != null) {
                        mReConfirmDialog.dismiss();
                    }
                    // Like the confirm dialog's positive button, this sends the user back to a
                    // rebuilt privacy notice.
                    inflatePrivacyDialog();
                }
            });
        }

        mReConfirmDialog.setContentView(contentView);
        mReConfirmDialog.show();
        WindowManager.LayoutParams params = mReConfirmDialog.getWindow().getAttributes();
        params.width = DensityUtils.dip2px(mWeakContext.get(), 300.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mReConfirmDialog.getWindow().setAttributes(params);
    }

}
