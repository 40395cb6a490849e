/*
 * Builds and drives a message page header from a layout with left, title, subtitle (with tips),
 * right, more and extend slots, each filled from a DynamicViewVO that DynamicView renders. The
 * constructor starts an asynchronous inflate, and init must run afterwards to bind the slots; init
 * inflates synchronously if the async result has not arrived. Each setter stores its VO, fills in
 * default style values, rebuilds its slot and wires clicks to dispatch BubbleEvents through
 * EventProcessor. Each update method merges a partial VO into the stored one with diffVO and then
 * re-applies it. The header is either hosted as an ActionBar custom view or embedded through
 * getCustomView.
 */
package com.taobao.message.container.ui.component.header;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.R;
import com.taobao.message.container.ui.component.dynamic.DynamicView;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.util.CompatWXViewUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

/**
 * Header with dynamic items.
 */
public class HeaderWidget extends EventProcessor implements HeaderContract.Interface {
    private static final String TAG = "HeaderWidget";
    /**
     * Colour of the "|" separator text placed between the tips and the subtitle.
     */
    private static final String DIVIDE_COLOR = "#DDDDDD";
    /**
     * Tip text colour that setTips uses when the tips VO gives none.
     */
    private static final String DEFAULT_SUBTITLE_TEXT_COLOR = "#878787";


    /**
     * Whole inflated header layout, set by whichever comes first: the async inflate callback or
     * init.
     */
    private View mView;
    private RelativeLayout mRootView;
    private View mLine;
    private FrameLayout mMainTitleView;
    private LinearLayout mSubTitleView;
    private FrameLayout mTipsView;
    private FrameLayout mLeftView;
    private FrameLayout mRightView;
    private FrameLayout mMoreView;
    private FrameLayout mExtendView;
    /**
     * Single separator instance created in init; the parent checks in setSubTitle and setTips stop
     * it from being added to the row twice.
     */
    private TextView mDivideView;
    /**
     * Non-null only after setActionBar received a non-null bar; setVisibility and isActionBar
     * branch on it.
     */
    private ActionBar mActivityBar;

    /**
     * Last VOs passed to each setter. The setters mutate them in place when applying defaults, and
     * they are the base that the update methods merge into.
     */
    private DynamicViewVO mTitleVO;
    private DynamicViewVO mSubTitleVO;
    private DynamicViewVO mLeftVO;
    private DynamicViewVO mRightVO;
    private DynamicViewVO mMoreVO;

    private Context mContext;
    /**
     * Colour from setFontColor that later setters copy into VOs lacking their own fontColor, so it
     * only affects items set after it.
     */
    private String mDefaultFontColor;

    /**
     * Picks the default title maxLength (8 when centred, 10 otherwise) and the left-aligned layout
     * branch in init.
     */
    private boolean isTitleInCenter;

    public HeaderWidget(Context context){
        // Only starts the asynchronous inflate; no slot field is bound until init is called.
        preRender(context);
    }

    /**
     * 异步创建view
     * @param context
     */
    private void preRender(final Context context){
        MsgAsyncLayoutInflater mPreLoader = new MsgAsyncLayoutInflater(context);
        SystemClock.elapsedRealtime();
        mPreLoader.inflate(R.layout.msg_opensdk_header, null, (view, i, viewGroup) -> {
            // A null result is only logged; mView stays null, so init inflates synchronously
            // instead.
            if(view == null) {
                MessageLog.e("mdc_perf_tag", "header preRender null");
            }
            // The first view wins: if init already inflated synchronously, the late async view is
            // dropped so the slot fields keep pointing into the view actually used.
            if(mView==null) {
                mView = view;
            }
        });
    }

