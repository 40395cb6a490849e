/*
 * Builds a one-line list row from the qui_single_line_item layout, caches its children and hides
 * group title, check box, right icons and right button by default. setType switches between two
 * row heights and two head image types. The right image, right iconfont and right text setters
 * hide their view on empty input. Title, head image, button and custom view setters ignore null.
 * The divider indent is computed as in the double-line row, except that the head image contributes
 * qui_image_text_margin rather than the big margin.
 */
package com.taobao.qui.component.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.qui.R;
import com.taobao.qui.cell.CeButton;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.cell.CeIconFontTextView;

/**
 * Description:单行带文字icon的基本UI组件。适用于有标题或者没有标题，可以点击。
 */
public class CoSingleLineItemView extends RelativeLayout {
    private static final String TAG = "CoSingleLineItem";
    private Context mContext;

    private LinearLayout mItemLayout;
    public TextView mGroupTitleView;
    public CheckBox mCheckBox;
    public CeHeadImageView mHeadImageView;
    public TextView mTitleTextView;
    public LinearLayout mCustomLayout;
    public ImageView mRightIconImageView;
    public CeIconFontTextView mRightIconTextView;
    public CeButton mRightButtonView;
    public TextView mRightTextView;
    public CeDivider mDividerView;
    /**
     * Remembered so that showCheckBox can reapply the same indent choice after toggling the check
     * box.
     */
    private boolean mIsShowDividerMargin = false;
    private boolean mIsCheckBoxShow = false;
    /**
     * Set on the first initViewVisibility call. That call comes from the constructor, so later
     * calls skip the reset.
     */
    private boolean mIsViewVisibilityInited;

    public CoSingleLineItemView(Context context) {
        this(context, null);
    }

