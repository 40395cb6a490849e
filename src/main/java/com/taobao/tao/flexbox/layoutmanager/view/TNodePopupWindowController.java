/*
 * Builds and shows a bottom action sheet inside a full-screen popup with a dimmed backdrop. The
 * sheet has an optional title row, one button per option text and a final cancel button, each
 * followed by a thin divider. Option buttons report to the positive listener, and cancel reports
 * to the negative one. The constructor must build the views before creating the PopupWindow,
 * because the window takes popupViewGroup as its content. A dismissal by any route other than
 * hide(), such as the back key, is turned into a click on the cancel button.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class TNodePopupWindowController {
    private PopupWindow mPopupWindow;

    private FrameLayout popupViewGroup;

    private LinearLayout popupLayout;

    private View.OnClickListener mPositiveClickListener, mNegtiveClickListener;

    private View mView;

    /**
     * Cleared by hide() so the dismiss listener can tell a programmatic dismissal from any other
     * kind.
     */
    private boolean isHideByBackButton = true;
    private Context mContext;
    private Animation mAnimation;
    /**
     * Child index of the cancel button in popupLayout. initButtons overwrites it during
     * construction, so the initial 4 is not used.
     */
    private int cancelIndex = 4;

    /**
     * listenerA receives clicks on every option button, and listenerB receives the cancel click.
     * Each option button's tag is its text, so one positive listener can tell the buttons apart.
     * buttons may be null, which leaves only the title and cancel.
     */
    public TNodePopupWindowController(Context context, View view, String title, String[] buttons, View.OnClickListener listenerA, View.OnClickListener listenerB) {
        mContext = context;
        mView = view;
        this.mPositiveClickListener = listenerA;
        this.mNegtiveClickListener = listenerB;
        initButtons(title, buttons, listenerA, listenerB);

        initPopupWindow();
        // Slides the sheet up from one of its own heights below its resting place to zero offset,
        // over 250 ms.
        mAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        mAnimation.setDuration(250);
    }

    /**
     * Shows the popup at the bottom centre of mView's window and starts the slide; any exception
     * is printed and swallowed.
     */
    public void show() {
        try {
            mPopupWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupLayout.startAnimation(mAnimation);
            mPopupWindow.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the dismissal as programmatic before dismissing, so onDismiss does not also fire the
     * cancel button.
     */
    public void hide() {
        isHideByBackButton = false;

        mPopupWindow.dismiss();
    }

    /**
     * An option button closes the sheet only when a positive listener exists; with none, a tap
     * leaves the sheet open.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPositiveClickListener != null) {
                mPositiveClickListener.onClick(v);
                hide();
            }
        }
    };

    /**
     * Cancel closes the sheet whether or not a negative listener is set.
     */
    private OnClickListener onCancelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mNegtiveClickListener != null) {
                mNegtiveClickListener.onClick(v);
            }
            hide();
        }
    };

    private void initPopupWindow() {
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(popupViewGroup);

        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets the popup receive the back key, which dismisses it. The half-transparent
        // black background fills the full-screen window behind the sheet.
        mPopupWindow.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0x7F000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);

        fixPopupWindow(mPopupWindow);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal other than hide() clicks the cancel button, so the negative
                // listener runs just as it would for a tap on cancel. After a hide(), the flag is
                // simply restored to true.
                if (isHideByBackButton) {
                    View btnCnacel = popupLayout.getChildAt(cancelIndex);
                    if (btnCnacel != null) {
                        btnCnacel.performClick();
                    }
                } else {
                    isHideByBackButton = true;
                }
            }
        });
    }

    private void initButtons(String title, String[] buttons, OnClickListener listenerA, OnClickListener listenerB) {
        popupViewGroup = new FrameLayout(mContext);

        FrameLayout.LayoutParams btndisparms = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupViewGroup.setLayoutParams(btndisparms);

        popupLayout = new LinearLayout(mContext);
        popupLayout.setOrientation(LinearLayout.VERTICAL);

        // The sheet spans the full width, wraps its content height and sits at the bottom of the
        // full-screen frame.
        FrameLayout.LayoutParams llDialogSelectParms = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llDialogSelectParms.gravity = Gravity.BOTTOM;

        popupLayout.setLayoutParams(llDialogSelectParms);
        popupLayout.setBackgroundColor(Color.GRAY);

        LinearLayout.LayoutParams btnParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A null or empty title adds no row. Otherwise the title takes a button row followed by a
        // 2 px divider.
        if (!TextUtils.isEmpty(title)) {
            Button btn1 = new Button(mContext);
            btn1.setText(title);
            btn1.setBackgroundColor(Color.WHITE);
            btn1.setTextColor(Color.parseColor("#999999"));
            btn1.setLayoutParams(btnParms);
            popupLayout.addView(btn1);

            TextView t = new TextView(mContext);
            t.setBackgroundColor(Color.parseColor("#f4f4f4"));
            t.setHeight(2);
            popupLayout.addView(t);
        }

        // Each option adds two children, a button and a divider, so each one pushes the cancel
        // index two places further down.
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                String text = buttons[i];
                Button btn = new Button(mContext);
                btn.setText(text);
                btn.setTag(text);
                btn.setBackgroundColor(Color.WHITE);
                btn.setTextColor(Color.parseColor("#666666"));
                btn.setLayoutParams(btnParms);
                btn.setOnClickListener(onClickListener);
                popupLayout.addView(btn);

                TextView t = new TextView(mContext);
                t.setBackgroundColor(Color.parseColor("#f4f4f4"));
                t.setHeight(2);
                popupLayout.addView(t);
            }
        }

        Button btnCnacel = new Button(mContext);
        btnCnacel.setText("取消");
        btnCnacel.setBackgroundColor(Color.WHITE);
        btnCnacel.setTextColor(Color.parseColor("#999999"));
        btnCnacel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Example: a title plus two options gives title, divider, option, divider, option,
        // divider, so cancel becomes child 6. With no title and one option, cancel is child 2.
        popupLayout.addView(btnCnacel);
        // position of the cancel button, clicked when the popup is dismissed by the back button
        cancelIndex = popupLayout.getChildCount() - 1;

        popupViewGroup.addView(popupLayout);

        btnCnacel.setOnClickListener(onCancelClickListener);
        // Every touch that reaches the frame is consumed. A release above the sheet's top edge
        // counts as cancel, while a release on the sheet but outside any button does nothing. For
        // example, with the sheet's top at 1200 px, lifting a finger at y 300 cancels, and lifting
        // it at y 1500 does not.
        popupViewGroup.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = popupLayout.getTop();
                int y = (int)event.getY();

                switch(event.getAction()){
                    case MotionEvent.ACTION_UP:
                        if(y < height){
                            onCancelClickListener.onClick(v);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Below API 14 only, PopupWindow's private scroll-changed listener is found by reflection and
     * replaced. The replacement forwards to the original only while the anchor weak reference
     * still holds a view. If any reflection step throws, the error is printed and the original
     * listener stays in place.
     */
    private void fixPopupWindow(final PopupWindow popupWindow) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            //如果系统版本小于14，动态添加OnScrollChangedListener
            try {
                Field field = PopupWindow.class.getDeclaredField("mAnchor");
                field.setAccessible(true);

                final Field field1 = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
                field1.setAccessible(true);

                final ViewTreeObserver.OnScrollChangedListener originalListener =
                        (ViewTreeObserver.OnScrollChangedListener) field1.get(popupWindow);

                ViewTreeObserver.OnScrollChangedListener newListener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        try {
                            // The anchor is read again on every scroll, so a view that has since
                            // been cleared is noticed when the scroll happens.
                            WeakReference<View> mAnchor = (WeakReference<View>) field.get(popupWindow);
                            if (mAnchor == null || mAnchor.get() == null) {
                                return;
                            } else {
                                originalListener.onScrollChanged();
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                };
                field1.set(popupWindow, newListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
