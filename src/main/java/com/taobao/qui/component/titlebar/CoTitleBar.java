package com.taobao.qui.component.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.qui.QUI;
import com.taobao.qui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The QUI title bar: a back button on the left, the title in the middle, the actions on the right
 * (the first one added rightmost) and a divider line along the bottom. The back button goes back
 * in its activity until a listener of its own is set.
 */
public class CoTitleBar extends RelativeLayout {
    public static final int TITLE_TEXT_COLOR = 0xFF3D4145;
    public static final int ACTION_TEXT_COLOR = 0xFF3D4145;
    public static final int DIVIDER_DEF_COLOR = 0xFFE5E5E5;

    private final LinearLayout leftPanel;
    private final LinearLayout rightPanel;
    private final TextView titleView;
    private final View divider;
    private final DrawableAction backAction;
    private final List<Action> actions = new ArrayList<>();
    /** The actions' text colour once the bar is given one; until then each keeps its own. */
    private Integer actionTextColor;

    public CoTitleBar(Context context) {
        this(context, null);
    }

    public CoTitleBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = QUI.dp2px(context, QUI.isTabletDevice(context) ? 48 : 40);
        leftPanel = new LinearLayout(context);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftPanel, leftParams);
        rightPanel = new LinearLayout(context);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightPanel, rightParams);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(TITLE_TEXT_COLOR);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        titleParams.addRule(CENTER_HORIZONTAL);
        addView(titleView, titleParams);
        divider = new View(context);
        divider.setBackgroundColor(DIVIDER_DEF_COLOR);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.topMargin = height;
        addView(divider, dividerParams);

        backAction = new DrawableAction(R.drawable.qui_titlebar_back);
        leftPanel.addView(backAction.buildContentView(context));
        backAction.setActionListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    /** A null drawable keeps the current one. */
    public void setBackActionDrawable(Drawable drawable) {
        backAction.setDrawable(drawable);
    }

    public void setBackActionListener(OnClickListener listener) {
        backAction.setActionListener(listener);
    }

    public void setActionTextColor(int color) {
        actionTextColor = color;
        for (Action action : actions) {
            action.setTextColor(color);
        }
    }

    public void addRightAction(Action action) {
        actions.add(action);
        rightPanel.addView(action.buildContentView(getContext()), 0);
        if (actionTextColor != null) {
            action.setTextColor(actionTextColor);
        }
    }

    public void hideAction(Action action) {
        action.setVisible(false);
    }

    /** Pads the bar down by the status bar's height, for pages drawn under the status bar. */
    public void useImmersivePadding() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
    }
}
