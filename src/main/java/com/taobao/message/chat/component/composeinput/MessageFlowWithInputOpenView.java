/*
 * Assembles a chat screen inside the chat_container RelativeLayout: the input view pinned at the
 * bottom, the message flow above it, an optional animation layer, and two header containers
 * stacked just above the input. The layout starts inflating asynchronously in the constructor;
 * createView reuses that tree if it has finished and otherwise inflates synchronously. addSubViews
 * must run after createView, because it needs the stored runtimeContext and mView. Header views
 * are registered as FloatViewHolder entries, and every add or remove rebuilds both containers.
 * Only the highest-priority entries are shown, and each entry goes either below the flow,
 * shrinking it, or into a container drawn over the flow.
 */
package com.taobao.message.chat.component.composeinput;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.chat.FloatViewHolder;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.audiofloat.AudioFloatOpenComponent;
import com.taobao.message.chat.component.interactive.MsgLottieAnimationView;
import com.taobao.message.chat.component.pluginpanel.MPMessageMoreOptionsComponent;
import com.taobao.message.chat.component.recentimage.RecentImageComponent;
import com.taobao.message.chat.input.widget.interf.IAudioRecordPresenter;
import com.taobao.message.chat.input.widget.interf.IAudioRecordView;
import com.taobao.message.chat.input.widget.view.AudioRecordFloatView;
import com.taobao.message.chat.input.widget.view.AudioWithTextRecordFloatView;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageFlowWithInputOpenView extends BaseReactView<BaseState> {
    private RuntimeContext runtimeContext;

    /**
     * Registered header entries. Copy-on-write lets them be iterated while the list is replaced.
     * addChatInputHeader swaps in a new list instead of editing this one.
     */
    private List<FloatViewHolder> floatViewHolders = new CopyOnWriteArrayList<>();
    private InputContract.IInput chatInputOpenComponent;
    private MessageFlowContract.IMessageFlow messageFlowOpenComponent;
    private MPMessageMoreOptionsComponent messageMoreOptionsComponent;
    /**
     * Header container drawn over the bottom of the message flow. It is added after the flow, so
     * it overlays the flow without changing the flow's height. It is created lazily by
     * addChatInputHeader(Context).
     */
    LinearLayout chatInputHeaderShieldMessageFlow;
    /**
     * Header container that the message flow is anchored above, so anything placed here pushes the
     * flow up and shortens it.
     */
    private LinearLayout chatInputHeaderBelowMessageFlow;
    /**
     * The chat_container from the inflated layout; every add method attaches its children here.
     */
    private RelativeLayout mView;
    private View mRootView;
    /**
     * Written by the async inflation callback and read in createView. It is volatile so a write
     * from whichever thread delivers the callback is visible to createView.
     */
    private volatile boolean preInflated;


    /**
     * Inflation is kicked off before the components are stored. It uses the application context
     * because no activity is known yet.
     */
    public MessageFlowWithInputOpenView(InputContract.IInput chatInputOpenComponent, MessageFlowContract.IMessageFlow messageFlowOpenComponent) {
        preInflate();
        this.chatInputOpenComponent = chatInputOpenComponent;
        this.messageFlowOpenComponent = messageFlowOpenComponent;
    }

    /**
     * Inflates with a null parent, so the root gets no layout params here. The flag is raised only
     * after mRootView and mView are assigned, so createView sees both fields set once the flag is
     * true.
     */
    private void preInflate(){
        new MsgAsyncLayoutInflater(Env.getApplication()).inflate(R.layout.mp_message_flow_with_input_layout, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                mRootView = view;
                // A container already found by the synchronous fallback in createView is kept
                // rather than swapped for this tree's.
                if(mView == null) {
                    mView = (RelativeLayout)view.findViewById(R.id.chat_container);
                }
                preInflated = true;
                MessageLog.e("PreInflateOpt","MessageFlowWithInputOpenView preInflated!");
            }
        });
    }

    /**
     * No state-driven rendering; all layout work happens in createView, addSubViews and the public
     * add and remove methods.
     */
    @Override
    protected void render(View view, @Nullable BaseState baseState) {

    }
    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup root) {
        this.runtimeContext = runtimeContext;
        // a finished pre-inflation is used as is
        if(!preInflated){
            if(Env.isDebug()){
                MessageLog.e("PreInflateOpt","MessageFlowWithInputOpenView preInflate not finished!");
            }
            // Fallback inflation with the runtime context, with a null root, so the caller
            // attaches it and assigns its params.
            mRootView = LayoutInflater.from(runtimeContext.getContext()).inflate(R.layout.mp_message_flow_with_input_layout,null);
            if(mRootView != null) {
                mView = (RelativeLayout) mRootView.findViewById(R.id.chat_container);
            }
        }
        return mRootView;
    }

    /**
     * The order matters. The input goes first because the flow, the interactive layer and both
     * headers anchor ABOVE chat_input_id. The headers come after the flow because
     * addChatInputHeader(Context) rewrites the layout params the flow received in addMessageFlow.
     * In a RelativeLayout, later children also draw on top.
     */
    public void addSubViews() {
        addChatInput(runtimeContext.getContext());
        addMessageFlow();
        addInteractiveView(runtimeContext.getContext());
        addChatInputHeader(runtimeContext.getContext());
        considerAddAudioFloatV2();
    }

    /**
     * The layer is added only if the class resolves by reflection. Any Throwable, such as
     * ClassNotFoundException, is swallowed and the screen is built without it.
     */
    private void addInteractiveView(@NonNull Context context) {
        try {
            Class clazz = Class.forName("com.taobao.android.animationkit.GuardedLottieAnimationView");
            if (clazz != null) {
                // Fills the area above the input. alignWithParent makes it fall back to the parent
                // edge if the anchor is missing or GONE.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_id);
                layoutParams.alignWithParent = true;
                MsgLottieAnimationView messageInteractiveView = new MsgLottieAnimationView(context);
                messageInteractiveView.setId(R.id.mp_chat_interactive);
                mView.addView(messageInteractiveView, layoutParams);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Gives the input view the fixed id chat_input_id, which every other child uses as its
     * vertical anchor.
     */
    private void addChatInput(@NonNull Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View chatInputView = chatInputOpenComponent.getUIView();
        chatInputView.setId(R.id.chat_input_id);
        mView.addView(chatInputView, layoutParams);
    }

    /**
     * Creates both header containers, each anchored above the input. The below container gets the
     * chat background colour, and the flow is re-anchored above it. The shield container is added
     * last, so it is drawn over the flow.
     */
    private void addChatInputHeader(Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_id);
        layoutParams.alignWithParent = true;
        chatInputHeaderBelowMessageFlow = new LinearLayout(context);
        chatInputHeaderBelowMessageFlow.setOrientation(LinearLayout.VERTICAL);
        chatInputHeaderBelowMessageFlow.setId(R.id.chat_input_header_below_msg_flow);
        chatInputHeaderBelowMessageFlow.setBackgroundColor(ContextCompat.getColor(context, R.color.mp_chat_bg_color));
        mView.addView(chatInputHeaderBelowMessageFlow, layoutParams);
        // The cast holds because addMessageFlow added the flow with RelativeLayout params.
        // addRule(ABOVE) replaces the earlier ABOVE chat_input_id rule in that same slot.
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) messageFlowOpenComponent.getUIView()
            .getLayoutParams();
        relativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_header_below_msg_flow);
        relativeLayoutParams.alignWithParent = true;
        messageFlowOpenComponent.getUIView().setLayoutParams(relativeLayoutParams);
        //盖在消息列表上面的view
        RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        inputLayoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_id);
        inputLayoutParams.alignWithParent = true;
        chatInputHeaderShieldMessageFlow = new LinearLayout(context);
        chatInputHeaderShieldMessageFlow.setOrientation(LinearLayout.VERTICAL);
        chatInputHeaderShieldMessageFlow.setId(R.id.chat_input_header_shield_msg_flow);
        mView.addView(chatInputHeaderShieldMessageFlow, inputLayoutParams);
        // Elevation is in pixels. On platforms that support it, it lifts the input in z-order over
        // the headers and flow.
        ViewCompat.setElevation(mView.findViewById(R.id.chat_input_id), 5);
    }

    /**
     * Anchored to the right, above the below-header container with a 7dp right margin, so it moves
     * up as influencing headers appear. Nothing is added if the component has no view.
     */
    public void addRecentImage(RecentImageComponent recentImageComponent) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_header_below_msg_flow);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = DisplayUtil.dip2px(7);
        if (recentImageComponent.getUIView() != null) {
            mView.addView(recentImageComponent.getUIView(), layoutParams);
        }
    }

    /**
     * Starts as match-parent above the input. addChatInputHeader(Context) and the visibility
     * setters later swap its ABOVE anchor.
     */
    private void addMessageFlow() {
        RelativeLayout.LayoutParams messageFlowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        messageFlowLayoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_id);
        messageFlowLayoutParams.alignWithParent = true;
        messageFlowOpenComponent.getUIView().setId(R.id.chat_message_flow);
        mView.addView(messageFlowOpenComponent.getUIView(), messageFlowLayoutParams);
    }


    /**
     * Centred over the whole container; skipped when the component has no view.
     */
    public void addAudioFloat(AudioFloatOpenComponent audioFloatOpenComponent) {
        if (audioFloatOpenComponent.getUIView() == null) {
            return;
        }
        RelativeLayout.LayoutParams audioFloatParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        audioFloatParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mView.addView(audioFloatOpenComponent.getUIView(), audioFloatParams);
    }

    /**
     * Looks the image view up in mRootView. An empty URL, as judged by TextUtils.isEmpty, leaves
     * the current image unchanged.
     */
    public void setBackground(String bgUrl) {
        if (mRootView != null) {
            TUrlImageView backgroundImage = mRootView.findViewById(R.id.iv_chat_component);
            if (backgroundImage != null && !TextUtils.isEmpty(bgUrl)) {
                backgroundImage.setImageUrl(bgUrl);
            }
        }
    }


    /**
     * Runs only when ChatComponent.inputV2 is set. The float is attached to the activity's
     * android.R.id.content rather than mView, so it is centred over the whole window.
     */
    private void considerAddAudioFloatV2() {
        if (!ChatComponent.inputV2) {
            return;
        }
        Activity containerContext = runtimeContext.getContext();
        if (containerContext == null) {
            return;
        }
        ViewGroup contentView = containerContext.getWindow().getDecorView().findViewById(android.R.id.content);
        // Returns early when a view with id mp_chat_audio_record_float is already present in the
        // content view.
        if (contentView.findViewById(R.id.mp_chat_audio_record_float) != null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        FrameLayout frameLayout;
        // Picks the text-capable float view when the configured audio media provider reports
        // isSupportNls, and the plain float view otherwise.
        if (ConfigManager.getInstance().getAudioMediaProvider().isSupportNls()) {
            AudioWithTextRecordFloatView audioRecordFloatView = new AudioWithTextRecordFloatView(containerContext);
            // Forwards each record-state change to the presenter of whatever view currently has id
            // mp_chat_audio_record. That view is looked up on every call; the event is dropped if
            // it is absent, is not an IAudioRecordView, or has no presenter.
            audioRecordFloatView.setEventDispatcher(new IAudioRecordPresenter() {
                @Override
                public void processRecordStateChange(int event, @Nullable String[] extra) {
                    IAudioRecordPresenter presenter = null;
                    if (contentView.findViewById(R.id.mp_chat_audio_record) instanceof IAudioRecordView) {
                        presenter = ((IAudioRecordView) contentView.findViewById(R.id.mp_chat_audio_record)).getPresenter();
                    }
                    if (presenter == null) {
                        return;
                    }
                    presenter.processRecordStateChange(event, extra);
                }

                @Override
                public void initTouchListener(View recordView) {
                    //No-op
                }
            });
            frameLayout = audioRecordFloatView;
        } else {
            AudioRecordFloatView audioRecordFloatView = new AudioRecordFloatView(containerContext);
            frameLayout = audioRecordFloatView;
        }
        contentView.addView(frameLayout, layoutParams);
    }

    /**
     * @param view               ,
     * @param influenceMsgHeight , Header的出现/消失，是否会影响消息列表高度
     *                           true时，Header出现/消失按照正常布局
     *                           false时，Header出现/消失，不影响消息列表高度(输入框布局高度改变，盖住消息列表)
     */
    public void addChatInputHeader(View view, boolean influenceMsgHeight) {
        // Index 0 inserts the header at the top of its vertical container. It is added at DEFAULT
        // priority without animation.
        addChatInputHeader(view, influenceMsgHeight, 0, Priority.DEFAULT, false);
    }

    /**
     * Same as addChatInputHeader but takes the animated path in updateChatInputHeader.
     */
    public void addChatInputHeaderWithAnimation(View view, boolean influenceMsgHeight) {
        addChatInputHeader(view, influenceMsgHeight, 0, Priority.DEFAULT, true);
    }


    /**
     * Ignores a null view, and does nothing if the same instance (compared by identity) is already
     * registered. Any existing entry with the same influenceMsgHeight and the same priority is
     * replaced, so each pair has at most one entry. Example: with [A below/DEFAULT, B
     * shield/DEFAULT], adding C below/DEFAULT yields [B, C].
     */
    public void addChatInputHeader(View view, boolean influenceMsgHeight, int index, @Priority
        int priority, boolean animate) {
        if (view == null) {
            return;
        }
        if (floatViewHolders == null) {
            floatViewHolders = new ArrayList<>();
        }
        // A one-element array, because the anonymous consumer cannot assign a local variable.
        boolean[] isContain = new boolean[1];
        JAVA8.forEach(floatViewHolders, new JAVA8.Consumer<FloatViewHolder>() {
            @Override
            public void accept(FloatViewHolder holder) {
                if (view == holder.view) {
                    isContain[0] = true;
                }
            }
        });
        if (isContain[0]) {
            return;
        }
        // Detached first so the view can later be added to a header container without already
        // having a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Keeps every holder that differs in either influenceHeight or priority; the new holder is
        // appended last.
        List<FloatViewHolder> holderList = new CopyOnWriteArrayList<>();
        for (FloatViewHolder holder : floatViewHolders) {
            if (holder.influenceHeight != influenceMsgHeight || holder.priority != priority) {
                holderList.add(holder);
            }
        }
        FloatViewHolder viewHolder = new FloatViewHolder();
        viewHolder.view = view;
        viewHolder.influenceHeight = influenceMsgHeight;
        viewHolder.showIndex = index;
        viewHolder.priority = priority;
        holderList.add(viewHolder);
        floatViewHolders = holderList;
        // Listeners get the new holder before the containers are rebuilt.
        dispatch(new BubbleEvent<FloatViewHolder>("event.input.holder.add", viewHolder));
        updateChatInputHeader(animate);
    }

    /**
     * Creates the containers if they are missing, empties both, then collects only the holders
     * with the highest priority. Trace: [DEFAULT h1, HIGH h2, DEFAULT h3] gives max LOW→DEFAULT
     * with [h1], then HIGH clears the list to [h2], and h3 is skipped. Lower entries stay
     * registered and return once the higher ones are removed.
     */
    private void updateChatInputHeader(boolean animate) {
        if (chatInputHeaderBelowMessageFlow == null || chatInputHeaderShieldMessageFlow == null) {
            if (runtimeContext != null) {
                addChatInputHeader(runtimeContext.getContext());
            }
        }
        chatInputHeaderBelowMessageFlow.removeAllViews();
        chatInputHeaderShieldMessageFlow.removeAllViews();
        @Priority
        int maxLevelPriority = Priority.LOW;
        List<FloatViewHolder> holderList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(floatViewHolders)) {
            for (FloatViewHolder holder : floatViewHolders) {
                if (holder.priority > maxLevelPriority) {
                    maxLevelPriority = holder.priority;
                    holderList.clear();
                }
                if (holder.priority == maxLevelPriority) {
                    holderList.add(holder);
                }
            }
        }
        // For holders added through addChatInputHeader, this list has at most one entry per
        // container, since entries are unique per influence and priority pair.
        if (!CollectionUtil.isEmpty(holderList)) {
            if (!animate) {
                addViewFromHolders(holderList);
                return;
            }
            FloatViewHolder belowMsgFlowViewHolder = null;
            FloatViewHolder shieldMsgFlowViewHolder = null;
            // The animated path needs one below holder and one shield holder. The shield view must
            // have no parent, which is true after removeAllViews unless it sits elsewhere;
            // otherwise the views are placed plainly.
            for (FloatViewHolder holder : holderList) {
                if (holder.influenceHeight) {
                    belowMsgFlowViewHolder = holder;
                } else {
                    if (holder.view != null && holder.view.getParent() == null) {
                        shieldMsgFlowViewHolder = holder;
                    }
                }
            }
            if (belowMsgFlowViewHolder == null || shieldMsgFlowViewHolder == null) {
                addViewFromHolders(holderList);
                return;
            }

            final FloatViewHolder finalShieldHolder = shieldMsgFlowViewHolder;
            final FloatViewHolder finalBelowHolder = belowMsgFlowViewHolder;

            // The below view is shown at once and faded from 1 to 0.1 over 100ms. Only when that
            // ends is the shield view attached.
            chatInputHeaderBelowMessageFlow.addView(finalBelowHolder.view, finalBelowHolder.showIndex == -1 ?
                chatInputHeaderBelowMessageFlow.getChildCount() : finalBelowHolder.showIndex);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(finalBelowHolder.view, "alpha", 1f, 0.1f).setDuration
                (100);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    final View view = finalShieldHolder.view;
                    // Detaches again in case the view was reattached during the 100ms fade.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    chatInputHeaderShieldMessageFlow.addView(view, finalShieldHolder.showIndex == -1 ?
                            chatInputHeaderShieldMessageFlow.getChildCount() : finalShieldHolder.showIndex);
                    // Waits for a layout that gives the shield view a real height before
                    // animating. Zero-height passes are ignored and the listener stays attached.
                    view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            int addHeight = view.getHeight();
                            //高度变化
                            if (addHeight > 0) {
                                // Removed on the first positive height so the animation runs only
                                // once.
                                view.removeOnLayoutChangeListener(this);
                                // The container slides from the height difference to 0 over 400ms.
                                // Example: shield 120px and below 80px start the container 40px
                                // low.
                                ObjectAnimator.ofFloat(chatInputHeaderShieldMessageFlow, "translationY",
                                        addHeight - finalBelowHolder.view.getHeight(), 0)
                                        .setDuration(400).start();
                                // INVISIBLE keeps its layout space while hidden, until the delayed
                                // start 100ms later. Then the view slides up from its own height
                                // over 300ms while fading from 0.1 to 1.
                                view.setVisibility(View.INVISIBLE);
                                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "translationY", addHeight,
                                        0f).setDuration(300);
                                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "alpha", 0.1f,
                                        1f).setDuration(100);
                                final AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.playTogether(objectAnimator1, objectAnimator2);
                                view.postDelayed(() -> {
                                    animatorSet.start();
                                    view.setVisibility(View.VISIBLE);
                                }, 100);
                                // Restores the below view's alpha, which the first fade left at
                                // 0.1.
                                finalBelowHolder.view.setAlpha(1.0f);
                            }
                        }
                    });
                }
            });
            objectAnimator.start();
        }
    }

    /**
     * A showIndex of -1 appends to the end; any other value is used as the child index, where 0 is
     * the top of the vertical container. The parameter shadows the field.
     */
    private void addViewFromHolders(List<FloatViewHolder> floatViewHolders) {
        if (!CollectionUtil.isEmpty(floatViewHolders)) {
            for (FloatViewHolder holder : floatViewHolders) {
                if (holder.influenceHeight) {
                    chatInputHeaderBelowMessageFlow.addView(holder.view, holder.showIndex == -1 ?
                        chatInputHeaderBelowMessageFlow.getChildCount() : holder.showIndex);
                } else {
                    chatInputHeaderShieldMessageFlow.addView(holder.view, holder.showIndex == -1 ?
                        chatInputHeaderShieldMessageFlow.getChildCount() : holder.showIndex);
                }
            }
        }
    }

    /**
     * Drops every holder whose view is this same instance, then rebuilds without animation.
     * Removing the top-priority entry lets lower-priority ones show again.
     */
    public void removeChatInputHeader(View view, boolean animate) {
        if (view == null) {
            return;
        }
        if (floatViewHolders == null) {
            floatViewHolders = new ArrayList<>();
        }
        floatViewHolders = JAVA8.filter(floatViewHolders, new JAVA8.Predicate<FloatViewHolder>() {
            @Override
            public boolean test(FloatViewHolder holder) {
                return holder.view != view;
            }
        });
        updateChatInputHeader(false);
    }


    /**
     * Keeps the component for setMessageMoreOptionMenuVisibility, which must be called after this.
     * The menu is pinned to the parent bottom with a fixed height from
     * mp_chat_msg_more_option_menu_height, and detached from any earlier parent first.
     */
    public void addMessageMoreOptionMenu(MPMessageMoreOptionsComponent messageMoreOptionsMenu) {
        this.messageMoreOptionsComponent = messageMoreOptionsMenu;
        RelativeLayout.LayoutParams messageFlowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                messageMoreOptionsMenu.getRuntimeContext().getContext().getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_more_option_menu_height)
        );
        messageFlowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View menuView = messageMoreOptionsMenu.getViewImpl().getView();
        menuView.setId(R.id.mp_chat_msg_more_option_menu);
        if (menuView.getParent() != null) {
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        }
        mView.addView(menuView, messageFlowParams);
    }

    /**
     * Showing re-anchors the flow above the menu. Hiding only sets the menu GONE; the flow keeps
     * that anchor until setChatInputVisibility(true) points it back at the header container.
     */
    public void setMessageMoreOptionMenuVisibility(boolean visible) {
        if (visible) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) messageFlowOpenComponent.getUIView()
                    .getLayoutParams();
            relativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.mp_chat_msg_more_option_menu);
            relativeLayoutParams.alignWithParent = true;
            messageFlowOpenComponent.getUIView().setLayoutParams(relativeLayoutParams);
        }

        messageMoreOptionsComponent.getViewImpl().getView()
                .setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    /**
     * Toggles only the below-header container, leaving the shield one as is, and does nothing
     * before the headers exist. RelativeLayout skips a GONE anchor and follows its own ABOVE rule,
     * so the flow then sits directly above the input.
     */
    @MainThread
    public void setInputHeaderVisibility(boolean visibility) {
        if (chatInputHeaderBelowMessageFlow == null) {
            return;
        }
        chatInputHeaderBelowMessageFlow.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the input and both header containers together, so it needs addSubViews to
     * have run. Showing also restores the flow's anchor above the below-header container.
     */
    public void setChatInputVisibility(boolean visibility) {
        chatInputOpenComponent.getUIView().setVisibility(visibility ? View.VISIBLE: View.GONE);
        chatInputHeaderBelowMessageFlow.setVisibility(visibility ? View.VISIBLE : View.GONE);
        chatInputHeaderShieldMessageFlow.setVisibility(visibility ? View.VISIBLE: View.GONE);
        if(visibility) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)messageFlowOpenComponent.getUIView()
                    .getLayoutParams();
            relativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_header_below_msg_flow);
            relativeLayoutParams.alignWithParent = true;
            messageFlowOpenComponent.getUIView().setLayoutParams(relativeLayoutParams);
        }
    }

    /**
     * Returns the live field list. Each add assigns a new list, so a reference held across later
     * changes can be out of date.
     */
    public List<FloatViewHolder> getInputHeaders() {
        return floatViewHolders;
    }

    /**
     * Matches the tag stored under key R.string.input_header_name. It checks every registered
     * holder, including ones currently hidden because of priority.
     */
    public boolean containInputHeader(@NonNull String name) {
        for (FloatViewHolder holder : floatViewHolders) {
            if (holder.view != null) {
                if (name.equals(holder.view.getTag(R.string.input_header_name))) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Retained only at source level for lint. A larger value wins in updateChatInputHeader, and
     * LOW is the starting maximum, so an all-LOW set is still shown.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Priority.LOW, Priority.DEFAULT, Priority.HIGH})
    public @interface Priority {
        int LOW = 0;
        int DEFAULT = 1;
        int HIGH = 2;
    }
}
