/*
 * Shows a first-run privacy prompt and, if it is declined, a confirmation prompt, alternating
 * between the two until the user agrees or exits. Agreeing stores true under SHARE_REF_KEY, closes
 * the prompt and calls onAgree. Confirming the exit closes the confirmation and finishes the
 * Activity behind the context. Both dialogs are created once in the constructor and reused. Each
 * inflate call builds a fresh content view with new listeners.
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
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.util.ConvertUtils;

import java.lang.ref.WeakReference;

/**
 * 隐私弹窗 第一次进入弹窗提示
 *
 */
public class PrivacyDialog {

    private static final String TAG = "PrivacyDialog";

    /**
     * Page opened through Nav when the privacy text is tapped.
     */
    private final static String JUMP_URL = "https://terms.example/privacy-agreement.html";
    private Dialog mPrivacyDialog;
    private Dialog mConfirmDialog;
    /**
     * Held through a WeakReference; both inflate methods return early once it has been cleared.
     */
    private WeakReference<Context> mWeakContext;
    private PrivacyCallback mCallback;
    /**
     * Key of the boolean written as true when the user agrees; this class never reads it back.
     */
    public static final String SHARE_REF_KEY = "taolive_privacy_dialog";

    public interface PrivacyCallback{
        void onAgree();
    }

    /**
     * Both dialogs are non-cancelable, so back presses and outside taps cannot dismiss them; only
     * their buttons close them. The context must be an Activity, because the confirm dialog's exit
     * button casts it to one.
     */
    public PrivacyDialog(Context context,PrivacyCallback callback){
        this.mWeakContext = new WeakReference<>(context);
        mCallback = callback;
        mPrivacyDialog = new Dialog(context, R.style.taolive_privacy_dialog);  // 进行布局设置
        mPrivacyDialog.setCancelable(false);
        mConfirmDialog = new Dialog(context,R.style.taolive_privacy_dialog);
        mConfirmDialog.setCancelable(false);
    }

    /**
     * Builds and shows the main prompt. The confirm dialog calls it again, and each call replaces
     * the dialog's content view.
     */
    public void inflatePrivacyDialog(){
        if(mWeakContext == null || mWeakContext.get() == null){
            return;
        }
        View contentView = LayoutInflater.from(mWeakContext.get()).inflate(R.layout.taolive_privacy_dialog,null);
        if(contentView == null){
            return;
        }
        TextView privacyText = contentView.findViewById(R.id.taolive_privacy_text);
        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(mWeakContext.get().getString(R.string.taolive_privacy_content));
        // Colors characters 33 to 39 of the string resource. The resource must be at least 40
        // characters long or setSpan throws, and rewording the text can move the highlight away
        // from the words it was meant to mark.
        sp.setSpan(new ForegroundColorSpan(0xFFFF2851), 33, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setText(sp);
        // The whole text view opens JUMP_URL when tapped, not just the highlighted range.
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWeakContext == null || mWeakContext.get() == null){
                    return;
                }
                Nav.from(mWeakContext.get()).toUri(JUMP_URL);
            }
        });
        Button negativeButton = contentView.findViewById(R.id.taolive_privacy_negative);
        if(negativeButton != null){
            // Declining hides this prompt before opening the confirmation, so only one dialog
            // shows at a time.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mPrivacyDialog != null){
                        mPrivacyDialog.dismiss();;
                    }
                    inflateConfirmDialog();
                }
            });
        }
        Button positiveButton = contentView.findViewById(R.id.taolive_privacy_positive);
        if(positiveButton != null){
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order is store, dismiss, notify. If the context is gone the flag is not
                    // stored, but onAgree still runs.
                    if(mWeakContext.get() != null){
                        SharedPreferencesHelper.setBoolean(mWeakContext.get(),SHARE_REF_KEY,true);
                    }
                    if(mPrivacyDialog != null){
                        mPrivacyDialog.dismiss();;
                    }
                    if(mCallback != null){
                        mCallback.onAgree();
                    }
                }
            });
        }
        // The window size is set after show(): 300 by 420 dp, converted to pixels with the current
        // context.
        mPrivacyDialog.setContentView(contentView);
        mPrivacyDialog.show();
        WindowManager.LayoutParams params = mPrivacyDialog.getWindow().getAttributes();
        params.width = ConvertUtils.dp2px(mWeakContext.get(), 300);
        params.height = ConvertUtils.dp2px(mWeakContext.get(), 420);
        mPrivacyDialog.getWindow().setAttributes(params);
    }

    /**
     * Builds the second prompt shown after declining. Unlike the fixed-height main prompt, its
     * height wraps its content.
     */
    private void inflateConfirmDialog(){
        if(mWeakContext == null || mWeakContext.get() == null){
            return;
        }
        View contentView = LayoutInflater.from(mWeakContext.get()).inflate(R.layout.taolive_confirm_dialog,null);
        if(contentView == null){
            return;
        }
        Button negativeButton = contentView.findViewById(R.id.taolive_confirm_negative);
        if(negativeButton != null){
            // Exit path: dismisses the confirmation and finishes the context as an Activity, so
            // onAgree is never called.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mConfirmDialog != null){
                        mConfirmDialog.dismiss();
                    }
                    ((Activity)mWeakContext.get()).finish();
                }
            });
        }
        Button positiveButton = contentView.findViewById(R.id.taolive_confirm_positive);
        if(positiveButton != null){
            // Going back rebuilds the privacy prompt from scratch, so its text span and listeners
            // are created anew.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mConfirmDialog != null){
                        mConfirmDialog.dismiss();
                    }
                    inflatePrivacyDialog();
                }
            });
        }
        mConfirmDialog.setContentView(contentView);
        mConfirmDialog.show();
        WindowManager.LayoutParams params = mConfirmDialog.getWindow().getAttributes();
        params.width = ConvertUtils.dp2px(mWeakContext.get(), 300);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mConfirmDialog.getWindow().setAttributes(params);
    }

}
