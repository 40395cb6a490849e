/*
 * Hosts a single weex component that fills the layer's FrameLayout. At mount it requests the weex
 * component under this layer's own id. When the runtime delivers it, the component is assembled,
 * its view is added at full size, and the method proxy is bound so calls through
 * WeexContract.Interface become weex events. The child's props are rebuilt from bizData on every
 * getChildProps call, and unmount disposes the pending request.
 */
package com.taobao.message.container.ui.layer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.RemoteInterfaceProxy;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

@ExportComponent(name = WeexLayer.NAME, preload = true, register = true)
public class WeexLayer extends BaseLayer<Object> {

    public static final String NAME = "layer.key.base.weex";

    private CompositeDisposable mDisposables = new CompositeDisposable();
    private WeexMethodProxy mWeexMethodProxy = new WeexMethodProxy();

    /**
     * Null until the subscription delivers the component; protected so subclasses can reach it.
     */
    protected WeexComponent mWeexComponent;
    private FrameLayout mLayerView;

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        mLayerView = new FrameLayout(getRuntimeContext().getContext());
        // Uses getId() rather than a fixed id, so each instance of this layer asks for its own
        // weex component.
        mDisposables.add(getRuntimeContext().getComponent("component.key.base.weex", getId())
                .filter(new Predicate<IComponentized>() {
                    @Override
                    public boolean test(IComponentized iComponentized) throws Exception {
                        return iComponentized instanceof WeexComponent;
                    }
                })
                .ofType(WeexComponent.class)
                .subscribe(new Consumer<WeexComponent>() {
                    @Override
                    public void accept(WeexComponent weexComponent) {
                                mWeexComponent = weexComponent;
                                assembleComponent(weexComponent);
                                mLayerView.addView(weexComponent.getUIView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                        mWeexMethodProxy.subscribe(weexComponent);
                    }
                }));
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        mDisposables.dispose();// 解除所有关联
    }

    @Override
    @Nullable
    public View getUIView() {
        return mLayerView;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public long delayInitTime() {
        // Replaces the base class's delay value with 10, in whatever unit the base class applies.
        return 10;
    }

    @Override
    protected Object getChildProps(String id, Object props) {
        // Ignores id and the incoming props: every child gets WeexProps built from bizData, which
        // is parsed again on each call. Example: {"weexUrl":"u","width":300,"opt":"{\"k\":1}"}
        // gives wxUrl "u", width 300, height left at the WeexVO default, opt the map {k=1}, and no
        // cacheTime.
        JSONObject jsonObject = JSON.parseObject(getRuntimeContext().getBizData());
        props = new WeexContract.WeexProps();
        WeexVO weexVO = new WeexVO();
        if (jsonObject != null) {
            weexVO.wxUrl = jsonObject.getString("weexUrl");
            weexVO.data = jsonObject.getString("weexData");
            weexVO.pageName = jsonObject.getString("pageName");
            // width and height are copied only when present, so WeexVO keeps its own defaults
            // otherwise.
            if (jsonObject.get("width") != null) {
                weexVO.width = jsonObject.getInteger("width");
            }
            if (jsonObject.get("height") != null) {
                weexVO.height = jsonObject.getInteger("height");
            }

            // opt is read as a string and parsed as JSON. When it is absent the parse gives null
            // and opt keeps its default.
            JSONObject tempJSON = JSON.parseObject(jsonObject.getString("opt"));
            if (tempJSON != null) {
                weexVO.opt = tempJSON.getInnerMap();
            }
            if (jsonObject.getInteger("cacheTime") != null) {
                ((WeexContract.WeexProps) props).setCacheTime(jsonObject.getInteger("cacheTime"));
            }
        } else {
            // Without bizData the child still gets props, holding an empty WeexVO.
            MessageLog.e("AbsComponent", "bizData is null!");
        }
        ((WeexContract.WeexProps) props).setWeexVO(weexVO);
        return props;
    }

    private class WeexMethodProxy extends RemoteInterfaceProxy<WeexComponent, WeexContract.Interface> {
        @Override
        public String method2Event(String method) {
            // Maps the three WeexContract.Interface method names to weex events; any other name
            // gives null.
            switch (method) {
                case "render":
                    return "event.weex.renderInfo.set";
                case "fireEvent":
                    return "event.weex.fireEvent.set";
                case "resize":
                    return "event.weex.resize.set";
                default:
                    break;
            }
            return null;
        }
    }

    @Override
    public <T> T getRemoteInterface(Class<T> clazz) {
        // Matches WeexContract.Interface or any of its supertypes; every other class falls through
        // to the base class.
        if (clazz.isAssignableFrom(WeexContract.Interface.class)) {
            return (T) mWeexMethodProxy.newProxy(WeexContract.Interface.class);
        }
        return super.getRemoteInterface(clazz);
    }

}
