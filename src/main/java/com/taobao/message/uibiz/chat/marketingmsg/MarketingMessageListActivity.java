/*
 * Shows a full-screen layer that lists only a given set of merged messages. onReady parses the
 * launch intent into a Bundle through ChatIntentParser, and the first result drives render. render
 * feeds the Bundle to a DynamicContainer and injects a message flow component limited to the ids
 * in the URI's mergeMessageIds query. It then renders a fixed page config, inflates the layout and
 * plays the enter animation. The container's view joins the layout only once that animation ends,
 * and the close button, back and other keys all leave through close.
 */
package com.taobao.message.uibiz.chat.marketingmsg;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.IMessageVOModel;
import com.taobao.message.chat.page.chat.PageConfigManager;
import com.taobao.message.chat.page.chat.chatparser.ChatIntentParser;
import com.taobao.message.chat.page.chat.chatparser.ParserResult;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.dynamic.component.IComponentFactory;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uikit.popup.LayerAnim;
import com.taobao.message.uikit.util.ActivityUtil;
import com.taobao.message.uikit.util.DensityUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Activity that support geting page from static layer info
 */
public class MarketingMessageListActivity extends MessageBaseActivity implements INeedDynamicContainer {
    public static final String DEFAULT_ID = "mpm_chat_page_quickchat";

    private static final String TAG = "MarkingMessage";
    /**
     * Starts at 1, so the first parse result decrements it to 0 and renders. Any later emission
     * drives it negative and is dropped, so at most one result renders for each counter.
     */
    private AtomicInteger mParseCount = new AtomicInteger(1);
    /**
     * Page container. onReady replaces it and destroys the earlier one first.
     */
    private DynamicContainer mContainer;

    private Map<String, Object> contextMap = new ConcurrentHashMap<>();
    private ViewGroup mViewContainer;
    private ViewGroup mBackgroundGroupView;
    private LinearLayout mChatLayer;
    private LayerAnim mAnim;
    private View mRootView;
    private Disposable mDisposable;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected void onReady() {
        if(mContainer != null){
            mContainer.onDestroy();
        }
        // The container must exist before parsing starts, because render and getDynamicContainer
        // both read it.
        mContainer = new DynamicContainer(this, getIdentifier(), true);
        mDisposable = new ChatIntentParser(getIdentifier(), contextMap).parse(this)
            .subscribe(new Consumer<ParserResult>() {
                @Override
                public void accept(ParserResult parserResult) throws Exception {
                    if (mParseCount.decrementAndGet() != 0) {
                        return;
                    }
                    render(parserResult.result);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    // A parse failure closes the page, since nothing can be rendered without the
                    // parsed params.
                    finish();
                }
            });
    }

    /**
     * Reads a JSON array of ids from the mergeMessageIds query parameter, so ["a","b"] gives a
     * two-item list. It registers a MergeMessageListComponent under the id of the page's default
     * message flow component, so the list is built from those ids.
     */
    private void injectComponents(IComponentFactory componentFactory){
        String mergeMessageIdListString = "";
        Uri data = getIntent().getData();
        if(data != null){
            mergeMessageIdListString = data.getQueryParameter("mergeMessageIds");
        }
        List<String> mergeMessageIds = JSON.parseArray(mergeMessageIdListString, String.class);
        componentFactory.injectComponent(new MergeMessageListComponent(mergeMessageIds), "DefaultMessageFlowComponent");
    }

    @Override
    public OpenContext getDynamicContainer() {
        return mContainer;
    }

    /**
     * Order matters here. Init params go in before components are injected and layers rendered.
     * initView must run before setContentView and onComponentLoaded, which use the views it looks
     * up.
     */
    protected void render(Bundle bundle) {
        mContainer.setInitParams(bundle);
        injectComponents(mContainer.getComponentFactory());
        // The layout comes from this fixed config key, not from DEFAULT_ID or the parsed params.
        PageConfigInfo pageConfig = PageConfigManager.get("mpm_marking_merge_msg_list");
        mContainer.render(pageConfig.layers);
        initView();
        setContentView(mRootView);
        onComponentLoaded();
    }

    private void initView() {
        mRootView =  LayoutInflater.from(this).inflate(R.layout.layer_merge_messages, null, false);
        mViewContainer = mRootView.findViewById(R.id.msg_container);
        mBackgroundGroupView = mRootView.findViewById(R.id.msg_layer_backround_group);
        mChatLayer = mRootView.findViewById(R.id.chatLayer);
        mChatLayer.setPadding(0, DensityUtil.dip2px(this, 48), 0, 0);//填充顶部header
        mRootView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Finishes the activity, through the exit animation when mAnim exists. Zeroing the pending
     * transition keeps the system window animation from playing over the layer's own. The
     * isFinishing checks keep finish from running twice.
     */
    private void close(){
        if (!isFinishing()) {
            this.overridePendingTransition(0, 0);
        }
        if(mAnim != null){
            mAnim.close(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Hides the container view as the exit animation starts, so its content does
                    // not linger while the layer animates out.
                    if(mContainer.getView() != null){
                        mContainer.getView().setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isFinishing()) {
                        finish();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        } else {
            if (!isFinishing()) {
                this.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Builds the animator once and keeps it for close. The container view is captured now but
     * added to messageflow_container only in onAnimationEnd, so the list appears after the enter
     * animation. With no container view, nothing is added.
     */
    protected void onComponentLoaded() {
        final View superView = mContainer.getView();
        if(mAnim == null){
            mAnim =new LayerAnim(this, mBackgroundGroupView, mViewContainer, mRootView.findViewById(R.id.chatLayer));
        }
        mAnim.start(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                if (superView != null) {
                    final ViewGroup messageFlowContainer = mRootView.findViewById(R.id.messageflow_container);
                    messageFlowContainer.addView(superView);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }


    /**
     * The back key on the only activity in the task falls through to default handling. Every other
     * key event, including back with more activities in the task, closes this page and is
     * consumed. An exception while checking is swallowed, and the key is still reported as
     * handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK && ActivityUtil.getActivityNumInCurTask(this) == 1) {
                return super.onKeyDown(keyCode, event);
            } else {
                close();
                return true;
            }
        } catch (Throwable t) {
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a parse result that arrives after destruction from rendering into a dead
        // activity.
        if(mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Message flow component whose model is built lazily from the fixed id list on the first
     * getModelImpl call and reused after that.
     */
    private static class MergeMessageListComponent extends MessageFlowComponent{
        private List<String> messageIdList;
        public MergeMessageListComponent(List<String> messageIdList){
            this.messageIdList = messageIdList;
        }
        @Override
        protected IMessageVOModel getModelImpl() {
            if (mIMessageVOModel == null) {
                mIMessageVOModel = new MergeMessageListVOModel(messageIdList);
            }
            return mIMessageVOModel;
        }

        @Override
        public boolean isEnableImmersiveSendTime() {
            return true;
        }
    }
}
