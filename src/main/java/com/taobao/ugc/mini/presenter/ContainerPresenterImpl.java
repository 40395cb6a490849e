/*
 * Turns a JSON-AST layout into a publishing form, keeps its JSON view model in step with user
 * input and config, and submits that model to a remote API. render builds the view resolver, input
 * view, logic handlers and event handler pool, so it must run before the annotated handler methods
 * and the send flow. render is called directly, or by renderByUrl through onAcquireUiSuccess. A
 * send event validates and runs every logic handler, then posts the whole view model. The
 * request's onSuccess or onError closes the progress dialog and reports to the PublishCallback;
 * onSuccess also resets the form.
 */
package com.taobao.ugc.mini.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugc.request.UgcRequestClient;
import com.taobao.android.ugc.request.model.PublishRequest;
import com.taobao.android.ugc.request.model.PublishResponse;
import com.taobao.android.ugc.request.model.RequestListener;
import com.taobao.android.ugc.service.ContextHolder;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.e.a_2;
import com.taobao.ugc.mini.R;
import com.taobao.ugc.mini.callback.PublishCallback;
import com.taobao.ugc.mini.factory.LogicFactory;
import com.taobao.ugc.mini.filter.EmoticonParser;
import com.taobao.ugc.mini.logic.CountingCallback;
import com.taobao.ugc.mini.logic.LogicCallback;
import com.taobao.ugc.mini.logic.LogicHandler;
import com.taobao.ugc.mini.loader.LoadCallback;
import com.taobao.ugc.mini.loader.ContentLoader;
import com.taobao.ugc.mini.loader.NetworkContentLoader;
import com.taobao.ugc.mini.eventhandler.ActionHandler;
import com.taobao.ugc.mini.eventhandler.EmojiHandler;
import com.taobao.ugc.mini.eventhandler.EmoticonInputHandler;
import com.taobao.ugc.mini.eventhandler.EventHandler2;
import com.taobao.ugc.mini.eventhandler.EventHandlerRegistry;
import com.taobao.ugc.mini.eventhandler.ImageAlbumHandler;
import com.taobao.ugc.mini.eventhandler.ImagePreviewHandler;
import com.taobao.ugc.mini.eventhandler.ImagePublishHandler;
import com.taobao.ugc.mini.eventhandler.ImageRemoveHandler;
import com.taobao.ugc.mini.eventhandler.ItemPreviewHandler;
import com.taobao.ugc.mini.eventhandler.ItemRemoveHandler;
import com.taobao.ugc.mini.eventhandler.ItemShareHandler;
import com.taobao.ugc.mini.eventhandler.RecorderNavHandler;
import com.taobao.ugc.mini.eventhandler.ShareGoodsHandler;
import com.taobao.ugc.mini.eventhandler.VideoPreviewHandler;
import com.taobao.ugc.mini.eventhandler.VideoRemoveHandler;
import com.taobao.ugc.mini.eventhandler.VideoShowHandler;
import com.taobao.ugc.mini.f.ViewDisplayer;
import com.taobao.ugc.mini.utils.DataUtils;
import com.taobao.ugc.mini.utils.KeyboardUtils2;
import com.taobao.ugc.mini.utils.ToastUtils2;
import com.taobao.ugc.mini.viewmodel.PageViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContainerPresenterImpl implements RequestListener, LoadCallback, ContainerPresenter, Serializable {

    private static final String TAG = "ContainerPresenterImpl";

    /**
     * Config JSON merged into the view model, either by render or by setConfig, whichever runs
     * once both it and the resolver exist.
     */
    private JSONObject mConfigJSONObject;

    //输入框视图
    private EditText mInputView;

    private Context mContext;

    private ViewDisplayer mContainerView;

    /**
     * Fetches the layout for renderByUrl and reports back through onAcquireUiSuccess.
     */
    private ContentLoader mAcquireUiModel;

    //执行发送处理逻辑的视图
    private ViewResolver mSendViewResolver;

    private LayoutManager mLayoutManager;

    /**
     * Rebuilt by initLogics after each render and each setConfig; every entry must validate before
     * a publish and is run with a shared counting callback.
     */
    private List<LogicHandler> mLogics = new ArrayList<>();

    /**
     * Created anew on each successful render, so handlers from an earlier render are no longer
     * reachable after a re-render.
     */
    private EventHandlerRegistry mEventHandlerPool;

    private PublishCallback mPublishCallback;

    /**
     * Used as the lookup key for the activity context in getActivity and passed to the handler
     * pool as its extra; set it before render so both see it.
     */
    private Object mTag;

    private ViewResolver mViewResolver;

    /**
     * Created on each render and shown only while a publish is in flight; both request outcomes
     * and a logic error dismiss it.
     */
    private ProgressDialog mProgressDialog;

    public ContainerPresenterImpl(Context context, ViewDisplayer containerView) {
        mContext = context;
        mContainerView = containerView;
        // Always a network loader; renderByUrl has no other source.
        mAcquireUiModel = new NetworkContentLoader(context);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Prefers the context that ContextHolder has stored under the tag's string form and falls back
     * to the constructor's context when there is no tag or no stored entry. The progress dialog is
     * built on this context.
     */
    private Context getActivity() {
        if (mTag != null) {
            Context activity = ContextHolder.getContext(mTag.toString());
            if (activity != null) {
                return activity;
            }
        }
        return getContext();
    }

    /**
     * 根据JSON-AST生成视图视图树
     */
    @Override
    public void render(String ast) {
        // The dialog is created before the AST is checked, so it exists even when the parse below
        // fails.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(mContext.getString(R.string.ugc_mini_publish));
        //解析JSON-AST
        mLayoutManager = LayoutManager.b(ast);
        // An unparsable AST leaves the view resolver, input view and event handler pool unset.
        // Later calls that use them without a null check, such as the annotated handlers, would
        // then throw.
        if (mLayoutManager == null) {
            return;
        }
        //注册事件监听
        mLayoutManager.a(this);
        //注册表情解析器
        EmoticonParser emoticonParser = new EmoticonParser();
        mLayoutManager.d(emoticonParser);
        //根据JSON-AST和数据生成视图对象树
        mViewResolver = mLayoutManager.a(getContext(), null);

        //JSON数据转换
        if (mConfigJSONObject != null) {
            // Copies config into the view model and rebinds, so the first displayed view already
            // reflects the config.
            DataUtils.merge(mConfigJSONObject, mViewResolver.getViewModel().a());
            mViewResolver.bindData(mViewResolver.getViewModel().a());
        }

        mContainerView.displayView(mViewResolver.getView());

        // Must follow the data merge, because logic handlers are created from the merged top-level
        // entries.
        initLogics();

        //获取输入框对象
        mInputView = (EditText) mViewResolver.findViewResolverById("input").getView();
        mInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the text box collapses the bottom area so it does not compete with the
                // keyboard.
                hideBottomArea();
            }
        });

        mEventHandlerPool = new EventHandlerRegistry(mContext, mViewResolver);
        // Passes the tag at creation time; a later setTag does not reach this pool.
        mEventHandlerPool.setExtra(mTag);
    }

    @Override
    public void renderByUrl(String url) {
        mAcquireUiModel.load(url, this);
    }

    @Override
    public void onAcquireUiSuccess(String data) {
        render(data);
    }

    @Override
    public void hideBottomArea() {
        if (mViewResolver == null) {
            return;
        }
        JSONObject model = mViewResolver.getViewModel().a();
        JSONObject componentUi = model.getJSONObject("globalUi");
        if (componentUi != null) {
            String showType = componentUi.getString("showType");
            if (!"none".equals(showType)) {
                componentUi.put("showType", "none");
                mViewResolver.bindData(mViewResolver.getViewModel().a());
            }
        }
    }

    @Override
    public void setTag(Object tag) {
        mTag = tag;
    }

    @Override
    public void publish() {
        if (mSendViewResolver != null) {
            View view = mSendViewResolver.getView();
            if (view != null) {
                view.performClick();
            }
        }
    }

    private Object getTag() {
        return mTag;
    }

    private void initLogics() {
        // Cleared first so that calling this again after setConfig does not keep duplicate
        // handlers.
        mLogics.clear();
        JSONObject data = mViewResolver.getViewModel().a();
        if (data == null) {
            return;
        }
        Set<String> dataKeys = data.keySet();
        // Each top-level entry whose value is an object with a non-empty "type" is given to
        // LogicFactory; entries with no type, or where the factory returns null, are skipped.
        for (String key : dataKeys) {
            try {
                JSONObject model = data.getJSONObject(key);
                String type = model.getString("type");
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                LogicHandler logic = LogicFactory.createHandler(type, getContext(), model, mViewResolver);
                if (logic == null) {
                    continue;
                }
                mLogics.add(logic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mEventHandlerPool == null) {
            return;
        }
        for (EventHandler2 handler : mEventHandlerPool.getAllHandlers()) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setPublishCallback(PublishCallback publishCallback) {
        mPublishCallback = publishCallback;
    }

    @Override
    public void onDestory() {
        for (LogicHandler logic : mLogics) {
            logic.cancel();
        }
        ToastUtils2.cancel();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mEventHandlerPool != null) {
            for (EventHandler2 handler : mEventHandlerPool.getAllHandlers()) {
                handler.onDestroy();
            }
        }
        if (mLayoutManager != null) {
            mLayoutManager.c(this);
        }
    }

    @Override
    public void showSoftInput() {
        // Collapses the bottom panel first so the panel and the keyboard are not shown together.
        hideBottomArea();
        KeyboardUtils2.showKeyboard(getContext(), mInputView);
    }

    @Override
    public void hideSoftInput() {
        KeyboardUtils2.hideKeyboard(getContext(), null);
    }

    public void onKeyboardChange(boolean visible) {
    }

    @Override
    public void setConfig(JSONObject data) {
        mConfigJSONObject = data;
        if (mViewResolver != null) {
            DataUtils.merge(mConfigJSONObject, mViewResolver.getViewModel().a());
            mViewResolver.bindData(mViewResolver.getViewModel().a());
            initLogics();
        }
    }

    @a_2(a = "sendHandler")
    public void onSendHandler(ViewResolver resolver) {
        // Keeps only the first send resolver seen; publish later replays a click on it.
        if (mSendViewResolver == null) {
            mSendViewResolver = resolver;
        }
        for (LogicHandler logic : mLogics) {
            // Stops at the first handler that fails validation, so no request is sent and no
            // dialog is shown.
            if (logic.validate() == false) {
                return;
            }
        }
        KeyboardUtils2.hideKeyboard(getContext(), mInputView);
        if (mPublishCallback != null) {
            // The callback can veto the publish after validation by returning false.
            boolean prepareSuccess = mPublishCallback.onPrepare(mViewResolver.getViewModel().a());
            if (!prepareSuccess) {
                return;
            }
        }
        CountingCallback countingCallback = new CountingCallback(new LogicCallback() {
            @Override
            public void onSuccess() {
                // Reads apiName and version from the view model's "page" entry to choose the
                // remote API. The whole view model is then serialised into the single "submit"
                // parameter.
                PageViewModel pageModel = JSON.parseObject(mViewResolver.getViewModel().a().getJSONObject("page").toString(), PageViewModel.class);
                PublishRequest request = new PublishRequest(pageModel.submitApi.apiName, pageModel.submitApi.version);
                request.setNeedEcode(true);
                request.setNeedSession(true);
                request.setNeedLogin(true);
                Map<String, Serializable> params = new HashMap<>();
                params.put("submit", mViewResolver.getViewModel().a().toString());
                request.setParams(params);
                // The response comes back through this presenter's onSuccess or onError.
                UgcRequestClient.getInstance().request(request, ContainerPresenterImpl.this);
            }

            @Override
            public void onError(String msg) {
                mProgressDialog.dismiss();
                if (mPublishCallback != null) {
                    // A logic error carries only one message, so it is passed as both the code and
                    // the message.
                    mPublishCallback.onFailure(msg, msg);
                }
            }

        }, mLogics.size());
        // Shown before any handler runs, so every later outcome path dismisses it.
        mProgressDialog.show();
        for (LogicHandler logic : mLogics) {
                logic.execute(countingCallback);
        }
    }

    @a_2(a = "imageHandler")
    public void onImageHandler(ViewResolver resolver) {
        String key = getEventHandlerKey(resolver);
        // Looked up by the resolver's string key, so each view resolver gets its own handler
        // instance of the given class.
        EventHandler2 handler = mEventHandlerPool.getHandler(key, ImageAlbumHandler.class, resolver);
        KeyboardUtils2.hideKeyboard(getContext(), mInputView);
        if (handler != null) {
            handler.handleEvent();
        }
    }

    @a_2(a = "functionHandler")
    public void onFunctionHandler(ViewResolver resolver) {
        String key = getEventHandlerKey(resolver);
        EventHandler2 handler = mEventHandlerPool.getHandler(key, ActionHandler.class, resolver);
        KeyboardUtils2.hideKeyboard(getContext(), mInputView);
        if (handler != null) {
            handler.handleEvent();
        }
    }

    @a_2(a = "emojiHandler")
    public void onEmojiHandler(ViewResolver resolver) {
        String key = getEventHandlerKey(resolver);
        EventHandler2 handler = mEventHandlerPool.getHandler(key, EmojiHandler.class, resolver);
        KeyboardUtils2.hideKeyboard(getContext(), mInputView);
        if (handler != null) {
            handler.handleEvent();
        }
    }

    @a_2(a = "videoHandler")
    public void onVideoHandler(ViewResolver resolver) {
        String key = getEventHandlerKey(resolver);
        EventHandler2 handler = mEventHandlerPool.getHandler(key, VideoShowHandler.class, resolver);
        KeyboardUtils2.hideKeyboard(getContext(), mInputView);
        if (handler != null) {
            handler.handleEvent();
        }
    }

    @a_2(a = "itemHandler")
    public void onItemHandler(ViewResolver resolver) {
        String key = getEventHandlerKey(resolver);
        EventHandler2 handler = mEventHandlerPool.getHandler(key, ItemShareHandler.class, resolver);
        KeyboardUtils2.hideKeyboard(getContext(), mInputView);
        if (handler != null) {
            handler.handleEvent();
        }
    }

    @a_2(a = "changeHandler")
    public void onInputChangeHandler(ViewResolver resolver, Object[] args) {
        try {
            Object requestKey = resolver.getAttribute().get("vm");
            String key = requestKey.toString();
            // An empty key or an unknown entry leaves the model unchanged.
            if (TextUtils.isEmpty(key)) {
                return;
            }
            JSONObject model = resolver.getViewModel().a().getJSONObject(key);
            if (model == null) {
                return;
            }
            model.put("text", args[0].toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @a_2(a = "imageRemoveHandler")
    public void onImageRemoveHandler(ViewResolver resolver) {
        String key = getEventHandlerKey(resolver);
        EventHandler2 handler = mEventHandlerPool.getHandler(key, ImageRemoveHandler.class, resolver, false);
        if (handler != null) {
            handler.handleEvent();
        }
    }

    @a_2(a = "videoRemoveHandler")
    public void onVideoRemoveHandler(ViewResolver resolver) {
        String key = getEventHandlerKey(resolver);
        EventHandler2 handler = mEventHandlerPool.getHandler(key, VideoRemoveHandler.class, resolver, false);
        if (handler != null) {
            handler.handleEvent();
        }
    }

    @a_2(a = "itemRemoveHandler")
    public void onItemRemoveHandler(ViewResolver resolver) {
        String key = getEventHandlerKey(resolver);
        EventHandler2 handler = mEventHandlerPool.getHandler(key, ItemRemoveHandler.class, resolver, false);
        if (handler != null) {
            handler.handleEvent();
        }
    }

    @a_2(a = "imageAddHandler")
    public void onImageAddHandler(ViewResolver resolver) {
        String key = getEventHandlerKey(resolver);
        EventHandler2 handler = mEventHandlerPool.getHandler(key, ImagePublishHandler.class, resolver);
        if (handler != null) {
            handler.handleEvent();
        }
    }

    @a_2(a = "videoAddHandler")
    public void onVideoAddHandler(ViewResolver resolver) {
        String key = getEventHandlerKey(resolver);
        EventHandler2 handler = mEventHandlerPool.getHandler(key, RecorderNavHandler.class, resolver);
        if (handler != null) {
            handler.handleEvent();
        }
    }

    @a_2(a = "itemAddHandler")
    public void onItemAddHandler(ViewResolver resolver) {
        String key = getEventHandlerKey(resolver);
        EventHandler2 handler = mEventHandlerPool.getHandler(key, ShareGoodsHandler.class, resolver);
        if (handler != null) {
            handler.handleEvent();
        }
    }

    @a_2(a = "imagePreviewHandler")
    public void onImagePreviewHandler(ViewResolver resolver) {
        String key = getEventHandlerKey(resolver);
        EventHandler2 handler = mEventHandlerPool.getHandler(key, ImagePreviewHandler.class, resolver, false);
        if (handler != null) {
            handler.handleEvent();
        }
    }

    @a_2(a = "itemPreviewHandler")
    public void onItemPreviewHandler(ViewResolver resolver) {
        String key = getEventHandlerKey(resolver);
        EventHandler2 handler = mEventHandlerPool.getHandler(key, ItemPreviewHandler.class, resolver, false);
        if (handler != null) {
            handler.handleEvent();
        }
    }

    @a_2(a = "videoPreviewHandler")
    public void onVideoPreviewHandler(ViewResolver resolver) {
        String key = getEventHandlerKey(resolver);
        EventHandler2 handler = mEventHandlerPool.getHandler(key, VideoPreviewHandler.class, resolver, false);
        if (handler != null) {
            handler.handleEvent();
        }
    }

    @a_2(a = "onemoji")
    public void onEmoticonChangeHandler(ViewResolver resolver, Object[] args) {
        // The handler is given the input box each time before the event, so emoticons always
        // target the current input view.
        EmoticonInputHandler handler = (EmoticonInputHandler) mEventHandlerPool.getHandler(getEventHandlerKey(resolver), EmoticonInputHandler.class, resolver);
        if (handler != null) {
            handler.setEditText(mInputView);
            handler.handleEvent(args);
        }
    }

    @a_2(a = "keyboardHandler")
    public void onKeyboardHandler(ViewResolver resolver) {
        // Shows the keyboard on the input box after collapsing the bottom area.
        showSoftInput();
    }

    private String getEventHandlerKey(ViewResolver resolver) {
        // A resolver's string form is the handler pool key, so handlers are reused per resolver as
        // long as that string stays the same.
        return resolver.toString();
    }


    @Override
    public void onSuccess(PublishResponse publishResponse) {
        mProgressDialog.dismiss();
        if (mPublishCallback != null) {
            String data = publishResponse.getBody();
            try {
                // Lifts the nested model up to "data". Example: {"data":{"model":{"id":1}}}
                // becomes {"data":{"id":1}}. If the body does not parse, or lacks data or model,
                // the raw body is passed on unchanged.
                JSONObject resultObject = JSONObject.parseObject(data);
                if (resultObject != null) {
                    JSONObject dataObject = resultObject.getJSONObject("data");
                    if (dataObject != null) {
                        JSONObject modelObject = dataObject.getJSONObject("model");
                        if (modelObject != null) {
                            resultObject.put("data", modelObject);
                            data = resultObject.toJSONString();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mPublishCallback.onSuccess(data);
        }
        //清除临时的数据
        for (LogicHandler logic : mLogics) {
            // Logic data is cleared whether or not a callback is set.
            logic.clearData();
        }
        mInputView.setText("");
        JSONObject model = mViewResolver.getViewModel().a();
        JSONObject tabModel = model.getJSONObject("globalUi");
        if (tabModel != null) {
            // The panel is collapsed here without the change check of hideBottomArea, because the
            // bind below runs in any case.
            tabModel.put("showType", "none");
        }
        //刷新页面
        mViewResolver.bindData(mViewResolver.getViewModel().a());
    }

    @Override
    public void onError(PublishResponse publishResponse) {
        mProgressDialog.dismiss();
        if (mPublishCallback != null) {
            mPublishCallback.onFailure(publishResponse.getErrorCode(), publishResponse.getErrorMessage());
        }
    }
}
