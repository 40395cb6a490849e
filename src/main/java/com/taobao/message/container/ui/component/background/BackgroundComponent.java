/*
 * Paints a page background from props or events. Props select one of image, gradient or plain
 * color, and NotifyEvents reach the same setters at runtime. The layout is inflated asynchronously
 * in onCreate and synchronously in componentWillMount if it has not yet arrived, so mView is set
 * by whichever inflation finishes first. The color and gradient are applied to the parent's UI
 * view (mRootView), while the images and the error view live inside mView. The last string values
 * applied are recorded in a snapshot map.
 */
package com.taobao.message.container.ui.component.background;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.Constants;
import com.taobao.message.container.ui.R;
import com.taobao.message.container.ui.component.dynamic.DynamicView;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

@ExportComponent(name = BackgroundComponent.NAME, preload = true, register = true)
public class BackgroundComponent extends AbsComponent<BackgroundContract.Props> implements BackgroundContract.Interface {

    /**
     * Holds the last string applied under the keys "background", "backImage" and "foreImage".
     * Drawables are never recorded, and the initial capacity matches these three keys.
     */
    private Map<String, Object> mSnapshot = new HashMap<>(3);
    public static final String NAME = "component.key.base.bg";

    @Override
    public Map<String, Object> getSnapshot() {
        return mSnapshot;
    }

    private View mView;
    /**
     * The parent component's UI view. It is assigned in componentWillMount and receives the color
     * and gradient backgrounds.
     */
    private ViewGroup mRootView;

