/*
 * Hosts the chat panel for an official account. On mount it copies any conversation from props
 * into the page params, reads the target, biz type, identity and data source back from those
 * params, inflates the root layout and fills the shared header. It then resolves the conversation,
 * either from what it already has or through an async lookup, before it creates the
 * MessageFlowWithInput child and attaches the child's view. afterConversationReady is guarded by a
 * flag so the child is built once, however many paths reach it. For content-official biz types the
 * panel is opened and closed through bottom-menu events; for the others it slides in and out with
 * animations and marks the conversation read.
 */
package com.taobao.message.official;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.composeinput.dynamic.ChatConfigManager;
import com.taobao.message.chat.component.composeinput.dynamic.DynamicChatInputProviderImpl;
import com.taobao.message.chat.component.expression.ExpressionComponent;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.notification.system.MsgNotifyManager;
import com.taobao.message.chat.page.chat.PageConfigManager;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.chat.util.RxUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.annotation.annotaion.Service;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.task.SimpleTaskDataTemplate;
import com.taobao.message.uikit.util.ActivityLeakSolution;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.request.d;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exported under NAME with preload enabled. The AccountProps it receives can carry a ready
 * conversation and the entity type that the layer reads on mount.
 */
@ExportComponent(name = OfficialChatLayer.NAME, preload = true)
public class OfficialChatLayer extends BaseLayer<AccountProps> {


  /**
   * Bubbled once by afterConversationReady, and only for service-official biz types, with
   * mConversationIdentifier as the payload.
   */
  public static final String EVENT_OFFICIAL_CHAT_CONVERSATION_READY = "event.official.chat.conversationReady";

  public static final String NAME = "layer.message.official.chat";

  private static final String TAG = "OfficialChatLayer";

  /**
   * Notify event that opens the panel through showFloatChatComponent(true).
   */
  public static final String EVENT_SWITCH = "event.message.official.menuSwitch";

  /**
   * These fields are package-private so the generated binder in the same package can assign them
   * when InjectHelper.injectService runs in componentWillMount.
   */
  @Service
  ITemplateSyncService mTemplateSyncService;
  @Service
  IUnitCenterService mUnitCenterService;

  private IGroupMemberService groupMemberService;
  private DynamicChatInputProviderImpl dynamicChatInputProvider;
  /**
   * May stay null until an async lookup completes. Enter, leave and mark-read all check it before
   * acting.
   */
  Conversation mConversation;
  ConversationIdentifier mConversationIdentifier;
  private FrameLayout mChatView;
  private View mContainerAnchor,mContainerBG;
  private Activity mContext;
  private ViewGroup mRootView;
  private ChatContract.IChat mMessageFlowWithInput;
  private View mMessageFlowWithInputView;
  CompositeDisposable mDisposable = new CompositeDisposable();
  private int mBizType;
  private String mIdentity;
  private String mDataSource;
  private String mEntityType;
  private String mTargetId;
  private String mTargetType;
  private Target mTarget;
  /**
   * Placeholder label that componentWillMount replaces with the localized string before
   * handleInputTextChanged can use it.
   */
  private String senText = "send";
  /**
   * Set to true only for service-official biz types. While it is true, unmount marks the
   * conversation read only when the forceMarkReaded switch is "1".
   */
  private boolean hasFloatWindow = false;
  /**
   * When this is false and the biz type is not content-official, the chat view is kept hidden.
   */
  private boolean mIsSubScribe ;
  /**
   * Makes afterConversationReady run its body at most once, even when both the direct mount path
   * and a lookup callback reach it.
   */
  private boolean mConversationReadyHandled = false;


  public static final String NOTIFY_EVENT_SHOW_CHAT = "component.official.show.chat";
  public static final String NOTIFY_EVENT_CLOSE_CHAT = "component.official.close.chat";
  public static final String NOTIFY_EVENT_SUBSCRIBE = "component.official.subscribe";

