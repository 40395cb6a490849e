/*
 * Builds a clickable two-line list row from the qui_double_line_item layout, inflated once in the
 * constructor, with its child views cached in fields. The optional parts start hidden: check box,
 * content, right text, the right and center icons, the right button and the right container. Each
 * setter then fills and shows only the part it owns. Most setters ignore null input and leave the
 * view as it was, while setContentNotifyText and both setDescribeIcon variants hide their views
 * instead. The right icon goes to a right slot or a center slot depending on whether the describe
 * text is visible. The divider's left indent is rebuilt from two remembered flags each time
 * showCheckBox or showDividerMargin runs.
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
import com.taobao.qui.cell.CeBubble;
import com.taobao.qui.cell.CeButton;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.cell.CeIconFontTextView;

/**
 * Description:双行带文字icon的基本UI组件。适用于有内容，可以点击。
 */
public class CoDoubleLineItemView extends RelativeLayout {
    /**
     * Used only by createItemView to get the LayoutInflater, so the constructor must assign it
     * before inflating.
     */
    private Context mContext;
    private View mView;
    public LinearLayout mCustomLayout;
    private RelativeLayout mItemView;
    public TextView mTitleTextView;
    public CeHeadImageView mHeadImageView;
    public TextView mContentTextView;
    public TextView mContentNotifyTextView;
    public CeDivider mDividerView;
    public CeButton mRightButtonView;
    public TextView mGroupTitleView;
    public TextView mRightTextView;
    public ImageView mRightImageView;
    private ImageView mCenterImageView;
    public CheckBox mCheckBox;
    public CeIconFontTextView mRightImageTextView;
    private CeIconFontTextView mCenterImageTextView;
    private CeBubble mUnreadBubble;
    private RelativeLayout mRightContent;
    private CeBubble mNotRemindBubble;
    /**
     * Last value passed to showDividerMargin, kept so that showCheckBox can rebuild the indent
     * with the same choice.
     */
    private boolean mIsShowDividerMargin = false;
    /**
     * Mirrors the check box's requested visibility. showDividerMargin reads this flag instead of
     * querying the CheckBox.
     */
    private boolean mIsCheckBoxShow = false;
    /**
     * Guards setViewVisibility so the default hidden state is applied only once, on the first
     * call.
     */
    private boolean mIsViewVisibilityInited;

    public CoDoubleLineItemView(Context context) {
        this(context, null);
    }

    public CoDoubleLineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoDoubleLineItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The view is inflated without attaching and then added here as the only direct child of
        // this RelativeLayout.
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
        // Returns the already inflated view on a repeat call. From the constructor mView is still
        // null, so inflation always happens there.
        if (null != mView) {
            return mView;
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so parent only supplies layout params, and the constructor adds
        // the result itself.
        mView = inflater.inflate(R.layout.qui_double_line_item, parent, false);
        mItemView = (RelativeLayout) mView.findViewById(R.id.item_layout);
        mGroupTitleView = (TextView) mView.findViewById(R.id.group_title);
        mCheckBox = (CheckBox) mView.findViewById(R.id.check_box);
        mHeadImageView = (CeHeadImageView) mView.findViewById(R.id.head_icon);
        mTitleTextView = (TextView) mView.findViewById(R.id.title);
        mCustomLayout = (LinearLayout) mView.findViewById(R.id.custom_layout);
        mContentNotifyTextView = (TextView) mView.findViewById(R.id.content_notify);
        mContentTextView = (TextView) mView.findViewById(R.id.content);
        mRightTextView = (TextView) mView.findViewById(R.id.describe);
        mRightImageView = (ImageView) mView.findViewById(R.id.describe_icon);
        mCenterImageView = (ImageView) mView.findViewById(R.id.center_describe_icon);
        mRightImageTextView = (CeIconFontTextView) mView.findViewById(R.id.iconfont_describe_icon);
        mCenterImageTextView = (CeIconFontTextView) mView.findViewById(R.id.iconfont_center_describe_icon);
        mRightButtonView = (CeButton) mView.findViewById(R.id.right_button);
        mDividerView = (CeDivider) mView.findViewById(R.id.divider);
        mUnreadBubble = (CeBubble) mView.findViewById(R.id.unread);
        mNotRemindBubble = (CeBubble) mView.findViewById(R.id.not_remind);
        mRightContent = (RelativeLayout) mView.findViewById(R.id.right_content);
        // Runs after every field lookup, because setViewVisibility dereferences those fields.
        // Group title, title, head image, custom layout, notify text, bubbles and divider keep
        // whatever visibility the layout XML gives them.
        setViewVisibility();
        return mView;
    }

