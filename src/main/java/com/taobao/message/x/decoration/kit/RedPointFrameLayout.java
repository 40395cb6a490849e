/*
 * Wraps a single child view in a frame that can overlay a small red dot in its top-end corner.
 * setRedPointInfo shows the dot and records a resource id. When the type is "client", a quick tap,
 * with up arriving within 200 ms of down, hides the dot and reports the id through RedPointUtil.
 */
package com.taobao.message.x.decoration.kit;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.message.chat.R;
import com.taobao.message.datasdk.ext.resource.ext.RedPointUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uikit.util.DensityUtil;

public class RedPointFrameLayout extends FrameLayout {
    /**
     * Milliseconds between down and up below which an up event counts as a click.
     */
    public static final int CLICK_THRESHOLD = 200;
    private View mRedPoint;
    private boolean dismissAfterClick;
    private String mResourceId;

    public RedPointFrameLayout(View child, int topRpx, int rightMargin) {
        super(child.getContext());
        addView(child, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mRedPoint = new ImageView(getContext());
        mRedPoint.setVisibility(View.GONE);
        mRedPoint.setBackgroundDrawable(child.getContext().getResources().getDrawable(R.drawable.msg_new_tip_dot_bg));
        // The dot is a fixed 11 dp square, while the two margins passed in are applied as given,
        // with no density conversion.
        LayoutParams layoutParams = new LayoutParams(DensityUtil.dip2px(child.getContext(), 11), DensityUtil.dip2px(child.getContext(), 11));
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.topMargin = topRpx;
        layoutParams.rightMargin = rightMargin;
        this.addView(mRedPoint, layoutParams);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // This runs before the child gets the event, and returning the super result leaves the
        // child's own handling untouched.
        if (event.getAction() == MotionEvent.ACTION_UP
                && (event.getEventTime() - event.getDownTime()) < CLICK_THRESHOLD) {
            updateRedPointInfo();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void updateRedPointInfo() {
        if (dismissAfterClick) {
            setRedVisible(false);//立即隐藏
            RedPointUtil.updateRedPointInfo(mResourceId);
        }

    }

    /**
     * Both arguments must be non-empty or nothing changes. dismissAfterClick is only ever set to
     * true, so once a "client" type is seen, later calls with other types keep tap-to-dismiss on.
     */
    public void setRedPointInfo(String resourceId, String redPointType) {
        if (!TextUtils.isEmpty(resourceId) && !TextUtils.isEmpty(redPointType)) {
            mResourceId = resourceId;
            setRedVisible(true);
            if ("client".equals(redPointType)) {
                dismissAfterClick = true;
            }
        }
    }

    public void setRedVisible(boolean isVisible) {
        if (isVisible) {
            mRedPoint.setVisibility(View.VISIBLE);
        } else {
            mRedPoint.setVisibility(View.GONE);
        }
    }
}
