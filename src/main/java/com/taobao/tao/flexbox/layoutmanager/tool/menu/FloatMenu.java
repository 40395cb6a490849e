/*
 * Builds a vertical menu of square text items and shows it as its own window through a
 * WindowManager, placed from the controller's positionX and positionY. The constructor returns
 * early when the config is null, so layout params and the back-key listener are never set up and
 * addItem does nothing. attachToWindow therefore needs a menu built with a non-null config,
 * because it reads both mLayoutParams and mConfig. The isAdded flag stops the view from being
 * added or removed twice in a row. A touch release, a cancel or an outside touch calls the
 * controller's collapse, and the back key calls the controller's closeMenu.
 */
package com.taobao.tao.flexbox.layoutmanager.tool.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tao.flexbox.layoutmanager.R;
import com.taobao.tao.flexbox.layoutmanager.tool.FloatWindowController;
import com.taobao.tao.flexbox.layoutmanager.tool.LayoutParamsFactory;

public class FloatMenu extends LinearLayout {

    private FloatWindowController floatBallManager;

    private WindowManager.LayoutParams mLayoutParams;

    /**
     * True only between a successful attachToWindow and the next detachFromWindow.
     */
    private boolean isAdded = false;
    /**
     * Passed to the layout params factory and gates the back-key listener in init; it starts true
     * and no shown code changes it.
     */
    private boolean mListenBackEvent = true;

    private FloatMenuConfig mConfig;

    public FloatMenu(Context context, FloatWindowController floatBallManager, FloatMenuConfig menuConfig) {
        super(context);
        this.floatBallManager = floatBallManager;
        // With no config, init is skipped, so mLayoutParams stays null and addItem returns early.
        if (menuConfig == null) {
            return;
        }
        this.mConfig = menuConfig;

        init(context);
    }

    private void initLayoutParams(Context context) {
        mLayoutParams = LayoutParamsFactory.createMenuLayoutParams(context,mListenBackEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Any release, cancel or touch outside the menu window closes the menu; down and move
            // are only passed on to the superclass.
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                closeMenu();
                break;

        }

        return super.onTouchEvent(event);
    }

    public void attachToWindow(WindowManager windowManager) {
        if (!isAdded) {
            mLayoutParams.x = floatBallManager.positionX;
            // Drops the menu one and a half items below the ball: itemSize 100 at positionY 200
            // gives y = 200 + 300 / 2 = 350, and integer division rounds odd products down
            // (itemSize 33 adds 49).
            mLayoutParams.y = floatBallManager.positionY + mConfig.itemSize * 3 / 2;
            windowManager.addView(this, mLayoutParams);
            isAdded = true;
        }
    }

    public void detachFromWindow(WindowManager windowManager) {
        if (isAdded) {
            // An Activity context removes the view synchronously; any other context uses the
            // asynchronous removeView.
            if (getContext() instanceof Activity) {
                windowManager.removeViewImmediate(this);
            } else {
                windowManager.removeView(this);
            }
            isAdded = false;
        }
    }

    private void init(Context context) {
        initLayoutParams(context);
        setOrientation(VERTICAL);
        if (mListenBackEvent) {
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && keyCode == KeyEvent.KEYCODE_BACK) {
                        // Only a back key down is consumed; other keys return false and stay
                        // unhandled.
                        floatBallManager.closeMenu();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // The view must be focusable in touch mode to receive key events, or the back-key
            // listener would never fire.
            setFocusableInTouchMode(true);
        }
    }

    public void closeMenu() {
        floatBallManager.collapse();
    }

    /**
     * Appends an itemSize by itemSize text item whose rounded background is decoded from
     * ic_floatball for each item. The background is set only on API 16 and later, where
     * setBackground exists. Clicks pass this item's own TextView to onItemClick.
     */
    public void addItem(final MenuItem2 item) {
        if (mConfig == null) {
            return;
        }
        final TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setText(item.title);
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_floatball);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            textView.setBackground(RoundedBitmapDrawableFactory.create(getResources(), bitmap));
        addView(textView, new LayoutParams(mConfig.itemSize, mConfig.itemSize));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onItemClick(textView);
            }
        });
    }

}