  /**
   * The order matters here. The props conversation is stored in the params before initData reads
   * them, services are injected with mIdentity before any lookup, and a missing data source or
   * identity finishes the activity before any conversation work starts.
   */
  @Override
  public void componentWillMount(AccountProps props) {
    if (props.conversation != null) {
      mConversation = props.conversation;
      // initData reads "conversation" back from these params, so this step is what lets it derive
      // mConversationIdentifier from a props conversation.
      getRuntimeContext().getParam().putSerializable("conversation", mConversation);
      getRuntimeContext().getParam().putSerializable("conversation_code", mConversation.getConversationCode());
    }

    super.componentWillMount(props);
    senText = getRuntimeContext().getContext().getString(R.string.alimp_chat_input_item_send);
    initData();
    InjectHelper.injectService(this, mIdentity);

    if (mDataSource == null || mIdentity == null) {
      if (getRuntimeContext().getContext() != null) {
        getRuntimeContext().getContext().finish();
      }
      return;
    }
    // A lookup runs when no conversation is known, or when the entity type is "UU" even though
    // props supplied one. The result arrives through conversationLookupCallback, which posts
    // afterConversationReady.
    if (mConversation == null || "UU".equals(props.entityType)) {

      MsgSdkAPI.getInstance().getDataService(IConversationService.class, mIdentity, mDataSource)
          .listConversationByIdentifiers(Arrays.asList(new ConversationIdentifier(mTarget,
              String.valueOf(mBizType), mEntityType)), null, conversationLookupCallback());
    } else {
      afterConversationReady();
    }
  }

  /**
   * Takes the first conversation found and, once complete, records its identifier and posts
   * afterConversationReady to the UI thread.
   */
  private DataCallback<List<Conversation>> conversationLookupCallback() {
    return new DataCallback<List<Conversation>>() {
      @Override
      public void onData(List<Conversation> data) {
        // Only the first match is kept. A null or empty list leaves mConversation as it was, so a
        // conversation set earlier survives the lookup.
        if (data != null && data.size() > 0) {
          mConversation = data.get(0);
        }
      }

      @Override
      public void onComplete() {
        // If nothing was found, the callback does nothing more, and this lookup never builds the
        // panel.
        if (mConversation != null) {
          mConversationIdentifier = mConversation.getConversationIdentifier();


          // afterConversationReady ends up creating and attaching views, so the callback moves
          // that work to the main thread.
          UIHandler.postMain(new Runnable() {
            @Override
            public void run() {
              afterConversationReady();
            }
          });
        }
      }

      @Override
      public void onError(String errorCode, String errorMsg, Object data) {
        // A failed lookup is only logged, and the child component is not created on this path.
        MessageLog.e(TAG, "enterConversation failed:" + errorCode + ", " + errorMsg);
      }
    };
  }


  /**
   * Registers the input provider first, then waits for the runtime to deliver the
   * MessageFlowWithInput child. Only an IChat passes ofType. When it arrives it is stored,
   * assembled into this layer, and its view is attached by initViews.
   */
  private void createComponent() {
    initProvider();
    mDisposable.add(getRuntimeContext()
        .getComponent("component.message.chat.MessageFlowWithInput", "DefaultChatComponent")
        .ofType(ChatContract.IChat.class)
        .subscribe(chat -> {
          mMessageFlowWithInput = chat;
          assembleComponent(mMessageFlowWithInput);
          initViews();
        }));

  }



