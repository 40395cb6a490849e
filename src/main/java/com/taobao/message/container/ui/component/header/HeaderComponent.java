/*
 * Shows the page header through one HeaderWidget and forwards every header call to it. onCreate
 * must run first: it builds the widget and makes this component its dispatch parent.
 * componentWillMount then initializes the widget, may attach the action bar, and applies the
 * props; componentWillReceiveProps applies later props the same way. onReceive turns notify events
 * into the same setters, after checking each payload's type.
 */
package com.taobao.message.container.ui.component.header;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;

/**
 * The page header (navigation bar): a {@link HeaderWidget} set up from the props, shown in the
 * activity's action bar when the props ask for one and the page has one, else in the layer. Its
 * clicks bubble up from the widget through this component; the "event.header.*.set" notify events
 * set its items.
 */
@ExportComponent(name = HeaderComponent.NAME, preload = true, register = true)
public class HeaderComponent extends AbsComponent<HeaderContract.Props> implements HeaderContract.Interface {

    /**
     * Also returned by getName, so the exported name and the component's own name are one value.
     */
    public static final String NAME = "component.key.base.naviBar";

    /**
     * Created in onCreate; every other method dereferences it, so none of them may run before
     * onCreate.
     */
    private HeaderWidget mWidget;

    @Override
    public void onCreate(RuntimeContext runtimeContext) {
        super.onCreate(runtimeContext);
        mWidget = new HeaderWidget(runtimeContext.getContext());
        // Registers this component as the widget's dispatch parent, the path by which the widget's
        // clicks bubble up.
        mWidget.setDispatchParent(this);
    }

    @Override
    public void componentWillMount(HeaderContract.Props props) {
        super.componentWillMount(props);
        // A null props still goes through init with a fresh Props, so the widget is initialized on
        // every mount.
        if (props == null) {
            props = new HeaderContract.Props();
        }
        Context context = getRuntimeContext().getContext();
        mWidget.init(context, props.isTitleInCenter(), props.isUseDivideLine());
        // Both conditions must hold; in any other case no action bar is handed to the widget.
        if (props.isUseActionBar() && context instanceof AppCompatActivity) {
            mWidget.setActionBar(((AppCompatActivity) context).getSupportActionBar());
        }
        // Runs after init, so the props land on a widget that is already set up.
        update(props);
    }

    @Override
    public void componentWillReceiveProps(HeaderContract.Props props) {
        super.componentWillReceiveProps(props);
        // Unlike at mount, a null props is ignored here and the header stays as it is.
        if (props != null) {
            update(props);
        }
    }

    /**
     * Applies only the props that are set: non-null, or non-empty for the color strings. A missing
     * prop keeps the widget's current value, so props can't clear an item. For example, props
     * holding only a title call setTitle alone. When both background colors are set, the immersive
     * one is applied after the plain one.
     */
    private void update(HeaderContract.Props props) {
        if (props.getTitle() != null) {
            setTitle(props.getTitle());
        }
        if (props.getSubTitle() != null) {
            setSubTitle(props.getSubTitle());
        }
        if (props.getLeft() != null) {
            setLeftItem(props.getLeft());
        }
        if (props.getRight() != null) {
            setRightItem(props.getRight());
        }
        if (props.getMore() != null) {
            setMoreItem(props.getMore());
        }
        if (props.getVisible() != null) {
            setVisibility(props.getVisible());
        }
        if (!TextUtils.isEmpty(props.getFontColor())) {
            setFontColor(props.getFontColor());
        }
        if (!TextUtils.isEmpty(props.getBgColor())) {
            setBackgroundColor(props.getBgColor());
        }
        if (!TextUtils.isEmpty(props.getBgColorImmersive())) {
            setBackgroundColorWithImmersive(props.getBgColorImmersive());
        }
    }

    @Nullable
    @Override
    public View getUIView() {
        return mWidget.getCustomView();
    }

