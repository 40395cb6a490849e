/*
 * Shows a centered dialog built from three remote images: a background, a close icon and an action
 * button. It is constructed with cancelable set to false. The action button is made visible only
 * after the background image loads, through a Phenix success listener. show and dismiss catch and
 * discard any exception from the base dialog, and after a successful show, touches outside the
 * dialog no longer cancel it.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.DisplayUtils2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class KBSettleInPopWindow extends LiveBasePopupWindow {
    private LinearLayout mContentView;
    private TUrlImageView mBgView;
    private TUrlImageView mCloseView;
    private TUrlImageView mSettleInView;
    /**
     * Stored by setOnSettleInInterface; SettleInListener declares no methods.
     */
    SettleInListener mOnSettleInInterface;

    public KBSettleInPopWindow(Context context) {
        // Default constructor: uses the talent_daren_dialog_scale style with cancelable false.
        this(context, R.style.talent_daren_dialog_scale, false);
    }

    public KBSettleInPopWindow(Context context, int themeResId, boolean cancelable) {
        super(context, themeResId, cancelable);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow_settlein, null);

        mBgView = (TUrlImageView) mContentView.findViewById(R.id.settle_in_bg);
        mCloseView = (TUrlImageView) mContentView.findViewById(R.id.settle_in_close);
        mSettleInView = (TUrlImageView) mContentView.findViewById(R.id.settle_in_go);

        mBgView.setImageUrl("https://gw.alicdn.com/imgextra/i3/O1CN01l7T7cw1iiJm5kBXmT_!!6000000004446-2-tps-590-1014.png");
        mBgView.succListener(new IPhenixListener() {
            @Override
            public boolean onHappen(PhenixEvent phenixEvent) {
                return onImageSucceeded((SuccPhenixEvent) phenixEvent);
            }

            public boolean onImageSucceeded(SuccPhenixEvent event) {
                // Looks the button up again by id rather than using mSettleInView; both refer to
                // the same settle_in_go view. Nothing in this class makes it visible if the
                // background load fails.
                mContentView.findViewById(R.id.settle_in_go).setVisibility(View.VISIBLE);

                return false;
            }
        });

        mCloseView.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN017CzCmp1Wow6XTJss1_!!6000000002836-2-tps-72-72.png");
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mSettleInView.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN01kZzqvM1fQVWedcuGI_!!6000000004001-2-tps-394-122.png");
        mSettleInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return mContentView;
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics outMetrics) {
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Centered at a fixed 383 dp width, with a height that wraps the content.
        params.gravity = Gravity.CENTER;
        params.width = DisplayUtils2.dpToPx(getContext(), 383);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return params;
    }

    @Override
    public void show() {
        try{
            super.show();

            // Applied only after super.show() returns, so an exception from super.show() skips
            // this step as well.
            setCanceledOnTouchOutside(false);
        }catch (Exception e){}
    }

    @Override
    public void dismiss() {

        try{
            // Any exception from the base dismiss is swallowed silently, so callers get no signal
            // that it failed.
            super.dismiss();
        }catch (Exception e){}

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            isShowing();
        }
        // The back key is always passed on to the base dialog's handling.
        return super.onKeyDown(keyCode, event);
    }

    public void setOnSettleInInterface(SettleInListener onSettleInInterface) {
        this.mOnSettleInInterface = onSettleInInterface;
    }

    public interface SettleInListener {
    }
}