  /**
   * Runs on mount before the conversation is resolved. It sets up the views, copies the session
   * fields out of the params, subscribes to the page lifecycle and, for a top-level layer, fills
   * the header from the target's profile.
   */
  private void initData() {
    mContext = getRuntimeContext().getContext();
    mRootView = (ViewGroup) (LayoutInflater.from(getRuntimeContext().getContext())).inflate(R.layout.official_floatchat_layout, null);
    mChatView = (FrameLayout) mRootView.findViewById(R.id.chat_content);
    mContainerBG = mRootView.findViewById(R.id.chat_container_bg);
    mContainerAnchor = mRootView.findViewById(R.id.chat_container_anchor);
    // Tapping the anchor area outside the panel first bubbles the close-chat event with false,
    // then hides the panel.
    mContainerAnchor.setOnClickListener(view -> {
      dispatch(new BubbleEvent<>(NOTIFY_EVENT_CLOSE_CHAT,false));
      showFloatChatComponent(false);
    });




    Bundle bundle = getRuntimeContext().getParam();
    mTargetId = bundle.getString("targetId");
    mTargetType = bundle.getString("targetType");
    mTarget = Target.obtain(mTargetType, mTargetId);
    mDataSource = ChatConstants.getDataSourceType(bundle);
    mBizType = bundle.getInt("bizType");
    mIdentity = bundle.getString("identifier");
    // The entity type comes from props, while every other session field comes from the bundle.
    mEntityType = getProps().entityType;

    // 默认按照已订阅处理
    mIsSubScribe = bundle.getBoolean("isSubScribe",true);

    // This reads either the conversation that componentWillMount copied from props or one the page
    // passed in directly.
    mConversation = (Conversation) bundle.getSerializable("conversation");
    if (mConversation != null) {
      mConversationIdentifier = mConversation.getConversationIdentifier();
    }

    // The group-member service always uses the "im_cc" source, whatever mDataSource holds.
    groupMemberService = MsgSdkAPI.getInstance().getDataService(IGroupMemberService.class, mIdentity, "im_cc");
    // On stop the recorded user info is cleared, and on resume it is recorded again, so it tracks
    // whether this page is in front. Errors in the lifecycle stream are only logged.
    mDisposable.add(this.getRuntimeContext().getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
      @Override
      public void accept(PageLifecycle pageLifecycle) throws Exception {

        if (pageLifecycle.equals(PageLifecycle.PAGE_DESTORY)){
          //用来修复唤醒键盘时内存泄漏
          ActivityLeakSolution.fixAdapterInputMethodManagerLeak(mContext);
        }else if (pageLifecycle.equals(PageLifecycle.PAGE_STOP)){
          CurrentUserInfoUtil.exit();
        }else if (pageLifecycle.equals(PageLifecycle.PAGE_RESUME)){
          if (mTarget!=null && mProps!= null){
            recordUserInfo(mTarget.getTargetId(),mTarget.getTargetType());
          }

        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {

        MessageLog.e(TAG, throwable.toString());
      }
    }));


    //没有父layer时才加载标题栏资料
    if (getParent() == null) {
      // The profile request uses REMOTE_WHILE_INVALID_LOCAL, with an empty list as the wrapper's
      // default value. An empty result leaves the header untouched.
      ProfileParam profileParam = new ProfileParam(Target.obtain(bundle.getString("targetType"), bundle.getString("targetId")));
      profileParam.setBizType(String.valueOf(bundle.getInt("bizType")));
      RxUtil.notDirectCompleteWrapper(RxService.get(RxProfileService.class, getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(bundle)).listProfile(Collections.singletonList(profileParam),
          FetchStrategy.REMOTE_WHILE_INVALID_LOCAL), Collections.<Profile>emptyList()).subscribe(new Consumer<List<Profile>>() {
        @Override
        public void accept(List<Profile> profiles) throws Exception {
          if (!CollectionUtil.isEmpty(profiles)) {
            Profile profile = profiles.get(0);
            // The header belongs to the layer keyed "layer.key.base.common"; the remote transactor
            // gives access to its HeaderContract interface.
            mDisposable.add(LayerTransactor.createRemoteTransactor("layer.key.base.common",
                getRuntimeContext().getLayerManager()).subscribe(transactor -> {
                  HeaderContract.Interface Interface = transactor.getRemoteInterface(HeaderContract.Interface.class);
                  if (Interface != null && profile != null) {
                    DynamicViewVO titleVO = new DynamicViewVO();
                    titleVO.attr = new Attr();
                    titleVO.attr.viewType = "text";
                    titleVO.attr.viewValue = profile.getDisplayName();
                    Interface.setTitle(titleVO);
                    // The right-side "主页" text link is added only when the profile's extInfo holds
                    // a non-empty actionUrl.
                    String actionUrl = profile.getExtInfo().get("actionUrl");
                    if (!TextUtils.isEmpty(actionUrl)) {
                      DynamicViewVO rightItem = new DynamicViewVO();
                      rightItem.attr = new Attr();
                      rightItem.attr.viewType = "text";
                      rightItem.attr.viewValue = "主页";
                      rightItem.action = new Action();
                      rightItem.action.actionType = "link";
                      rightItem.action.actionValue = actionUrl;
                      rightItem.style = new Style();
                      rightItem.style.fontSize = 30;
                      Interface.setRightItem(rightItem);
                    }
                    // Builds the link for the settings icon in the more slot. It carries the
                    // targetId param as msgTypeId, isSubscribedBack=true and requestCode=1. For
                    // example, a targetId of "42" gives msgTypeId=42.
                    Uri.Builder builder = Uri.parse("https://m.shop.example/go/msg/serviceConfig").buildUpon()
                        .appendQueryParameter("msgTypeId", getRuntimeContext().getParam().getString("targetId"))
                        .appendQueryParameter("isSubscribedBack", String.valueOf(true))
                        .appendQueryParameter("requestCode",String.valueOf(1));
                    // isEnableSubscribe is forwarded only when the page params contain it.
                    // Likewise, msgTitle is added only when the profile has a non-empty name.
                    if (getRuntimeContext().getParam().containsKey("isEnableSubscribe")){
                      builder.appendQueryParameter("isEnableSubscribe",String.valueOf(getRuntimeContext().getParam().getBoolean("isEnableSubscribe")));
                    }
                    String name = profile.getExtInfo().get("name");
                    if (!TextUtils.isEmpty(name)) {
                      builder.appendQueryParameter("msgTitle",name);
                    }

                    DynamicViewVO menuitem = new DynamicViewVO();
                    menuitem.attr = new Attr();
                    menuitem.attr.viewType = "iconfont";
                    menuitem.attr.viewValue = "friend_settings_light";
                    menuitem.action = new Action();
                    menuitem.action.actionType = "link";
                    menuitem.action.actionValue = builder.build().toString();
                    menuitem.style = new Style();
                    menuitem.style.fontSize = 48;
                    Interface.setMoreItem(menuitem);
                  }
                }, throwable -> MessageLog.e(TAG, throwable.toString()))
            );
          }
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
          MessageLog.e(TAG, Log.getStackTraceString(throwable));
        }
      });

    }

    //记录用户信息
    if (mTarget != null) {
      // User info is recorded once at init; after that, the lifecycle subscriber records it again
      // on each resume.
      recordUserInfo(mTarget.getTargetId(), mTarget.getTargetType());
    }

  }