    public CoSingleLineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoSingleLineItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        View view = createItemView(this);
        addView(view);
    }

    /**
     * 创建cell item view
     *
     * @param parent 父view
     * @return view
     */
    private View createItemView(ViewGroup parent) {
        // Unlike the double-line row, nothing is cached here, so every call inflates a fresh
        // layout. The constructor is the only caller.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.qui_single_line_item, parent, false);
        mItemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
        mGroupTitleView = (TextView) view.findViewById(R.id.group_title);
        mCheckBox = (CheckBox) view.findViewById(R.id.check_box);
        mHeadImageView = (CeHeadImageView) view.findViewById(R.id.left_icon);
        // Starts with the head type that setType assigns to NORMAL, so a row that never calls
        // setType matches the normal size.
        mHeadImageView.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_1);
        mTitleTextView = (TextView) view.findViewById(R.id.title);
        mCustomLayout = (LinearLayout) view.findViewById(R.id.custom_layout);
        mRightIconImageView = (ImageView) view.findViewById(R.id.right_icon);
        mRightIconTextView = (CeIconFontTextView) view.findViewById(R.id.iconfont_right_icon);
        mRightButtonView = (CeButton) view.findViewById(R.id.right_button);
        mRightTextView = (TextView) view.findViewById(R.id.right_text);
        mDividerView = (CeDivider) view.findViewById(R.id.divider);
        // Must run after all lookups, because it dereferences the cached fields.
        initViewVisibility();
        return view;
    }

    /**
     * 设置item type（普通或者大）
     *
     * @param itemType item类型
     */
    public void setType(ItemType itemType) {
        // The existing LayoutParams object is changed in place. NORMAL uses the single-line height
        // with HEAD_TYPE_1, and BIG uses the double-line height with HEAD_TYPE_3. A null type
        // matches neither branch and changes nothing.
        ViewGroup.LayoutParams params = mItemLayout.getLayoutParams();
        if (itemType == ItemType.NORMAL) {
            params.height = getResources().getDimensionPixelSize(R.dimen.qui_single_line_item_height);
            mHeadImageView.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_1);
        } else if (itemType == ItemType.BIG) {
            params.height = getResources().getDimensionPixelSize(R.dimen.qui_double_line_item_height);
            mHeadImageView.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_3);
        }
    }

    /**
     * 设置cell group标题
     *
     * @param groupTitle 标题
     */
    public void setGroupTitle(String groupTitle) {
        // Group title is hidden at start. This shows it without checking for null or empty text.
        mGroupTitleView.setText(groupTitle);
        mGroupTitleView.setVisibility(VISIBLE);
    }

    /**
     * 添加自定义view
     *
     * @param view view
     */
    public void addCustomView(View view) {
        if (checkNull(view)) {
            mCustomLayout.removeAllViews();
            mCustomLayout.addView(view);
            mCustomLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置标题
     *
     * @param content 标题
     */
    public void setTitleText(String content) {
        // Null is ignored and keeps the old title and visibility. An empty string still makes the
        // title visible.
        if (checkNull(content)) {
            mTitleTextView.setText(content);
            mTitleTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右边图标
     *
     * @param resId 图标
     */
    public void setRightImageIcon(Drawable resId) {
        // Null hides the image icon. It does not affect the iconfont icon, which is controlled
        // separately.
        if (checkNull(resId)) {
            mRightIconImageView.setImageDrawable(resId);
            mRightIconImageView.setVisibility(VISIBLE);
        } else {
            mRightIconImageView.setVisibility(GONE);
        }
    }

    /**
     * 设置右边图标
     *
     * @param rightIcon   图标 iconfont
     * @param iconfontRes color
     */
    public void setRightImageIcon(String rightIcon, int iconfontRes) {
        // iconfontRes is a color resource ID resolved through getResources().getColor. Null text
        // hides only the iconfont view.
        if (checkNull(rightIcon)) {
            mRightIconTextView.setText(rightIcon);
            mRightIconTextView.setTextColor(getResources().getColor(iconfontRes));
            mRightIconTextView.setVisibility(VISIBLE);
        } else {
            mRightIconTextView.setVisibility(GONE);
        }
    }

    /**
     * 设置右边文字
     *
     * @param content 右边文字
     */
    public void setRightText(String content) {
        // Both null and "" hide the right text, so clearing it is just a call with an empty value.
        if (checkNull(content) && !TextUtils.isEmpty(content)) {
            mRightTextView.setText(content);
            mRightTextView.setVisibility(VISIBLE);
        } else {
            mRightTextView.setVisibility(GONE);
        }
    }

    /**
     * 设置头像缩略图
     *
     * @param drawableId 头像drawable
     */
    public void setHeadImageView(Drawable drawableId) {
        if (checkNull(drawableId)) {
            mHeadImageView.setImageDrawable(drawableId);
            mHeadImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置按钮
     *
     * @param text              按钮文字
     * @param onClickListener   按钮点击事件
     * @param isPositiveBgStyle 是否是默认按钮，即整个页面的主推功能。
     */
    public void setButton(String text, OnClickListener onClickListener, boolean isPositiveBgStyle) {
        // Null text leaves the button in its current state rather than hiding it. The listener may
        // be null.
        if (checkNull(text)) {
            mRightButtonView.setIsPositive(isPositiveBgStyle);
            mRightButtonView.setText(text);
            mRightButtonView.setOnClickListener(onClickListener);
            mRightButtonView.setVisibility(VISIBLE);
        }
    }

    /**
     * 是否显示勾选按钮
     *
     * @param isShow 是否显示
     */
    public void showCheckBox(boolean isShow) {
        // The guard flag is already set by the constructor, so this call returns immediately in
        // normal use.
        initViewVisibility();
        if (isShow) {
            mCheckBox.setVisibility(VISIBLE);
        } else {
            mCheckBox.setVisibility(GONE);
        }
        mIsCheckBoxShow = isShow;
        // Rebuilds the divider indent with the last requested margin choice, so the indent tracks
        // the new check box state.
        showDividerMargin(mIsShowDividerMargin);
    }

    /**
     * 获得头像缩略图
     */
    public CeHeadImageView getHeadImageView() {
        return mHeadImageView;
    }

    public CeButton getButton() {
        return mRightButtonView;
    }

    /**
     * 分隔线是否有缩进
     *
     * @param vertical 是否缩进
     */
    public void showDividerMargin(boolean vertical) {
        // With head image and check box both visible, the indent is page padding +
        // (qui_image_text_margin + head size) + (big margin + icon size). Head visibility is
        // sampled now and not tracked afterwards.
        mIsShowDividerMargin = vertical;
        int paddingLeft = 0;
        if (mIsShowDividerMargin) {
            paddingLeft = getResources().getDimensionPixelSize(R.dimen.qui_padding_page_left_and_right);
            if (mHeadImageView.getVisibility() == VISIBLE) {
                paddingLeft += getResources().getDimensionPixelSize(R.dimen.qui_image_text_margin) + mHeadImageView.getHeadSize();
            }
            if (mIsCheckBoxShow) {
                paddingLeft += getResources().getDimensionPixelSize(R.dimen.qui_image_text_big_margin) + getResources().getDimensionPixelSize(R.dimen.qui_single_line_item_icon_size);
            }
        }
        mDividerView.setMargin(paddingLeft, 0);
    }

    /**
     * 初始化View控件显示
     */
    private void initViewVisibility() {
        if (mIsViewVisibilityInited) {
            return;
        }
        mIsViewVisibilityInited = true;
        mGroupTitleView.setVisibility(GONE);
        mCheckBox.setVisibility(GONE);
        mRightIconImageView.setVisibility(GONE);
        mRightIconTextView.setVisibility(GONE);
        mRightButtonView.setVisibility(GONE);
    }

    /**
     * 检查对象是否为空，若非空则返回true，否则false
     *
     * @param object 判断对象
     * @return boolean true与false
     */
    private boolean checkNull(Object object) {
        return null != object;
    }

    /**
     * setType compares the values by identity. Each value holds a numeric code, 1 for NORMAL and 2
     * for BIG.
     */
    public enum ItemType {
        NORMAL(1), BIG(2);
        private int mType;

        ItemType(int type) {
            mType = type;
        }
    }
}
