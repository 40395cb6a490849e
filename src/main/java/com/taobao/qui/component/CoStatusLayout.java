/*
 * Shows a placeholder panel for several status codes, with an image, an optional tip text and an
 * optional action button, and hides itself for the rest. Image and tip resource IDs come from XML
 * attributes in the constructor and can be replaced per status through the setStatus overloads.
 * Action text and listener are kept per status in actionMap. Every setStatus call ends in
 * refreshLayout, which picks resources for the current status, falls through to later statuses
 * when one has no image, and then shows or hides the whole layout.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.R;

/**
 * 状态监测Layout
 * 目前共支持四种状态，无网络，无数据，错误，版本过旧
 * 目前版本四种状态目前都可以与事件相继。
 */

public class CoStatusLayout extends LinearLayout {
    /**
     * 无状态，提供隐藏功能
     */
    public final static int NONE = 0;
    /**
     * 无网络
     */
    public final static int NO_NETWORK = 1;
    /**
     * 无数据
     */
    public final static int NO_DATA = 2;
    /**
     * 错误状态
     */
    public final static int ERROR = 3;
    /**
     * 版本过旧
     */
    public final static int VERSION_OLD = 4;

    /**
     * 操作成功状态
     */

    public final static int SUCCESS = 5;


    /**
     * 当前的状态
     */
    private int mStatus = NONE;
    /**
     * Views from qui_status_layout, resolved once in the constructor and reused on every refresh.
     */
    private ImageView mImgStatus;
    private TextView mStatusTip;
    private Button mActionButton;
    /**
     * Keyed by status code; a missing key means no action button for that status.
     */
    private SparseArray<Pair<String, View.OnClickListener>> actionMap;

    /**
     * -1 means not configured; refreshLayout treats an image ID not above 0 as absent and a
     * negative string ID as no tip.
     */
    private int noNetworkImageID = -1;
    private int noNetworkStringID = -1;
    private int noDataImageID = -1;
    private int noDataStringID = -1;
    private int errorImageID = -1;
    private int errorStringID = -1;
    private int versionOldImageID = -1;
    private int versionOldStringID = -1;