    /**
     * 初始化view控件
     * @param context
     * @param isTitleInCenter 标题是否居中显示
     * @param isEnableHeaderLine 是否显示头部分割线
     */
    public void init(Context context, boolean isTitleInCenter,boolean isEnableHeaderLine){
        // Must run before any setter or update call, because every slot field and mDivideView are
        // assigned only here.
        mContext = context;
        this.isTitleInCenter = isTitleInCenter;
        // Synchronous fallback for when the constructor's async inflate has not delivered yet or
        // delivered null.
        if(mView==null) {
            mView = LayoutInflater.from(context).inflate(R.layout.msg_opensdk_header, null);
        }
        mRootView = (RelativeLayout) mView.findViewById(R.id.root_view);
        mMainTitleView = mView.findViewById(R.id.main_title_item);
        mSubTitleView = mView.findViewById(R.id.sub_title_item);
        mLine = mView.findViewById(R.id.line_item);
        mTipsView = mView.findViewById(R.id.tips_title_item);
        // title_item wraps both the main title and the subtitle row; it is only adjusted here and
        // not kept in a field.
        LinearLayout mAllTitleView = mView.findViewById(R.id.title_item);
        mLeftView = mView.findViewById(R.id.left_item);
        mRightView = mView.findViewById(R.id.right_item);
        mMoreView = mView.findViewById(R.id.more_item);
        mExtendView = mView.findViewById(R.id.extend_item);

        // Created once per init and later inserted into the subtitle row by setTips or
        // setSubTitle, but only when tips exist.
        mDivideView = new TextView(mContext);
        mDivideView.setText("  |  ");
        mDivideView.setGravity(Gravity.CENTER);
        mDivideView.setTextColor(Color.parseColor(DIVIDE_COLOR));
        mDivideView.setTextSize(11);

        // The line is only ever hidden here; when enabled, its visibility is left as the layout
        // declares it.
        if(mLine!=null && !isEnableHeaderLine) {
            mLine.setVisibility(View.GONE);
        }

        // For a left-aligned title the block is pinned to the parent's left edge, with a margin of
        // 106 units converted by CompatWXViewUtil.getRealPxByWidth to leave room for the left
        // item.
        if(!isTitleInCenter){
            mAllTitleView.setGravity(Gravity.START  | Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mAllTitleView.getLayoutParams();
            mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mParams.leftMargin = Float.valueOf(CompatWXViewUtil.getRealPxByWidth(106f)).intValue();
        }

        // The title block height is 100 units through the same width-based conversion;
        // requestLayout then applies the height and any margin change.
        mAllTitleView.getLayoutParams().height = Float.valueOf(CompatWXViewUtil.getRealPxByWidth(100f)).intValue();
        mAllTitleView.requestLayout();

        //提前创建一下返回键
        setDefaultView();

    }

    /**
     * 设置ActionBar
     * @param actionBar
     */
    public void setActionBar(final ActionBar actionBar){
        // The bar is stored even when null, so passing null makes setVisibility toggle mView
        // directly again.
        mActivityBar = actionBar;

        if(mActivityBar != null) {
            // Match-parent params so the header fills the bar's full width and height.
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;

            // Disabling home, up and title and setting DISPLAY_SHOW_CUSTOM alone leaves only the
            // custom view in the bar.
            mActivityBar.setDisplayShowCustomEnabled(true);
            mActivityBar.setDisplayShowHomeEnabled(false);
            mActivityBar.setDisplayHomeAsUpEnabled(false);
            mActivityBar.setDisplayShowTitleEnabled(false);
            mActivityBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // mView must be attached here before the next statement reads its parent, which is
            // cast to Toolbar so its content insets can be zeroed and the header reaches both
            // edges.
            mActivityBar.setCustomView(mView, params);
            ((Toolbar) mView.getParent()).setContentInsetsAbsolute(0, 0);
            mActivityBar.show();
        }
    }

    /**
     * 默认导航栏配置
     * 默认只有返回箭头
     */
    private void setDefaultView() {
        // Builds the left-item VO: an iconfont glyph at font size 48 in black whose "back" action
        // travels with the left click event. It becomes mLeftVO, so later updateLeftItem calls
        // merge into it, and setLeftItem shows it only if the new Attr's show flag is true.
        DynamicViewVO vo = new DynamicViewVO();
        vo.attr = new Attr();
        vo.attr.viewType = "iconfont";
        vo.attr.viewValue = "back_android_light";
        vo.style = new Style();
        vo.style.fontSize = 48;
        vo.style.fontColor = "#000000";
        vo.action = new Action();
        vo.action.actionType = "back";
        setLeftItem(vo);
    }

    @Override
    public void setBackgroundColor(@Nullable String color) {
        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a named colour; a string it rejects
        // throws, and the catch applies the open_page_head_title_bar_gb resource colour instead.
        try {
            if (mRootView != null) {
                mRootView.setBackgroundColor(Color.parseColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
            mRootView.setBackgroundColor(mContext.getResources().getColor(R.color.open_page_head_title_bar_gb));
        }

    }

    /**
     * 设置背景
     * @param background
     */
    @Override
    public void setBackground(Drawable background){
        // ViewCompat sets the drawable in a way that also works on API levels lacking
        // View.setBackground.
        ViewCompat.setBackground(mRootView, background);
    }

    /**
     * 沉浸式UI需求：设置背景颜色
     * @param color
     */
    @Override
    public void setBackgroundColorWithImmersive(String color) {
        MessageLog.e(TAG,"not impl !!!");
    }

    /**
     * 沉浸式UI需求：设置背景图片
     * @param background
     */
    @Override
    public void setBackgroundWithImmersive(Drawable background) {
        MessageLog.e(TAG,"not impl !!!");
    }

    /**
     * @param visibility 0 隐藏，1 显示
     */
    @Override
    public void setVisibility(int visibility) {
        // Only 0 and 1 have an effect. With an ActionBar the whole bar is hidden or shown;
        // otherwise mView is set GONE or VISIBLE.
        if(mActivityBar!=null){
            if(visibility == 0){
                mActivityBar.hide();
            } else if(visibility == 1){
                mActivityBar.show();
            }
        } else{
            if(visibility == 0){
                mView.setVisibility(View.GONE);
            } else if(visibility == 1){
                mView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置头部全局统一颜色
     * @param fontColor
     */
    @Override
    public void setFontColor(String fontColor) {
        try {
            // The colour is stored before any parsing, so later setters still copy this string
            // into their VOs even if parsing below throws.
            mDefaultFontColor = fontColor;
            // Only the first child of each slot is recoloured, and only when it is a TextView; the
            // tips slot and the separator are not touched. A colour that fails to parse throws at
            // the first TextView reached, skipping the remaining slots.
            View leftView = mLeftView.getChildAt(0);
            if (leftView != null && leftView instanceof TextView) {
                ((TextView) leftView).setTextColor(Color.parseColor(fontColor));
            }

            View titleView = mMainTitleView.getChildAt(0);
            if (titleView != null && titleView instanceof TextView) {
                ((TextView) titleView).setTextColor(Color.parseColor(fontColor));
            }

            View subTitleView = mSubTitleView.getChildAt(0);
            if (subTitleView != null && subTitleView instanceof TextView) {
                ((TextView) subTitleView).setTextColor(Color.parseColor(fontColor));
            }

            View rightView = mRightView.getChildAt(0);
            if (rightView != null && rightView instanceof TextView) {
                ((TextView) rightView).setTextColor(Color.parseColor(fontColor));
            }

            View moreView = mMoreView.getChildAt(0);
            if (moreView != null && moreView instanceof TextView) {
                ((TextView) moreView).setTextColor(Color.parseColor(fontColor));
            }

            // In the extend slot, only the TextViews directly inside its first child ViewGroup are
            // recoloured.
            View extendView = mExtendView.getChildAt(0);
            if (extendView != null && extendView instanceof ViewGroup) {
                ViewGroup group = (ViewGroup)extendView;
                for(int i = 0; i < group.getChildCount(); i++) {
                    View view = group.getChildAt(i);
                    if(view != null && view instanceof TextView) {
                        ((TextView) view).setTextColor(Color.parseColor(fontColor));
                    }
                }
            }

        } catch (Exception e) {
           e.printStackTrace();
        }

    }

    /**
     * 沉浸式UI需求：头部文字颜色
     * @param fontColor
     */
    @Override
    public void setStatusFontColor(String fontColor) {
        MessageLog.e(TAG,"not impl !!!");
    }

    @Override
    public void setTitle(final DynamicViewVO vo) {
        // The VO is stored before the show check, so a hidden title is still the base for
        // updateTitle; vo itself must be non-null.
        mTitleVO = vo;
        // A hidden or attr-less VO only collapses the slot; the previous child view stays inside
        // the container.
        if(vo.attr!= null && vo.attr.show) {
            if (vo.style == null) {
                vo.style = new Style();
            }
            // Defaults are written into the VO itself: size 34, and maxLength 8 when centred or 10
            // otherwise. Zero means unset, so an explicit 0 is always replaced.
            if (vo.style.fontSize == 0) {
                vo.style.fontSize = 34;
            }
            if (vo.style.maxLength == 0) {
                if(isTitleInCenter){
                    vo.style.maxLength = 8;
                }else{
                    vo.style.maxLength = 10;
                }

            }

            // A per-item colour wins; the global colour only fills a missing one. For example,
            // after setFontColor("#FFFFFF"), a title VO without fontColor renders white.
            if (TextUtils.isEmpty(vo.style.fontColor) && !TextUtils.isEmpty(mDefaultFontColor)) {
                vo.style.fontColor = mDefaultFontColor;
            }
            mMainTitleView.setVisibility(View.VISIBLE);
            // Clearing first makes each call replace the title view rather than stack a new one.
            mMainTitleView.removeAllViews();

            // If convertToView returns null, the slot stays visible but empty and no listeners are
            // set.
            View view = DynamicView.convertToView(vo, mContext);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click carries vo.action captured from this call's VO, so a later
                        // setTitle with a new VO changes the action.
                        dispatch(new BubbleEvent<Action>("event.header.title.click", vo.action));
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        dispatch(new BubbleEvent("event.header.title.longClick"));
                        // Returning true consumes the long press, so no click fires after it.
                        return true;
                    }
                });
                // The title view fills the slot and is centred within it.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = (Gravity.CENTER);
                mMainTitleView.addView(view, params);
            }
        } else{
            mMainTitleView.setVisibility(View.GONE);
        }

    }

    @Override
    public void setSubTitle(final DynamicViewVO vo) {
        mSubTitleVO = vo;
        if (vo.attr!= null && vo.attr.show) {
            if (vo.style == null) {
                vo.style = new Style();
            }
            if (TextUtils.isEmpty(vo.style.fontColor) && !TextUtils.isEmpty(mDefaultFontColor)) {
                vo.style.fontColor = mDefaultFontColor;
            }
            mSubTitleView.setVisibility(View.VISIBLE);
            // The row is rebuilt in the order tips container, optional separator, subtitle view.
            // removeAllViews also detaches mTipsView and mDivideView, which is why they are
            // re-added here.
            mSubTitleView.removeAllViews();
            mSubTitleView.addView(mTipsView);
            // The separator is inserted only when the tips container has content; the parent check
            // prevents a second copy.
            if(mTipsView.getChildCount() > 0 && mDivideView.getParent() == null) {
                mSubTitleView.addView(mDivideView);
            }
            View view = DynamicView.convertToView(vo, mContext);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dispatch(new BubbleEvent<Action>("event.header.subTitle.click", vo.action));
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = (Gravity.CENTER);
                mSubTitleView.addView(view, params);
            }
        } else{
            mSubTitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLeftItem(final DynamicViewVO vo) {
        // Unlike the other items, the click listener is set on the mLeftView container rather than
        // the rendered view, so the whole slot area is tappable.
        mLeftVO = vo;
        if (vo.attr!= null && vo.attr.show) {
            // A missing description gets a fixed default string. This class never reads
            // description itself; the value travels in the VO to DynamicView.
            if (TextUtils.isEmpty(vo.attr.description)) {
                vo.attr.description = "\u8fd4\u56de\u4e0a\u4e00\u9875";
            }
            if (vo.style == null) {
                vo.style = new Style();
            }
            if (TextUtils.isEmpty(vo.style.fontColor) && !TextUtils.isEmpty(mDefaultFontColor)) {
                vo.style.fontColor = mDefaultFontColor;
            }
            mLeftView.setVisibility(View.VISIBLE);
            mLeftView.removeAllViews();
            View view = DynamicView.convertToView(vo, mContext);
            if (view != null) {

                mLeftView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dispatch(new BubbleEvent<Action>("event.header.left.click", vo.action));
                    }
                });
                // Side items wrap their content and are centred in the slot, unlike the title,
                // which fills it.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = (Gravity.CENTER);
                mLeftView.addView(view, params);

            }
        } else{
            mLeftView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightItem(final DynamicViewVO vo) {
        // Same flow as setTitle without size or length defaults; clicks dispatch
        // event.header.right.click with the VO's action.
        mRightVO = vo;
        if(vo.attr!= null && vo.attr.show) {
            if (vo.style == null) {
                vo.style = new Style();
            }

            if (TextUtils.isEmpty(vo.style.fontColor) && !TextUtils.isEmpty(mDefaultFontColor)) {
                vo.style.fontColor = mDefaultFontColor;
            }
            mRightView.setVisibility(View.VISIBLE);
            mRightView.removeAllViews();
            View view = DynamicView.convertToView(vo, mContext);
            if(view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dispatch(new BubbleEvent<Action>("event.header.right.click", vo.action));
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = (Gravity.CENTER);
                mRightView.addView(view, params);
            }
        } else{
            mRightView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMoreItem(final DynamicViewVO vo) {
        // Like setRightItem, but a missing description is first given a fixed default string.
        mMoreVO = vo;
        if(vo.attr!= null && vo.attr.show) {
            if(TextUtils.isEmpty(vo.attr.description)) {
                vo.attr.description = "\u8bbe\u7f6e";
            }
            if(vo.style == null) {
                vo.style = new Style();
            }

            if (TextUtils.isEmpty(vo.style.fontColor) && !TextUtils.isEmpty(mDefaultFontColor)) {
                vo.style.fontColor = mDefaultFontColor;
            }
            mMoreView.setVisibility(View.VISIBLE);
            mMoreView.removeAllViews();
            View view = DynamicView.convertToView(vo, mContext);
            if(view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dispatch(new BubbleEvent<Action>("event.header.more.click", vo.action));
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = (Gravity.CENTER);
                mMoreView.addView(view, params);
            }
        } else{
            mMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置副标题区域前的提示
     * @param vo
     */
    @Override
    public void setTips(final DynamicViewVO vo) {
        // Unlike the other setters, null is accepted and treated as hide. The VO is not stored, so
        // no merge base exists for tips.
        if(vo != null && vo.attr != null && vo.attr.show) {
            if(vo.style == null) {
                vo.style = new Style();
            }

            // Tips defaults do not depend on setFontColor: the grey subtitle colour and font size
            // 20 apply when unset.
            if(TextUtils.isEmpty(vo.style.fontColor)) {
                vo.style.fontColor = DEFAULT_SUBTITLE_TEXT_COLOR;
            }

            if(vo.style.fontSize == 0) {
                vo.style.fontSize = 20;
            }

            mTipsView.removeAllViews();
            // Showing tips also forces the subtitle row visible, because the tips container lives
            // inside that row.
            mSubTitleView.setVisibility(View.VISIBLE);
            mTipsView.setVisibility(View.VISIBLE);
            View view = DynamicView.convertToView(vo, mContext);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dispatch(new BubbleEvent<Action>("event.header.tips.click",vo.action));
                    }
                });
                // Added with default params, so the tips container decides its size.
                mTipsView.addView(view);
            }
            // The separator is inserted only when the row holds more than the tips container, and
            // it goes at index 1, between tips and subtitle. For example, the row [tips, subtitle]
            // becomes [tips, |, subtitle], while [tips] alone gets no separator until setSubTitle
            // adds one.
            if(mSubTitleView.getChildCount()>1 && mDivideView.getParent() == null){
                mSubTitleView.addView(mDivideView,1);
            }

        } else{
            // Hiding only collapses the tips container; a separator already in the row stays
            // there.
            mTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Merges newVO into orgVO in place and returns orgVO, so the stored VO object itself is
     * changed. A null base becomes an empty VO, and a null newVO returns the base unchanged. attr
     * and style are taken by reference when the base lacks them, and action is replaced whole.
     */
    private DynamicViewVO diffVO(DynamicViewVO orgVO, DynamicViewVO newVO) {

        if (orgVO == null) {
            orgVO = new DynamicViewVO();
        }

        //没有新的VO就保留原始VO
        if (newVO == null) {
            return orgVO;
        }

        //设置VO里的每一个属性
        if (newVO.attr != null) {
            if (orgVO.attr == null) {
                orgVO.attr = newVO.attr;
            } else {

                //如果为空就用原始的属性值
                if(orgVO.attr.show != newVO.attr.show) {
                    orgVO.attr.show = newVO.attr.show;
                }

                // Strings count as set when non-empty and numbers when non-zero, so a partial
                // update cannot clear a field. For example, a base with fontSize 34 merged with an
                // update of fontSize 0 and fontColor "#FF0000" keeps size 34 and takes the red
                // colour.
                if (!TextUtils.isEmpty(newVO.attr.viewType)) {
                    orgVO.attr.viewType = newVO.attr.viewType;
                }

                if (!TextUtils.isEmpty(newVO.attr.viewValue)) {
                    orgVO.attr.viewValue = newVO.attr.viewValue;
                }
            }
        }

        if (newVO.action != null) {
            orgVO.action = newVO.action;
        }

        if (newVO.style != null) {
            if (orgVO.style == null) {
                orgVO.style = newVO.style;
            } else {
                if (newVO.style.width != 0) {
                    orgVO.style.width = newVO.style.width;
                }
                if (newVO.style.height != 0) {
                    orgVO.style.height = newVO.style.height;
                }

                if (newVO.style.fontSize != 0) {
                    orgVO.style.fontSize = newVO.style.fontSize;
                }
                if (!TextUtils.isEmpty(newVO.style.fontColor)) {
                    orgVO.style.fontColor = newVO.style.fontColor;
                }

                if(!TextUtils.isEmpty(newVO.style.fontFamily)) {
                    orgVO.style.fontFamily = newVO.style.fontFamily;
                }

                if (!TextUtils.isEmpty(newVO.style.bgColor)) {
                    orgVO.style.bgColor = newVO.style.bgColor;
                }
                // The gradient is taken whenever it is non-null, replacing the base's value whole.
                if (newVO.style.bgGradientColor != null) {
                    orgVO.style.bgGradientColor = newVO.style.bgGradientColor;
                }
                if (newVO.style.bgCornerRadius != 0) {
                    orgVO.style.bgCornerRadius = newVO.style.bgCornerRadius;
                }

                if (newVO.style.cornerRadius != 0) {
                    orgVO.style.cornerRadius = newVO.style.cornerRadius;
                }
                if(newVO.style.numberOfLines != 0) {
                    orgVO.style.numberOfLines = newVO.style.numberOfLines;
                }
                if(newVO.style.maxLength != 0) {
                    orgVO.style.maxLength = newVO.style.maxLength;
                }
            }
        }

        return orgVO;
    }

    /**
     * 将新属性合并到当前的VO后重新设置
     * @param vo
     */
    @Override
    public void updateTitle(final DynamicViewVO vo) {
         // Merge and then full re-render. Because diffVO returns the stored object, setTitle
         // re-stores the same instance; with no earlier title, the base starts as an empty VO.
         setTitle(diffVO(mTitleVO, vo));
    }

    @Override
    public void updateSubTitle(final DynamicViewVO vo) {
         setSubTitle(diffVO(mSubTitleVO, vo));
    }

    @Override
    public void updateLeftItem(final DynamicViewVO vo) {
           // Merging into mLeftVO keeps the default back icon's fields unless the update overrides
           // them.
           setLeftItem(diffVO(mLeftVO, vo));
    }

    @Override
    public void updateRightItem(final DynamicViewVO vo) {
           setRightItem(diffVO(mRightVO, vo));
    }

    @Override
    public void updateMoreItem(final DynamicViewVO vo) {
           setMoreItem(diffVO(mMoreVO, vo));
    }

    public View getCustomView() {
        // Returns the root layout inside mView, which stays null until init has run.
        return mRootView;
    }

    @Override
    public boolean isActionBar() {
        // True only after setActionBar received a non-null bar.
        return mActivityBar != null;
    }

    @Override
    public DynamicViewVO getItemVO(String key) {
        // Keys are case-sensitive. Unknown, null or empty keys give null, as does a slot that was
        // never set; tips and extend have no key.
        if(!TextUtils.isEmpty(key)) {
            switch (key) {
                case "title" :     return  mTitleVO;
                case "subtitle": return mSubTitleVO;
                case "left" :    return mLeftVO;
                case "right":    return mRightVO;
                case "more":     return mMoreVO;
             }
        }
        return null;
    }

    @Nullable
    @Override
    public View getItemView(String key) {
        // Returns the slot containers, not the rendered child views; "subtitle" returns the whole
        // row, including the tips and the separator.
        if(!TextUtils.isEmpty(key)) {
           switch (key) {
               case "title" :    return  mMainTitleView;
               case "subtitle": return mSubTitleView;
               case "left" :     return mLeftView;
               case "right" :    return mRightView;
               case "more" :     return mMoreView;

            }
        }
        return null;
    }
}