    @Override
    public void onReceive(NotifyEvent event) {
        super.onReceive(event);
        // Needed before the switch: switching on a null String throws, so events without a name
        // are dropped here.
        if (TextUtils.isEmpty(event.name)) {
            return;
        }
        Object payload = event.object;
        // Each case calls its setter only when the payload has the expected type. A payload of any
        // other type, or an unknown name, is ignored without error.
        switch (event.name) {
            case HeaderContract.Event.SET_TITLE:
                if (payload instanceof DynamicViewVO) setTitle((DynamicViewVO) payload);
                break;
            case HeaderContract.Event.SET_SUB_TITLE:
                if (payload instanceof DynamicViewVO) setSubTitle((DynamicViewVO) payload);
                break;
            case HeaderContract.Event.SET_LEFT:
                if (payload instanceof DynamicViewVO) setLeftItem((DynamicViewVO) payload);
                break;
            case HeaderContract.Event.SET_RIGHT:
                if (payload instanceof DynamicViewVO) setRightItem((DynamicViewVO) payload);
                break;
            case HeaderContract.Event.SET_MORE:
                if (payload instanceof DynamicViewVO) setMoreItem((DynamicViewVO) payload);
                break;
            case HeaderContract.Event.SET_BG_DRAWABLE:
                if (payload instanceof Drawable) setBackground((Drawable) payload);
                break;
            case HeaderContract.Event.SET_BG_COLOR:
                if (payload instanceof String) setBackgroundColor((String) payload);
                break;
            case HeaderContract.Event.SET_BG_DRAWABLE_IMMERSIVE:
                if (payload instanceof Drawable) setBackgroundWithImmersive((Drawable) payload);
                break;
            case HeaderContract.Event.SET_BG_COLOR_IMMERSIVE:
                if (payload instanceof String) setBackgroundColorWithImmersive((String) payload);
                break;
            case HeaderContract.Event.SET_FONT_COLOR:
                if (payload instanceof String) setFontColor((String) payload);
                break;
            case HeaderContract.Event.SET_STATUS_FONT_COLOR:
                if (payload instanceof String) setStatusFontColor((String) payload);
                break;
            case HeaderContract.Event.SET_VISIBLE:
                // the open API sends a Boolean, the remote interface the int of setVisibility
                if (payload instanceof Boolean) {
                    // true gives View.VISIBLE and false gives View.GONE; a Boolean never makes the
                    // header INVISIBLE.
                    setVisibility((Boolean) payload ? View.VISIBLE : View.GONE);
                } else if (payload instanceof Integer) {
                    // The int is passed to the widget as it is, so any visibility constant works
                    // here.
                    setVisibility((Integer) payload);
                }
                break;
            default:
                break;
        }
    }

    /**
     * This setter and the ones below it hand their argument straight to the widget; what set and
     * update differ in is decided there.
     */
    @Override
    public void setBackgroundColor(@Nullable String color) {
        mWidget.setBackgroundColor(color);
    }

    @Override
    public void setBackground(Drawable background) {
        mWidget.setBackground(background);
    }

    @Override
    public void setBackgroundColorWithImmersive(String color) {
        mWidget.setBackgroundColorWithImmersive(color);
    }

    @Override
    public void setBackgroundWithImmersive(Drawable background) {
        mWidget.setBackgroundWithImmersive(background);
    }

    @Override
    public void setVisibility(int visibility) {
        mWidget.setVisibility(visibility);
    }

    @Override
    public void setFontColor(String fontColor) {
        mWidget.setFontColor(fontColor);
    }

    @Override
    public void setStatusFontColor(String fontColor) {
        mWidget.setStatusFontColor(fontColor);
    }

    @Override
    public void setTitle(DynamicViewVO vo) {
        mWidget.setTitle(vo);
    }

    @Override
    public void setSubTitle(DynamicViewVO vo) {
        mWidget.setSubTitle(vo);
    }

    @Override
    public void setLeftItem(DynamicViewVO vo) {
        mWidget.setLeftItem(vo);
    }

    @Override
    public void setRightItem(DynamicViewVO vo) {
        mWidget.setRightItem(vo);
    }

    @Override
    public void setMoreItem(DynamicViewVO vo) {
        mWidget.setMoreItem(vo);
    }

    @Override
    public void setTips(DynamicViewVO vo) {
        mWidget.setTips(vo);
    }

    @Override
    public void updateTitle(DynamicViewVO vo) {
        mWidget.updateTitle(vo);
    }

    @Override
    public void updateSubTitle(DynamicViewVO vo) {
        mWidget.updateSubTitle(vo);
    }

    @Override
    public void updateLeftItem(DynamicViewVO vo) {
        mWidget.updateLeftItem(vo);
    }

    @Override
    public void updateRightItem(DynamicViewVO vo) {
        mWidget.updateRightItem(vo);
    }

    @Override
    public void updateMoreItem(DynamicViewVO vo) {
        mWidget.updateMoreItem(vo);
    }

    @Override
    public boolean isActionBar() {
        // Answered by the widget; at mount it is handed an action bar only when the props ask for
        // one and the context is an AppCompatActivity.
        return mWidget.isActionBar();
    }

    @Override
    public DynamicViewVO getItemVO(String key) {
        return mWidget.getItemVO(key);
    }

    @Nullable
    @Override
    public View getItemView(String key) {
        return mWidget.getItemView(key);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        // Fixed at 1; it does not change with the props or the widget.
        return 1;
    }
}