  /**
   * userId starts as "" and stays empty when no account is registered for mIdentity. The += turns
   * the account's id into a string. The activity class is passed along with the session fields.
   */
  private void recordUserInfo(String targetId, String targetType) {
    String userId = "";

    IAccount mAccount = AccountContainer.getInstance().getAccount(mIdentity);
    if(mAccount != null) {
      userId += mAccount.getUserId();
    }
    CurrentUserInfoUtil.enter(mIdentity,userId,mDataSource,mEntityType,mBizType,targetId,targetType,getRuntimeContext().getContext().getClass());
  }

  /**
   * Builds the input provider from the conversation code, biz type, identity, conversation status,
   * entity type, target and group-member service. It is registered globally in ChatConfigManager,
   * and componentWillUnmount resets it to null.
   */
  private void initProvider(){
    dynamicChatInputProvider = new DynamicChatInputProviderImpl(mConversation.getConversationCode(),
        mBizType, mIdentity, mConversation == null ? 0 : mConversation.getStatus(), mEntityType, mTarget,groupMemberService);
    ChatConfigManager.getInstance().setChatInputProvider(dynamicChatInputProvider);
  }


  /**
   * Runs only after the child arrives through createComponent.
   */
  private void initViews() {
    mMessageFlowWithInputView = mMessageFlowWithInput.getUIView();

    //隐藏表情栏
    mDisposable.add(observeComponentByClass(ExpressionComponent.class).ofType(ExpressionComponent.class).subscribe(component -> {
      component.enableBar(false);
    }, e -> {
      MessageLog.e(TAG, e.toString());
    }));
    // For types that are not content-official, the view starts hidden (GONE) with a 20dp top
    // padding and the official background. The open animation in showFloatChatComponent makes it
    // visible.
    if (!PageConfigManager.isContentOfficial(mBizType)) {
      mMessageFlowWithInputView.setVisibility(View.GONE);
      mMessageFlowWithInputView.setPadding(0, DisplayUtil.dip2px(20), 0, 0);
      mMessageFlowWithInputView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.official_chat_bg));
    }

    /**注意这里messageFlow已经是MessageFlowWithInput组件了，里面包含了MessageFlow和ChatInput*/
    if (mMessageFlowWithInputView.getParent() != null) {
      MessageLog.e(TAG, "MessageFlowWithInputView already has a parent!!");
      if (Env.isDebug()) {
        throw new IllegalStateException("MessageFlowWithInputView already has a parent!!");
      }
    } else {
      mChatView.addView(mMessageFlowWithInputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    if (!PageConfigManager.isContentOfficial(mBizType) && !mIsSubScribe) {
      mMessageFlowWithInputView.setVisibility(View.GONE);
    }

    mMessageFlowWithInput.getMessageFlowInterface().addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
      @Override
      public void onItemRangeChanged(List<MessageVO> data, int positionStart, int itemCount) {
      }

      @Override
      public void onItemRangeInserted(List<MessageVO> data, int positionStart, int itemCount) {
      }

      @Override
      public void onItemRangeMoved(List<MessageVO> data, int fromPosition, int toPosition) {
      }

      @Override
      public void onItemRangeRemoved(List<MessageVO> data, int positionStart, int itemCount) {
      }

      @Override
      public void onChanged(List<MessageVO> datas) {
      }

      @Override
      public void onItemLoad(int loadFrom) {
      }
    });

  }

  /**
   * Only the MessageFlowWithInput child gets its own props; every other child receives this
   * layer's AccountProps unchanged.
   */
  @Override
  protected Object getChildProps(String shortNameOrUrl, AccountProps accountProps) {
    if ("component.message.chat.MessageFlowWithInput".equals(shortNameOrUrl)) {
      MessageFlowContract.Props props = new MessageFlowContract.Props();

      // When an identifier is known, it supplies the entity type, target and biz type, and the
      // channel type comes from the conversation or falls back to mDataSource. Without an
      // identifier, the values read from the params are used instead.
      if (mConversationIdentifier != null) {
        props.setEntityType(mConversationIdentifier.getEntityType());
        props.setTarget(mConversationIdentifier.getTarget());
        props.setChannelType(mConversation == null? mDataSource : mConversation.getChannelType());//拿不到会话时，fallback
        try {
          // The identifier stores the biz type as a string. If that string isn't numeric (for
          // example "abc"), debug builds throw and release builds leave the biz type unset.
          props.setBizType(Integer.parseInt(mConversationIdentifier.getBizType()));
        } catch (Exception e) {
          if (Env.isDebug()) {
            throw new RuntimeException(e);
          }
        }
      } else {
        props.setEntityType(mEntityType);
        props.setTarget(mTarget);
        props.setBizType(mBizType);
        props.setChannelType(mDataSource);
      }
      // The conversation is attached only when it is known; otherwise the child works from target,
      // entity type and biz type.
      if(mConversation != null) {
        props.setConversation(mConversation);
      }
      props.enableImmersiveSendTime(true);
      return props;
    }
    return accountProps;
  }

  @Override
  public boolean fullScreen() {
    return false;
  }

  @NonNull
  @Override
  public String getName() {

    return NAME;
  }

  @Nullable
  @Override
  public View getUIView() {
    return mRootView;
  }

  @Override
  public int getVersion() {
    return 1;
  }

  /**
   * Null or unnamed events return false. Three names are consumed here, and every other name is
   * passed to the base class.
   */
  @Override
  public boolean handleEvent(BubbleEvent event) {
    if (event == null || TextUtils.isEmpty(event.name)) {
      return false;
    } else {
      // "close" hides the panel the same way a tap on the anchor area does.
      if (TextUtils.equals(event.name, "close")) {
        showFloatChatComponent(false);
        return true;
      }

      /**监听消息列表输入框*/
      if (PageConfigManager.isContentOfficial(mBizType) && TextUtils.equals(event.name, "event.message.input.texChanged")) {
        handleInputTextChanged(event);
        return true;
      }

      /**消息状态点击*/
      if (TextUtils.equals(event.name, "event.message.msgflow.sendStatusClick")) {
        // The payload is expected to be the tapped MessageVO, whose originMessage is what gets
        // resent.
        MessageVO messageVO = (MessageVO) event.object;
        showResendMsgDialog(messageVO);
        return true;
      }

      return super.handleEvent(event);
    }
  }


  /**
   * Shows a confirmation dialog that cannot be cancelled by tapping outside it. Cancel dismisses
   * the dialog. Confirm resends the one original message through the message service with null
   * callbacks and records a "Message_Resend" click.
   */
  private void showResendMsgDialog(MessageVO messageVO) {
    new TBMaterialDialog.Builder(mContext)
        .content(R.string.mp_resend_msg_notify)
        .negativeText(R.string.mp_cancel)
        .positiveText(R.string.mp_confirm)
        .onNegative(new TBMaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
          }
        })
        .onPositive(new TBMaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
            MsgSdkAPI.getInstance().getDataService(IMessageService.class, mIdentity, mDataSource)
                .reSendMessage(Collections.singletonList((Message)messageVO.originMessage), null,null);
            ChatTBSUtil.ctrlClick("Message_Resend");
          }
        })
        .cancelable(false)
        .build()
        .show();
  }


  /**
   * Does nothing until the child and its input interface exist.
   */
  @UiThread
  public void hideRemoveBtn() {
    if (mMessageFlowWithInput!= null && mMessageFlowWithInput.getInputInterface() != null) {
      mMessageFlowWithInput.getInputInterface().removeChatInputTool("close");
    }
  }

  /**
   * Keeps the right-hand input tools in step with the text. Typing "a" into an empty box removes
   * "plus" and adds "send" if it is missing; deleting back to "" removes "send". Nothing here adds
   * "plus" back.
   */
  private void handleInputTextChanged(BubbleEvent<?> event) {
    CharSequence text = (CharSequence) event.data.get("charsequence");
    InputContract.IInput input = mMessageFlowWithInput.getInputInterface();
    if (TextUtils.isEmpty(text)) {
      if (input.containsChatInputItem("send")) {
        input.removeChatInputTool("send");
      }
    } else {
      if (input.containsChatInputItem("plus")) {
        input.removeChatInputTool("plus");
      }
      if (!input.containsChatInputItem("send")) {
        // The send item uses id 1, sits on the right, is 48 by 30, and uses the localized label as
        // both its title and its content description.
        ChatInputItemVO vo = new ChatInputItemVO(1, "send", IChatInputView.ChatInputPosition.RIGHT);
        vo.setTitle(senText, senText);
        vo.setContentDescription(senText, senText);
        vo.setIconUrl(d.a(R.drawable.wx_common_btn_bg), d.a(R.drawable.wx_common_btn_bg));
        vo.setSize(48, 30);
        input.addChatInputTool(vo);
      }
    }
  }

  /**
   * Null events are ignored. Of the unmatched names, only the activity-result event reaches the
   * base class; any other name is dropped.
   */
  @Override
  public void onReceive(NotifyEvent event) {
    if (event == null) {
      return;
    }
    if (TextUtils.equals(event.name, EVENT_SWITCH)) {
      showFloatChatComponent(true);
    }else if (NOTIFY_EVENT_SUBSCRIBE.equals(event.name)) {
      // The payload must be a Boolean. Unsubscribing hides the view, but subscribing again does
      // not show it from here.
      mIsSubScribe = (boolean) event.object;

      if (!mIsSubScribe && mMessageFlowWithInputView != null ) {
        mMessageFlowWithInputView.setVisibility(View.GONE);
      }

    }else if (NOTIFY_EVENT_CLOSE_CHAT.equals(event.name)) {
      showFloatChatComponent(false);
    }else if (event.name.equals("event.base.container.onActivityResult")){
      super.onReceive(event);
    }
  }

  /**
   * offset becomes the anchor's height in pixels. While no conversation is known, each call also
   * starts a lookup, and the guard in afterConversationReady stops the panel from being built
   * twice.
   */
  public void showFloatChatAnchor(boolean isShow,int offset) {

    if (isShow){
      ViewGroup.LayoutParams layoutParams = mContainerAnchor.getLayoutParams();
      layoutParams.height= offset;
      mContainerAnchor.setLayoutParams(layoutParams);
      mContainerAnchor.setVisibility(View.VISIBLE);
      mContainerBG.setVisibility(View.VISIBLE);
    }else{
      mContainerAnchor.setVisibility(View.GONE);
      mContainerBG.setVisibility(View.GONE);
    }
    IConversationService conversationService = MsgSdkAPI.getInstance().getDataService(IConversationService.class, mIdentity, mDataSource);
    if (conversationService != null && mConversation == null) {

      conversationService.listConversationByIdentifiers(Arrays.asList(new ConversationIdentifier(mTarget,
          String.valueOf(mBizType), mEntityType)), null, conversationLookupCallback());
    }
  }

  /**
   * Ignored until the child exists. For content-official types this only toggles the bottom menu,
   * which is shown when show is true. Other types record a click, then run a 300 ms open or close
   * animation and mark the conversation read.
   */
  public void showFloatChatComponent(boolean show) {
    if(mMessageFlowWithInput == null){
      return;
    }
    if(PageConfigManager.isContentOfficial(mBizType)){
      notifyMenuShow(show);
    }else{
      switchChatWithAni(show);
      if(show){
        Animation animation = AnimationUtils.makeInChildBottomAnimation(mContext);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
            // When opening, the menu is hidden and the show-chat event is bubbled as the animation
            // starts; the view becomes visible only when it ends.
            notifyMenuShow(false);
            dispatch(new BubbleEvent<>(NOTIFY_EVENT_SHOW_CHAT,show));
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            mMessageFlowWithInputView.setVisibility(View.VISIBLE);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });
        // Clearing any running animation first lets a quick open/close toggle start from a clean
        // state.
        mMessageFlowWithInputView.clearAnimation();
        mMessageFlowWithInputView.startAnimation(animation);
      }else{
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.official_pop_out);
        animation.setInterpolator(new AccelerateInterpolator());
        // Setting the start time to now makes the close animation begin immediately.
        animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
            // The input content and the soft keyboard are hidden as soon as the close animation
            // starts, so the keyboard doesn't remain on screen over the sliding panel.
            if (mMessageFlowWithInput != null && mMessageFlowWithInput.getInputInterface() != null) {
              mMessageFlowWithInput.getInputInterface().hideContentAndSoftInput();
            }
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            // At the end of closing, the view is hidden, show-chat false is bubbled, and the
            // bottom menu is shown again.
            mMessageFlowWithInputView.setVisibility(View.GONE);
            dispatch(new BubbleEvent<>(NOTIFY_EVENT_SHOW_CHAT, show));
            notifyMenuShow(true);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });
        mMessageFlowWithInputView.clearAnimation();
        mMessageFlowWithInputView.startAnimation(animation);
      }
      /**标记会话已读*/
      markConversationReaded(true);
    }

  }


  /**
   * Service-official types set hasFloatWindow, bubble the ready event, build the child and enter
   * the conversation. Every other type only builds the child.
   */
  final void afterConversationReady() {
    if (mConversationReadyHandled) {
      return;
    }
    mConversationReadyHandled = true;
    //服务号
    if(PageConfigManager.isServiceOfficial(mBizType)) {
      hasFloatWindow = true;
      dispatch(new BubbleEvent<>(EVENT_OFFICIAL_CHAT_CONVERSATION_READY,mConversationIdentifier));
      createComponent();
      enterConversation();
    }else{
      hasFloatWindow = false;
      createComponent();
    }
  }



  /**
   * Cancels a pending notification keyed by the identifier's hashCode. Then, if both the service
   * and the conversation exist, it enters the conversation with an empty ext map and marks it
   * read.
   */
  private void enterConversation() {

    if (mConversationIdentifier != null) {
      MsgNotifyManager.getInstance().cancelNotify(mConversationIdentifier.hashCode());
    }


    IConversationService conversationService = MsgSdkAPI.getInstance().getDataService(IConversationService.class, mIdentity, mDataSource);
    if (conversationService != null && mConversation != null) {
      HashMap<String, Object> extMap = new HashMap<>();
      conversationService.enterConversation(mConversation.getConversationCode(), extMap, null);
      markConversationReaded(true);

    }
  }

  /**
   * With a known conversation, it runs template task 10003 for the conversation code and then
   * leaves. Otherwise it first looks the conversation up by mConversationIdentifier and does the
   * same in onComplete if a match is found.
   */
  private void leaveConversation() {
    IConversationService conversationService = MsgSdkAPI.getInstance().getDataService(IConversationService.class, mIdentity, mDataSource);
    if (conversationService != null) {
      if (mConversation != null) {
        TreeOpFacade.identifier(mIdentity).customUpdateTemplateTask(mConversation.getConversationCode(), 10003,
            new SimpleTaskDataTemplate());
        conversationService.leaveConversation(mConversation.getConversationCode(), null, null);
      } else {
        conversationService.listConversationByIdentifiers(Arrays.asList(new ConversationIdentifier[]{mConversationIdentifier}), null, new DataCallback<List<Conversation>>() {
          @Override
          public void onData(List<Conversation> data) {
            if (data != null && data.size() > 0) {
              mConversation = data.get(0);
            }
          }

          @Override
          public void onComplete() {
            if (mConversation != null) {
              TreeOpFacade.identifier(mIdentity).customUpdateTemplateTask(mConversation.getConversationCode(), 10003,
                  new SimpleTaskDataTemplate());
              conversationService.leaveConversation(mConversation.getConversationCode(), null, null);
            }
          }

          @Override
          public void onError(String errorCode, String errorMsg, Object data) {
            MessageLog.e(TAG, "enterConversation failed:" + errorCode + ", " + errorMsg);
          }
        });
      }

    }
  }


  /**
   * true marks the conversation read normally, while false adds markReadUpdateOffsetTime=false to
   * the ext info; every call in this class passes true. Nothing happens when the conversation or
   * the service is missing.
   */
  private void markConversationReaded(boolean isShow){
    MessageLog.e(TAG, "markConversationReaded:" + isShow);
    if(mConversation == null) {
      return;
    }
    IConversationService conversationService = MsgSdkAPI.getInstance().getDataService(IConversationService.class, mIdentity, mDataSource);
    Map<String, Object> extinfo = new HashMap<>();
    if(conversationService != null) {
      if(isShow) {
        conversationService.markConversationRead(Collections.singletonList(mConversation.getConversationCode()), extinfo, null);
      } else {
        extinfo.put("markReadUpdateOffsetTime", false);
        conversationService.markConversationRead(Collections.singletonList(mConversation.getConversationCode()), extinfo, null);
      }
    }
  }


  /**
   * The base class unmounts first, then the global input provider is cleared. If there is no data
   * SDK facade for this identity and source, the session fields are logged and the method returns
   * before leaving the conversation or clearing user info.
   */
  @Override
  public void componentWillUnmount() {
    super.componentWillUnmount();
    /**reset*/
    ChatConfigManager.getInstance().setChatInputProvider(null);

    if (GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource) == null) {
      MessageLog.e("componentWillUnmountError! ", "leaveConversationNPE! , mIdentity: " + mIdentity
          + ", mDataSource: " + mDataSource
          + ", mBizType: " + mBizType
          + ", mEntityType: " + mEntityType
          + ", mTargetId: " + (mTarget == null ? "null" : mTarget.getTargetId())
          + ", mTargetType: " + (mTarget == null ? "null" : mTarget.getTargetType()));
      return;
    }
    leaveConversation();

    /**清除记录的用户信息*/
    CurrentUserInfoUtil.exit();

    // The switch defaults to "0". Read is marked on exit when hasFloatWindow is false (the type is
    // not a service type, or the conversation never became ready), or when the switch is "1".
    String forceMarkReaded = OrangeConfig.getInstance().getConfig("mpm_business_switch", "forceMarkReaded", "0");
    if(!hasFloatWindow || "1".equals(forceMarkReaded)){
      markConversationReaded(true);
    }
  }




  //ani:true是显示
  private void switchChatWithAni(boolean ani) {
    // Only records an open or close click tagged with the target id; no animation runs here.
    if(ani) {
      TBS.Adv.ctrlClicked(CT.Button, "ClickOpenView", "msgtypeid=" + mTargetId);
    } else {
      TBS.Adv.ctrlClicked(CT.Button, "ClickCloseView", "msgtypeid=" + mTargetId);
    }
  }

  /**
   * Bubbles the bottom-menu visibility without animation; true shows the menu.
   */
  private void notifyMenuShow(boolean shouldShow) {
    dispatch(new BubbleEvent<>("component.official.show.bottom.menu.noanimation",shouldShow));
  }
}
