/*
 * Single menu entry view showing a title, a notify dot and an optional remote icon, and reporting
 * clicks on the title as the bound MPInputMenuItem. Its inner layout comes from the shared render
 * pool when a pooled view is available and is inflated otherwise. Text color and size come from
 * styled attributes, with resource defaults. init binds an item and must run before clicks carry
 * one.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderType;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuManager;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MPInputMenuItemView extends FrameLayout implements View.OnClickListener{

    public static final String NAME = "MPInputMenuItemView";
    private Context context;
    private TextView textView;
    private View notify;
    private View container;
    private TUrlImageView icon;
    private MPInputMenuItem baseMenuItem;

    public MPInputMenuItemView(Context context) {
        this(context,null);
    }

    public MPInputMenuItemView(Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    private int textSize;
    private int textColor;
    private int defaultTextSize;
    private int defaultTextColor;
    private ColorStateList colorStateList;

    private MessageViewRenderPool renderPool;

    public MPInputMenuItemView(Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        this.context = context;

        // The pool is read from the manager before initViews uses it; calling setRenderPool after
        // construction does not change the layout already taken.
        renderPool = MPInputMenuManager.getInstance().getRenderPool();

        initViews();

        defaultTextColor = getResources().getColor(R.color.mp_chat_input_menu_item_text);
        defaultTextSize = (int) getResources().getDimension(R.dimen.mp_chat_input_menu_item_text);

        // Styled attributes can override the default text color and size; the array is recycled
        // once both are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MPInputMenuItemView, defStyle, 0);

        ColorStateList textColorStateList = typedArray.getColorStateList(R.styleable.MPInputMenuItemView_menuItemTextColor);

        if(textColorStateList == null){
            textView.setTextColor(defaultTextColor);
        }else{
            textView.setTextColor(textColorStateList);
        }
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX; without the
        // attribute the default dimen is used.
        int dimension = (int) typedArray.getDimension(R.styleable.MPInputMenuItemView_menuItemTextSize, defaultTextSize);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dimension);

        typedArray.recycle();
    }

    private void initViews(){
        if(renderPool != null){
            // Asks the pool for a prebuilt view under the same key as NAME; null means none was
            // available.
            container = renderPool.acquire("MPInputMenuItemView", MessageViewRenderType.NONE);
        }
        if(container == null){
            // With attachToRoot true, inflate returns this view itself, so the lookups below
            // search this view's children.
            container = LayoutInflater.from(context).inflate(R.layout.mp_input_menu_item, this,true);
        }else{
            // A pooled view is not attached yet, so it is added as this view's child here.
            addView(container);
        }

        textView = (TextView)container.findViewById(R.id.tv_self_help_menu_title);
        // Only the title is clickable, so taps on the icon or the dot do not reach onClick.
        textView.setOnClickListener(this);

        notify = container.findViewById(R.id.v_self_help_menu_notify);
        icon = (TUrlImageView)container.findViewById(R.id.iv_self_help_menu_icon);

    }

    public void setTextColor(int color) {
        textColor = color;
        textView.setTextColor(color);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // The single-argument TextView.setTextSize reads the value as sp, unlike the pixel size
        // set in the constructor.
        textView.setTextSize(textSize);
    }

    public void setColorStateList(ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
        textView.setTextColor(colorStateList);
    }

    /**
     * 是否需要提示
     * @param visibility visibility VISIBLE or INVISIBLE or GONE
     */
    public void changeNotifyVisibility(int visibility){
        // Any other value is ignored, and the dot keeps its current visibility.
        if(visibility == VISIBLE || visibility == INVISIBLE || visibility == GONE){
            notify.setVisibility(visibility);
        }
    }

    /**
     * 设置标题、提示和图标
     * @param menuItem
     */
    public void init(MPInputMenuItem menuItem){
        baseMenuItem = menuItem;
        textView.setText(baseMenuItem.getTitle());
        if(baseMenuItem.isShouldNotify()){
            notify.setVisibility(VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the dot's space reserved in the layout.
            notify.setVisibility(INVISIBLE);
            notify.setVisibility(INVISIBLE);
        }

        // An empty or null icon URL hides the icon with GONE so it takes no space; otherwise the
        // image is loaded asynchronously.
        if (!TextUtils.isEmpty(menuItem.getIconUrl())){
            icon.setVisibility(View.VISIBLE);
            icon.asyncSetImageUrl(menuItem.getIconUrl());
        }else{
            icon.setVisibility(GONE);
        }

    }

    private MPInputMenuBar.OnMenuItemClickListener onMenuItemClickListener;

    /**
     *设置点击事件
     * @param onMenuItemClickListener
     */
    public void setOnMenuItemClickListener(MPInputMenuBar.OnMenuItemClickListener onMenuItemClickListener){
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Reports the item bound by init, which is null before init runs.
        if(onMenuItemClickListener != null){
            onMenuItemClickListener.onClick(baseMenuItem);
        }
    }

    public void setRenderPool(MessageViewRenderPool renderPool) {
        this.renderPool = renderPool;
    }
}