    @Override
    public void onCreate(RuntimeContext runtimeContext) {
        super.onCreate(runtimeContext);
        // Starts inflating early so the view may be ready before mount.
        new MsgAsyncLayoutInflater(runtimeContext.getContext())
                .inflate(R.layout.msg_opensdk_bg, mRootView, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void onInflateFinished(View view, int i, ViewGroup viewGroup) {
                        if(view == null){
                           MessageLog.e(Constants.PERF_TAG, "bg preRender null");
                        }else if(mView == null){
                            mView = view;
                        }
                    }
                });
    }

    @Override
    public void componentWillMount(BackgroundContract.Props props) {
        super.componentWillMount(props);
        // Must run before update(), because every setter draws on mRootView.
        mRootView = (ViewGroup)getParent().getUIView();
        // Falls back to a blocking inflate when the async one has not delivered a view or
        // delivered null.
        if(mView == null){
            mView = LayoutInflater.from(getRuntimeContext().getContext())
                    .inflate(R.layout.msg_opensdk_bg,mRootView,false);
        }
        update(props);
    }

    @Override
    public void componentWillReceiveProps(BackgroundContract.Props props) {
        super.componentWillReceiveProps(props);
        update(props);
    }

    /**
     * Applies one source in fixed priority: image URL, then gradient, then color. For example,
     * props holding both "#FFFFFF" and an image URL show only the image. If all three are empty or
     * null, the current background is left as it is.
     */
    private void update(BackgroundContract.Props props){
        String bgColor = props.getBgColor();
        String backImage = props.getBgImageUrl();
        Style.BgGradientColor bgGradientColor = props.getBgGradientColor();
        if(!TextUtils.isEmpty(backImage)){
            setBackground4BackImage(backImage);
        }else if(null != bgGradientColor){
            setBackgroundGradient(bgGradientColor, 0);
        }else if(!TextUtils.isEmpty(bgColor)){
            setBackground(bgColor);
        }
    }

    @Nullable
    @Override
    public View getUIView() {
        return mView;
    }

    @Override
    public void setBackground(String color) {
        // Starts from the resource default, so a null, empty or unparseable color still paints a
        // defined color.
        int bgColor = ContextCompat.getColor(getRuntimeContext().getContext(), R.color.open_page_head_title_bar_gb);
        if(!TextUtils.isEmpty(color)){
            // The raw string is recorded before parsing, so the snapshot keeps it even when
            // parsing then fails.
            mSnapshot.put("background", color);
            try {
                // For example, "#FF0000" gives opaque red. A string Color.parseColor rejects
                // throws, is logged, and leaves bgColor at the default.
                bgColor = Color.parseColor(color);
            }catch (Exception e){
                MessageLog.e(AbsComponent.class.getSimpleName(), e.toString());
            }
        }
        mRootView.setBackgroundColor(bgColor);
    }

    @Override
    public void setBackgroundGradient(Style.BgGradientColor bgGradientColor, int cornerRadius) {
        // The gradient is built with the given corner radius (update passes 0). If no drawable is
        // built, the existing background stays.
        GradientDrawable bgDrawable = DynamicView.style2Gradient(bgGradientColor, cornerRadius, null);
        if(null != bgDrawable){
            mRootView.setBackgroundDrawable(bgDrawable);
        }
    }

    @Override
    public void setBackground4BackImage(String color) {
        // An empty URL resets the root to the default color instead of loading an image.
        if(TextUtils.isEmpty(color)){
            setBackground(null);
            return;
        }
        mSnapshot.put("backImage", color);
        // Clears the root's color or gradient so it no longer shows around or behind the image
        // view.
        mRootView.setBackgroundDrawable(null);
        // Requires mView, that is, a mounted component. The "back" image view is shown only when
        // it is currently GONE, and an INVISIBLE view stays as it is.
        TUrlImageView back = (TUrlImageView) mView.findViewById(R.id.back);
        if(back.getVisibility() == View.GONE){
            back.setVisibility(View.VISIBLE);
        }
        back.setImageUrl(color);

    }

    @Override
    public void setBackground4BackImage(Drawable drawable){
        // A null drawable resets the root to the default color, the same as an empty URL.
        if(drawable == null){
            setBackground(null);
            return ;
        }
        mRootView.setBackgroundDrawable(null);
        TUrlImageView back = (TUrlImageView) mView.findViewById(R.id.back);
        if(back.getVisibility() == View.GONE){
            back.setVisibility(View.VISIBLE);
        }
        back.setBackgroundDrawable(drawable);
    }

    @Override
    public void setBackground4ForeImage(String color) {
        // Unlike the back image, an empty URL is ignored and leaves the current background
        // untouched.
        if(TextUtils.isEmpty(color)){
            return;
        }
        mSnapshot.put("foreImage", color);
        TUrlImageView fore = (TUrlImageView) mView.findViewById(R.id.fore);
        if(fore.getVisibility() == View.GONE){
            fore.setVisibility(View.VISIBLE);
        }
        fore.setImageUrl(color);
    }

    @Override
    public void setBackground4ForeImage(Drawable drawable) {
        // A null drawable resets the root background to the default color.
        if(drawable == null){
            setBackground(null);
            return ;
        }
        // Clears the root background, then shows the drawable on the "fore" view.
        mRootView.setBackgroundDrawable(null);
        TUrlImageView back = (TUrlImageView) mView.findViewById(R.id.fore);
        if(back.getVisibility() == View.GONE){
            back.setVisibility(View.VISIBLE);
        }
        back.setBackgroundDrawable(drawable);
    }

    /**
     * 页面错误弹窗
     */
    @Override
    public  void showErrorView(String title, String subTitle, int iconRes, String btn, View.OnClickListener clickListener){
        // Only works when the inflated layout has an error_layout view; without it the call does
        // nothing.
        TBErrorView errorView = (TBErrorView) mView.findViewById(R.id.error_layout);
        if(errorView == null){
            return;
        }
        // Each text and icon argument is optional: empty strings and an icon of 0 leave the view's
        // current value.
        if (!TextUtils.isEmpty(title)) {
            errorView.setTitle(title);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            errorView.setSubTitle(subTitle);
        }
        if (iconRes != 0) {
            errorView.setIcon(iconRes);
        }
        // The left button is set only when both its text and a listener are given. The right
        // button is hidden in every case.
        if (clickListener != null && !TextUtils.isEmpty(btn)) {
            errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, btn, clickListener);
        }
        errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorViewStr(String str) {
        if(TextUtils.isEmpty(str)){
            return;
        }
        // Expects a JSON object with "title", "subTitle" and "iconRes". A null parse result ends
        // the call.
        JSONObject obj = JSON.parseObject(str);
        if(obj == null) {
            return;
        }
        // getIntValue yields 0 for a missing "iconRes", which showErrorView treats as no icon. No
        // button is ever set on this path.
        showErrorView(obj.getString("title"), obj.getString("subTitle"), obj.getIntValue("iconRes"),null,null);
    }

    @Override
    public void setErrorVisibility(int visibility){
        // A missing error_layout view makes this a no-op.
        View errorView = mView.findViewById(R.id.error_layout);
        if(errorView != null){
            errorView.setVisibility(visibility);
        }
    }

    @Override
    public void onReceive(NotifyEvent event) {
        super.onReceive(event);
        // Dispatches by event name. Events with an empty name, an unknown name or an unexpected
        // payload type are ignored.
        if(TextUtils.isEmpty(event.name)){
            return;
        }
        switch(event.name){
            case BackgroundContract.Event.SET_BACK_COLOR:
                if(event.object instanceof String){
                    setBackground((String) event.object);
                }
                break;
            case BackgroundContract.Event.SET_BACK_IMAGE:
                if(event.object instanceof String){
                    setBackground4BackImage((String)event.object);
                }
                else if(event.object instanceof Drawable){
                    setBackground4BackImage((Drawable)event.object);
                }
                break;
            case BackgroundContract.Event.SET_ERROR_VISIBILITY:
                if(event.object instanceof Integer){
                    setErrorVisibility((Integer) event.object);
                }
            case BackgroundContract.Event.SET_ERROR_SHOW:
                if(event.object instanceof String){
                    showErrorViewStr((String)event.object);
                }
                break;
            case BackgroundContract.Event.SET_FORE_IMAGE:
                if(event.object instanceof String){
                    setBackground4ForeImage((String) event.object);
                }
                else if(event.object instanceof Drawable){
                    setBackground4ForeImage((Drawable)event.object);
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        // Fixed component version 1.
        return 1;
    }

}