    /**
     * 设置背景颜色
     * @param color 背景颜色
     */
    @Override
    public void setBackgroundColor(int color){
        // Paints only the inner item_layout, so the outer RelativeLayout's own background is left
        // untouched.
        mItemView.setBackgroundColor(color);
    }


    /**
     * 设置cell group标题
     *
     * @param groupTitle 标题
     */
    public void setGroupTitle(String groupTitle) {
        // There is no null check here, so the group title becomes visible even when null or empty
        // text is passed.
        mGroupTitleView.setText(groupTitle);
        mGroupTitleView.setVisibility(VISIBLE);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitleText(CharSequence title) {
        // A null title is ignored and keeps the previous text and visibility. An empty string
        // still makes the view visible.
        if (checkNull(title)) {
            mTitleTextView.setText(title);
            mTitleTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * 添加自定义view
     *
     * @param view view
     */
    public void addCustomView(View view) {
        if (checkNull(view)) {
            // Clears the container first, so each call replaces the previous custom view rather
            // than stacking it.
            mCustomLayout.removeAllViews();
            mCustomLayout.addView(view);
            mCustomLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置标题下边的提醒文本
     *
     * @param content 提醒文本
     */
    public void setContentNotifyText(CharSequence content) {
        // Here null and "" both hide the notify line, unlike setContentText, which ignores null
        // and shows empty text.
        if (TextUtils.isEmpty(content)) {
            mContentNotifyTextView.setVisibility(GONE);
        } else {
            mContentNotifyTextView.setText(content);
            mContentNotifyTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置提醒文本颜色
     *
     * @param textColor 文本颜色，为0时使用默认颜色
     */
    public void setContentNotifyTextColor(int textColor) {
        // Zero selects the default color resource, so a fully transparent color (0x00000000)
        // cannot be set through this method.
        if (textColor == 0) {
            mContentNotifyTextView.setTextColor(getResources().getColor(R.color.qui_content_text_color));
        } else {
            mContentNotifyTextView.setTextColor(textColor);
        }
    }

    /**
     * 设置内容
     *
     * @param content 内容
     */
    public void setContentText(CharSequence content) {
        // Content starts hidden from setViewVisibility and becomes visible only on the first
        // non-null value.
        if (checkNull(content)) {
            mContentTextView.setText(content);
            mContentTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右边内容
     *
     * @param content 内容
     */
    public void setDescribeText(CharSequence content) {
        if (checkNull(content)) {
            mRightTextView.setText(content);
            mRightTextView.setVisibility(VISIBLE);
            // Re-places the current drawable now that the text is visible. An icon that was in the
            // center slot moves to the right slot. If no drawable was ever set, getDrawable
            // returns null and both image slots are hidden. Only the Drawable variant is re-placed
            // this way; an iconfont icon stays where it was put.
            setDescribeIcon(mRightImageView.getDrawable());
        }
    }

    /**
     * 设置右边图标
     *
     * @param resId 图标
     */
    public void setDescribeIcon(Drawable resId) {
        // Both slots get the drawable, and one is shown. When the right text is GONE, the icon
        // sits in the center slot; when the text is shown, it sits next to the text. Null hides
        // both slots but leaves mRightContent as it was.
        if (checkNull(resId)) {
            mRightImageView.setImageDrawable(resId);
            mCenterImageView.setImageDrawable(resId);
            if (mRightTextView.getVisibility() == GONE) {
                mRightImageView.setVisibility(GONE);
                mCenterImageView.setVisibility(VISIBLE);
            } else {
                mRightImageView.setVisibility(VISIBLE);
                mCenterImageView.setVisibility(GONE);
            }
            // The right container starts hidden, so an icon would not appear without this line.
            mRightContent.setVisibility(VISIBLE);
        }else {
            mRightImageView.setVisibility(GONE);
            mCenterImageView.setVisibility(GONE);
        }
    }

    /**
     * 设置右边图标
     *
     * @param text      图标 iconfont
     * @param textColor 颜色资源id
     */
    public void setDescribeIcon(String text, int textColor) {
        // textColor is resolved as a color resource ID through getResources().getColor, not used
        // as an ARGB value. Slot choice follows the same rule as the Drawable variant, but it is
        // fixed at call time. Calling setDescribeText later does not move the iconfont.
        if (checkNull(text)) {
            mRightImageTextView.setText(text);
            mRightImageTextView.setTextColor(getResources().getColor(textColor));
            mCenterImageTextView.setText(text);
            mCenterImageTextView.setTextColor(getResources().getColor(textColor));
            if (mRightTextView.getVisibility() == GONE) {
                mRightImageTextView.setVisibility(GONE);
                mCenterImageTextView.setVisibility(VISIBLE);
            } else {
                mRightImageTextView.setVisibility(VISIBLE);
                mCenterImageTextView.setVisibility(GONE);
            }
            mRightContent.setVisibility(VISIBLE);
        } else {
            mRightImageTextView.setVisibility(GONE);
            mCenterImageTextView.setVisibility(GONE);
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
        // Null text leaves the button as it was. The listener is passed through unchecked. The
        // right container must also be shown, or the button would stay inside a hidden parent.
        if (checkNull(text)) {
            mRightButtonView.setIsPositive(isPositiveBgStyle);
            mRightButtonView.setText(text);
            mRightButtonView.setOnClickListener(onClickListener);
            mRightButtonView.setVisibility(VISIBLE);
            mRightContent.setVisibility(VISIBLE);
        }
    }

    /**
     * 是否显示勾选按钮
     *
     * @param isShow 是否显示
     */
    public void showCheckBox(boolean isShow) {
        if (isShow) {
            mCheckBox.setVisibility(VISIBLE);
            mIsCheckBoxShow = true;
        } else {
            mCheckBox.setVisibility(GONE);
            mIsCheckBoxShow = false;
        }
        // Rebuilds the divider indent with the last margin choice so that it accounts for the
        // check box just shown or hidden.
        showDividerMargin(mIsShowDividerMargin);
    }

    /**
     * 设置分割线颜色
     *
     * @param color 分割线颜色
     */
    public void setDividerColor(int color) {
        mDividerView.setBackgroundColor(color);
    }

    /**
     * 分隔线是否有缩进
     *
     * @param vertical 是否缩进
     */
    public void showDividerMargin(boolean vertical) {
        // With margin on, the indent is page padding, plus big margin and head size if the head
        // image is visible, plus big margin and the item icon size if the check box is shown. For
        // example, 16 + (12 + 40) + (12 + 20) = 100 px. Head visibility is read only now, so
        // calling setHeadImageView later does not update the indent.
        mIsShowDividerMargin = vertical;
        int paddingLeft = 0;
        if (mIsShowDividerMargin) {
            paddingLeft = getResources().getDimensionPixelSize(R.dimen.qui_padding_page_left_and_right);
            if (mHeadImageView.getVisibility() == VISIBLE) {
                paddingLeft += getResources().getDimensionPixelSize(R.dimen.qui_image_text_big_margin) + mHeadImageView.getHeadSize();
            }
            if (mIsCheckBoxShow) {
                paddingLeft += getResources().getDimensionPixelSize(R.dimen.qui_image_text_big_margin) + getResources().getDimensionPixelSize(R.dimen.qui_single_line_item_icon_size);
            }
        }
        // When the argument is false, paddingLeft stays 0 and the divider gets no left indent.
        mDividerView.setMargin(paddingLeft, 0);
    }

    /**
     * 获得头像缩略图
     */
    public CeHeadImageView getHeadImageView() {
        return mHeadImageView;
    }

    /**
     * 获取未读bubble
     */
    public CeBubble getUnreadBubble() {
        return mUnreadBubble;
    }

    /**
     * 获取免打扰bubble
     */
    public CeBubble getNotRemindBubble() {
        return mNotRemindBubble;
    }

    public CeButton getButton() {
        return mRightButtonView;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public TextView getContentTextView() {
        return mContentTextView;
    }

    public TextView getContentNotifyTextView() {
        return mContentNotifyTextView;
    }

    /**
     * 初始化View控件显示
     */
    private void setViewVisibility() {
        // Later calls return early, so visibility that setters have already changed is never
        // reset.
        if (mIsViewVisibilityInited) {
            return;
        }
        mIsViewVisibilityInited = true;
        mCheckBox.setVisibility(GONE);
        mContentTextView.setVisibility(GONE);
        mRightTextView.setVisibility(GONE);
        mRightImageView.setVisibility(GONE);
        mCenterImageView.setVisibility(GONE);
        mRightImageTextView.setVisibility(GONE);
        mCenterImageTextView.setVisibility(GONE);
        mRightButtonView.setVisibility(GONE);
        mRightContent.setVisibility(GONE);
    }

    /**
     * 检查对象是否为空，若非空则返回true，否则false
     *
     * @param object 判断对象
     * @return boolean true与false
     */
    private boolean checkNull(Object object) {
        // Despite its name, returns true when the object is non-null, so callers proceed only on a
        // present value.
        return null != object;
    }
}
