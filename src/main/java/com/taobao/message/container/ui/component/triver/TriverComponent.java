/*
 * Hosts a Triver canal view inside a container component. On mount it builds the props, creates a
 * FrameLayout root and asks a TRCannalInstance to render the props URL into it. Props come from
 * the runtime context's biz data when that is present, otherwise from the props passed in, and the
 * page parameters are merged into props.data. Page lifecycle states reach the instance through an
 * Rx subscription held in mDisposables, and render results bubble up as success or fail events
 * carrying the URL. Unmount disposes the subscription and destroys the instance.
 */
package com.taobao.message.container.ui.component.triver;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.TRCanalWrapper;
import com.alibaba.triver.cannal_engine.TRCannalInstance;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.weex.utils.WXViewUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

@ExportComponent(name = TriverComponent.NAME, preload = true)
public class TriverComponent extends AbsComponent<TriverContract.Props> {

	public static final String NAME = "component.key.base.triver";

	/**
	 * Root returned by getUIView; null until componentWillMount runs, and it receives the rendered
	 * view on success.
	 */
	private FrameLayout mRootView;
	/**
	 * Holds the page-lifecycle subscription so componentWillUnmount can dispose it.
	 */
	private CompositeDisposable mDisposables = new CompositeDisposable();
	/**
	 * Stays null when the host activity is not a FragmentActivity, which is why
	 * componentWillUnmount checks it before destroying.
	 */
	private TRCannalInstance cannalInstance;
	@Nullable
	@Override
	public View getUIView() {
		return mRootView;
	}

	@Override
	public void componentWillMount(TriverContract.Props props) {
		super.componentWillMount(props);
		String bizData = getRuntimeContext().getBizData();
		// Non-empty biz data replaces the incoming props entirely rather than merging into them.
		if(!TextUtils.isEmpty(bizData)) {
			props = JSON.parseObject(bizData, TriverContract.Props.class);
		}
		Activity context = getRuntimeContext().getContext();
		mRootView = new FrameLayout(context);
		// Ensures data exists before the page parameters are merged into it.
		if (props.data == null) {
			props.data = new JSONObject();
		}
		// Parameters from the runtime context bundle overwrite any same-named keys already in
		// data.
		props.data.putAll(MDCUtil.bundle2Map(getRuntimeContext().getParam()));
		// TRCannalInstance needs a FragmentActivity; otherwise nothing is rendered and the root
		// stays empty.
		if(context instanceof FragmentActivity){
			cannalInstance = new TRCannalInstance((FragmentActivity) context);
			// Maps the resume, pause, stop and destroy page states onto the instance; any other
			// state is ignored, and stream errors are only logged.
			mDisposables.add(getRuntimeContext().getPageLifecycle().subscribe(pageLifecycle -> {
				if(PageLifecycle.PAGE_RESUME.equals(pageLifecycle)){
					cannalInstance.resume();
				}else if(PageLifecycle.PAGE_PAUSE.equals(pageLifecycle)){
					cannalInstance.pause();
				}else if(PageLifecycle.PAGE_STOP.equals(pageLifecycle)){
					cannalInstance.stop();
				}else if(PageLifecycle.PAGE_DESTORY.equals(pageLifecycle)){
					cannalInstance.destroy();
				}
			},throwable -> MessageLog.e("AbsComponent",throwable.toString())));
			// Width and height are scaled with WXViewUtils.getRealPxByWidth and truncated to int.
			// Height is passed before width in this call.
			cannalInstance.renderByUrl(props.url, props.data, Float.valueOf(WXViewUtils.getRealPxByWidth(props.height)).intValue(), Float.valueOf(WXViewUtils.getRealPxByWidth(props.width)).intValue(), new TRCanalWrapper.RenderListener() {
				@Override
				public void onRenderSuccess(View view) {
					// The rendered view fills the whole root frame.
					mRootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					BubbleEvent<TriverContract.Props> event = new BubbleEvent<>(TriverContract.Event.EVENT_TRIVER_RENDER_SUCCESS);
					// strArg0 carries mProps.url so receivers can tell which URL finished
					// rendering.
					event.strArg0 = mProps.url;
					dispatch(event);
				}

				@Override
				public void onRenderError(ErrorInfo errorInfo, @Nullable Map<String, String> map) {
					// The error is logged as JSON and a fail event carrying the URL is bubbled up;
					// the root is left empty.
					MessageLog.e("AbsComponent", "triver render fail, " + JSON.toJSONString(errorInfo));
					BubbleEvent<TriverContract.Props> event = new BubbleEvent<>(TriverContract.Event.EVENT_TRIVER_RENDER_FAIL);
					event.strArg0 = mProps.url;
					dispatch(event);
				}
			});
		}else{
			MessageLog.e("AbsComponent", "fragment activity is necessary!!!");
		}
	}

	@Override
	public void componentWillUnmount() {
		super.componentWillUnmount();
		// Disposing first means no lifecycle callback can reach the instance after it is
		// destroyed.
		mDisposables.dispose();
		if (cannalInstance != null) {
			cannalInstance.destroy();
		}
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@NonNull
	@Override
	public String getName() {
		return NAME;
	}

}