    public CoStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoStatusLayout);

        noNetworkImageID = a.getResourceId(R.styleable.CoStatusLayout_image_noNetwork, -1);
        noNetworkStringID = a.getResourceId(R.styleable.CoStatusLayout_tips_noNetwork, -1);
        noDataImageID = a.getResourceId(R.styleable.CoStatusLayout_image_noData, -1);
        noDataStringID = a.getResourceId(R.styleable.CoStatusLayout_tips_noData, -1);
        errorImageID = a.getResourceId(R.styleable.CoStatusLayout_image_error, -1);
        errorStringID = a.getResourceId(R.styleable.CoStatusLayout_tips_error, -1);
        versionOldImageID = a.getResourceId(R.styleable.CoStatusLayout_image_oldVersion, -1);
        versionOldStringID = a.getResourceId(R.styleable.CoStatusLayout_tips_oldVersion, -1);

        a.recycle();
        //导入布局
        View view = LayoutInflater.from(context).inflate(R.layout.qui_status_layout, this, false);
        // Added before the findViewById calls below, which search this layout's children.
        this.addView(view);

        mImgStatus = (ImageView) findViewById(R.id.img_status);
        mStatusTip = (TextView) findViewById(R.id.txt_status_tip);
        mActionButton = (Button) findViewById(R.id.btn_action);

        actionMap = new SparseArray<Pair<String, OnClickListener>>(4);

        // mStatus is still NONE here, so the layout starts hidden.
        refreshLayout();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }


    /**
     * 设置指定状态下，可操作的Action
     *
     * @param status   状态
     * @param text     与状态关联的Action显示文字
     * @param listener 与状态关联的点击事件
     */
    public void setStatusAction(int status, String text, View.OnClickListener listener) {
        // A null text or a null listener clears the action for that status instead of storing a
        // partial entry.
        if (listener != null && text != null) {
            // Storing an action does not refresh the layout; it is shown on the next setStatus
            // call.
            actionMap.put(status, new Pair<String, OnClickListener>(text, listener));
        } else {
            actionMap.remove(status);
        }
    }

    /**
     * NONE, SUCCESS and any unknown code end up hiding the layout.
     */
    public void setStatus(int s) {
        this.mStatus = s;
        refreshLayout();
    }

    public void setStatus(int s, int reId) {
        // Only the tip of the four configurable statuses is replaced; other codes change no IDs
        // and just switch status.
        switch (s) {
            case NO_NETWORK:
                this.noNetworkStringID = reId;
                break;
            case ERROR:
                this.errorStringID = reId;
                break;
            case NO_DATA:
                this.noDataStringID = reId;
                break;
            case VERSION_OLD:
                this.versionOldStringID = reId;
                break;
        }
        setStatus(s);
    }

    /**
     * Passing 0 or -1 as the image ID makes refreshLayout skip this status and fall through to the
     * next one.
     */
    public void setStatus(int s, int reIDImage, int reIDString) {
        switch (s) {
            case NO_NETWORK:
                this.noNetworkStringID = reIDString;
                this.noNetworkImageID = reIDImage;
                break;
            case ERROR:
                this.errorStringID = reIDString;
                this.errorImageID = reIDImage;
                break;
            case NO_DATA:
                this.noDataImageID = reIDImage;
                this.noDataStringID = reIDString;
                break;
            case VERSION_OLD:
                this.versionOldStringID = reIDString;
                this.versionOldImageID = reIDImage;
                break;
        }
        setStatus(s);
    }

    private void refreshLayout() {
        boolean show = false;
        // A status without an image falls through to the next status in order
        switch (mStatus) {
            case NO_NETWORK: {
                if (noNetworkImageID > 0) {
                    mImgStatus.setImageDrawable(getResources().getDrawable(noNetworkImageID));
                    // A negative tip ID hides and clears the text while the image still shows.
                    mStatusTip.setVisibility(noNetworkStringID < 0 ? View.GONE : View.VISIBLE);
                    mStatusTip.setText(noNetworkStringID < 0 ? null : getResources().getString(noNetworkStringID));
                    show = true;
                    break;
                }
            }
            case NO_DATA: {
                if (noDataImageID > 0) {
                    mImgStatus.setImageDrawable(getResources().getDrawable(noDataImageID));
                    mStatusTip.setVisibility(noDataStringID < 0 ? View.GONE : View.VISIBLE);
                    mStatusTip.setText(noDataStringID < 0 ? null : getResources().getString(noDataStringID));
                    show = true;
                    break;
                }
            }
            case ERROR: {
                if (errorImageID > 0) {
                    mImgStatus.setImageDrawable(getResources().getDrawable(errorImageID));
                    mStatusTip.setVisibility(errorStringID < 0 ? View.GONE : View.VISIBLE);
                    mStatusTip.setText(errorStringID < 0 ? null : getResources().getString(errorStringID));
                    show = true;
                    break;
                }
            }
            case VERSION_OLD: {
                if (versionOldImageID > 0) {
                    mImgStatus.setImageDrawable(getResources().getDrawable(versionOldImageID));
                    mStatusTip.setVisibility(versionOldStringID < 0 ? View.GONE : View.VISIBLE);
                    mStatusTip.setText(versionOldStringID < 0 ? null : getResources().getString(versionOldStringID));
                    show = true;
                    break;
                }
            }
            // Reached for NONE, SUCCESS, unknown codes, and when no status from the requested one
            // onward has an image.
            default: {
                show = false;
                break;
            }
        }
        if (!show) {
            hide();
            return;
        }
        // The action is looked up by the requested status, not by the status whose image is shown,
        // so the fall-through example uses the NO_NETWORK action.
        Pair<String, OnClickListener> action = actionMap.get(mStatus);
        mActionButton.setVisibility(action == null ? View.GONE : View.VISIBLE);
        if (action != null) {
            mActionButton.setText(action.first);
            mActionButton.setOnClickListener(action.second);
        }
        show();
    }
}
