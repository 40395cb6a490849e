/*
 * Registers the chat module's parts in shared registries. injectDependencies stores the config and
 * registers exports, expression and layout plugins, message types, and the input transformers,
 * handlers and widgets. initModule must come after it, because it throws when no config is stored;
 * it then builds the category tree and per-scope view config adapters. The init helpers put sync,
 * unit center, expression and video services into DelayInitContainer, and each returns early once
 * its service exists. preloadMessageRes fills the resource processor manager, and the facade
 * getters create their facades in GlobalContainer on first use and then return the cached ones.
 */
package com.taobao.message.chat;

import com.taobao.message.chat.api.ICategoryFacade;
import com.taobao.message.chat.api.INotifacationFacade;
import com.taobao.message.chat.component.chatinput.node.DXGrowingTextInputViewWidgetNode;
import com.taobao.message.chat.component.chatinput.uieventhandler.ChatSetTextUIEventHandler;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.expression.oldcompat.ImbaExpressionService;
import com.taobao.message.chat.component.expression.oldwangxin.ExpressionService;
import com.taobao.message.chat.component.interactive.DXMsgInteractiveViewWidgetNode;
import com.taobao.message.chat.component.interactive.ExposureTriggerAnimationEventHandler;
import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.message.chat.component.messageflow.dp.IMessageDpProvider;
import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadProvider;
import com.taobao.message.chat.component.messageflow.preload.MessageDpProviderManager;
import com.taobao.message.chat.component.messageflow.preload.MessageResProcessorManager;
import com.taobao.message.chat.component.messageflow.preload.processor.HeadDecorateMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.HeadMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.MessageReadUnreadProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.MessageViewPreInflateProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.MsgSenderRelationProcessor;
import com.taobao.message.chat.config.BCMessageViewConfigAdapter;
import com.taobao.message.chat.config.CCMessageViewConfigAdapter;
import com.taobao.message.chat.config.MessageViewConfigAdapter;
import com.taobao.message.chat.dojo.ChatComfrmInitialize;
import com.taobao.message.chat.facade.CategoryFacadeImpl;
import com.taobao.message.chat.facade.CategoryManager;
import com.taobao.message.chat.facade.ChatInitConfigInfo;
import com.taobao.message.chat.facade.NotifacationFacadeImpl;
import com.taobao.message.chat.input.eventhandler.ChatInputForwardEventHandler;
import com.taobao.message.chat.input.eventhandler.EmojiCellClickEventHandler;
import com.taobao.message.chat.input.eventhandler.EmojiToolsClickEventHandler;
import com.taobao.message.chat.input.eventhandler.ExtPanelClearNewTipsEventHandler;
import com.taobao.message.chat.input.eventhandler.ExtPanelEntryClickEventHandler;
import com.taobao.message.chat.input.eventhandler.KeyboardClickEventHandler;
import com.taobao.message.chat.input.eventhandler.OpenAlbumAndSendImgEventHandler;
import com.taobao.message.chat.input.eventhandler.OpenCameraAndSendImgEventHandler;
import com.taobao.message.chat.input.eventhandler.SaveDraftEventHandler;
import com.taobao.message.chat.input.eventhandler.SendAudioMsgEventHandler;
import com.taobao.message.chat.input.eventhandler.SendTxtClickEventHandler;
import com.taobao.message.chat.input.eventhandler.VideoSendEventHandler;
import com.taobao.message.chat.input.transformer.ChatInputTransformer;
import com.taobao.message.chat.input.transformer.CompatInputReplyTransformer;
import com.taobao.message.chat.input.transformer.InputResourceTransformer;
import com.taobao.message.chat.input.uieventhandler.AudioRecordFloatUIEventHandler;
import com.taobao.message.chat.input.uieventhandler.AudioRecordUIEventHandler;
import com.taobao.message.chat.input.uieventhandler.ChangeInputModeClickUIEventHandler;
import com.taobao.message.chat.input.uieventhandler.EmojiCellClickUIEventHandler;
import com.taobao.message.chat.input.uieventhandler.KeyboardUIEventHandler;
import com.taobao.message.chat.input.widget.node.DXAudioFloatViewWidgetNode;
import com.taobao.message.chat.input.widget.node.DXAudioRecordViewWidgetNode;
import com.taobao.message.chat.input.widget.node.DXMsgEmojiSelectViewWidgetNode;
import com.taobao.message.chat.message.MessageRegisterHelper;
import com.taobao.message.chat.message.image.ImageAndVideoMessageResProcessor;
import com.taobao.message.chat.message.video.protocal.IVideoService;
import com.taobao.message.chat.page.dialog.DialogDismissEventHandler;
import com.taobao.message.chat.precompile.MessageChatExportCRegister;
import com.taobao.message.container.common.expression.ExpressionManager;
import com.taobao.message.container.common.layout.LayoutManager;
import com.taobao.message.container.dynamic.expression.WVUCExpression;
import com.taobao.message.container.dynamic.layout.absolute.MDCAbsoluteLayout;
import com.taobao.message.container.dynamic.layout.flexbox.MDCFlexboxLayout;
import com.taobao.message.container.ui.adapter.precompile.MDCUIAdapterExportCRegister;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.lab.comfrm.inner2.ClassPool;
import com.taobao.message.launcher.utils.ChannelHelper;
import com.taobao.unit.center.mdc.MsgDinamicxEngine;
import com.taobao.unit.center.mdc.UnitCenterServiceV2;
import com.taobao.unit.center.sync.LayoutSyncManager;
import com.taobao.unit.center.sync.TemplateSyncManagerV2;
import com.taobao.unit.center.templatesync.ILayoutSyncService;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;

/**
 * Providers of the Chat module.
 *
 */
public class ChatModule {

    /**
     * Static and shared by all identifiers; initModule reads it to fail fast when it is unset and
     * to decide whether to build the category tree.
     */
    private static ChatInitConfigInfo sConfig;

    /**
     * please initialize sConfig before use IOC.
     */
    public static void injectDependencies(ChatInitConfigInfo config) {
        // Stored before any registration, so the initModule check passes once this line has run,
        // even if a registration below throws; passing null leaves initModule throwing.
        sConfig = config;
        MessageChatExportCRegister.register();
        MDCUIAdapterExportCRegister.register();
        // The expression engine is registered as a class under "wvuc", while the two layout
        // plugins below are registered as ready instances under "absolute" and "flexbox".
        ExpressionManager.instance().registerExpressionEngine("wvuc", WVUCExpression.class);
        LayoutManager.instance().registerLayoutPlugin("absolute", new MDCAbsoluteLayout());
        LayoutManager.instance().registerLayoutPlugin("flexbox", new MDCFlexboxLayout());
        // Default message registrations come first, then everything the input panel needs via
        // initInput.
        MessageRegisterHelper.registerDefault();
        initInput();
        // The interactive message widget is keyed by a numeric id in MsgDinamicxEngine, and its
        // exposure animation handler by a string key in ClassPool.
        MsgDinamicxEngine.registerWidget(5097129097335320146L,
                DXMsgInteractiveViewWidgetNode.Builder.class);
        ClassPool.instance()
                .put("eventhandler.message.exposure.triggerAnimation", ExposureTriggerAnimationEventHandler.class);
    }

    /**
     * Stores classes, not instances: three transformers and thirteen event handlers go into
     * ClassPool under string keys, then four widget builders and six UI event handlers go into
     * MsgDinamicxEngine under numeric ids.
     */
    private static void initInput() {
        //register transformers and eventhandlers into the classpool
        ClassPool.instance().put("transformer.message.chat.input", ChatInputTransformer.class);
        ClassPool.instance().put("transformer.message.chat.input.resource", InputResourceTransformer.class);
        ClassPool.instance().put("transformer.message.messageFlow.reply", CompatInputReplyTransformer.class);

        // The ClassPool handlers from here on cover text send, forward, camera, album, video,
        // keyboard, emoji, extension panel, draft, audio and dialog dismiss.
        ClassPool.instance().put("eventhandler.message.chat.txtSendClick", SendTxtClickEventHandler.class);
        //register for forward
        ClassPool.instance().put("eventHandler.message.input.forward", ChatInputForwardEventHandler.class);
        ClassPool.instance().put("eventHandler.message.input.openCamera", OpenCameraAndSendImgEventHandler.class);
        ClassPool.instance().put("eventHandler.message.input.openAlbum", OpenAlbumAndSendImgEventHandler.class);
        ClassPool.instance().put("eventHandler.message.input.videoSend", VideoSendEventHandler.class);
        ClassPool.instance().put("eventHandler.message.input.actionbar.keyboard", KeyboardClickEventHandler.class);

        ClassPool.instance().put("eventHandler.message.input.emoji.cellTap", EmojiCellClickEventHandler.class);
        ClassPool.instance().put("eventHandler.message.input.emoji.toolsTap", EmojiToolsClickEventHandler.class);
        ClassPool.instance().put("eventHandler.message.input.extPanelEntry", ExtPanelEntryClickEventHandler.class);
        ClassPool.instance().put("eventHandler.message.input.saveDraft", SaveDraftEventHandler.class);
        ClassPool.instance().put("eventhandler.message.chat.sendAudioMsg", SendAudioMsgEventHandler.class);
        ClassPool.instance().put("eventHandler.message.input.clearNewTips", ExtPanelClearNewTipsEventHandler.class);
        ClassPool.instance().put("eventHandler.message.common.dialog.dismiss", DialogDismissEventHandler.class);
        //register input dxwidgets
        MsgDinamicxEngine.registerWidget(-2255684619141437144L,
                DXMsgEmojiSelectViewWidgetNode.Builder.class);
        MsgDinamicxEngine.registerWidget(6504647686291508113L,
                DXAudioFloatViewWidgetNode.Builder.class);
        MsgDinamicxEngine.registerWidget(-4310797695740294405L,
                DXAudioRecordViewWidgetNode.Builder.class);

        //EventHandle注册
        MsgDinamicxEngine.registerEventHandler(-2010111142336294856L, ChangeInputModeClickUIEventHandler.class);
        // These UI handlers are keyed by numeric id in MsgDinamicxEngine, unlike the string-keyed
        // ClassPool handlers above.
        MsgDinamicxEngine.registerEventHandler(-5014283512456773345L, KeyboardUIEventHandler.class);
        MsgDinamicxEngine.registerEventHandler(-8658331264011909888L, EmojiCellClickUIEventHandler.class);
        MsgDinamicxEngine.registerEventHandler(-8302489663069970634L, AudioRecordFloatUIEventHandler.class);
        MsgDinamicxEngine.registerEventHandler(2335014739907699003L, AudioRecordUIEventHandler.class);
        MsgDinamicxEngine.registerWidget(-3041950315049099967L, DXGrowingTextInputViewWidgetNode.Builder.class);
        MsgDinamicxEngine.registerEventHandler(-7453848681572897477L, ChatSetTextUIEventHandler.class);

    }

    /**
     * init module.
     * please call injectDependencies first.
     */
    @Deprecated
    public static void initModule(String identifier) {
        // Fails fast when injectDependencies has not stored a config, because the category switch
        // below cannot be read; in that case nothing is registered.
        if (sConfig == null) {
            throw new RuntimeException("please check ChatInitConfigInfo.injectDependencies.");
        } else {
            // The category tree for this identifier is built only when the injected config enables
            // categories.
            if (sConfig.isEnableCategory()) {
                CategoryManager.getInstance().initTree(identifier);
            }
        }
        // The view config adapters and the comfrm setup run for every identifier, whether or not
        // categories are on.
        initViewConfig(identifier);
        ChatComfrmInitialize.init(identifier);
    }

    /**
     * The dp provider is registered per identifier, but the preload provider is the
     * MessageResProcessorManager singleton, so processors added here go into one manager shared by
     * every identifier that calls this.
     */
    public static void preloadMessageRes(String identifier) {
        GlobalContainer.getInstance().register(IMessageDpProvider.class, identifier, "", new MessageDpProviderManager(identifier));
        GlobalContainer.getInstance().register(IMessageResPreLoadProvider.class, MessageResProcessorManager.getInstance());
        // Both avatar processors are put under the same "avatorProcessor" key.
        MessageResProcessorManager.getInstance().putProcessor(new HeadMessageResProcessor(), "avatorProcessor");
        MessageResProcessorManager.getInstance().putProcessor(new HeadDecorateMessageResProcessor(), "avatorProcessor");
        MessageResProcessorManager.getInstance().putProcessor(new MsgSenderRelationProcessor());
        ImageAndVideoMessageResProcessor imageAndVideoMessageResProcessor = new ImageAndVideoMessageResProcessor();
        // One image and video processor instance is put under three string keys, "102", "105" and
        // "103", which String.valueOf builds from the int literals.
        MessageResProcessorManager.getInstance().putProcessor(imageAndVideoMessageResProcessor , String.valueOf(102));
        MessageResProcessorManager.getInstance().putProcessor(imageAndVideoMessageResProcessor , String.valueOf(105));
        MessageResProcessorManager.getInstance().putProcessor(imageAndVideoMessageResProcessor , String.valueOf(103));
        // The pre-inflate processor is a singleton, so the same instance is put on every call.
        MessageViewPreInflateProcessor processor = MessageViewPreInflateProcessor.getInstance();
        MessageResProcessorManager.getInstance().putProcessor(processor);
        // Of the processors here, only the read/unread one is built with the identifier.
        MessageResProcessorManager.getInstance().putProcessor(new MessageReadUnreadProcessor(identifier));
    }



    /**
     * Registers one view config service per scope for the identifier: the BC and CC adapters for
     * "im_bc" and "im_cc", and the generic adapter for "imba". Each adapter gets the same scope
     * string it is registered under.
     */
    private static void initViewConfig(String identifier) {
        GlobalContainer.getInstance().register(IMessageViewConfigService.class, identifier, "im_bc", new BCMessageViewConfigAdapter(identifier, "im_bc"));
        GlobalContainer.getInstance().register(IMessageViewConfigService.class, identifier, "im_cc", new CCMessageViewConfigAdapter(identifier, "im_cc"));
        GlobalContainer.getInstance().register(IMessageViewConfigService.class, identifier, "imba", new MessageViewConfigAdapter(identifier, "imba"));
    }

    /**
     * init sync services, unit center and expressions.
     */
    @Deprecated
    public static void delayInit(String identifier) {
        // Layout sync, unit center and template sync are set up before the expression services.
        // Each helper returns early when its service is already registered, so repeated calls add
        // nothing.
        initLayoutSync();
        initUnitCenter();
        initTemplateSync();
        // Each scope is passed separately, because initExpression registers at most one service
        // per call and only for the scope it is given.
        initExpression(identifier, "im_cc");
        initExpression(identifier, "im_bc");
        initExpression(identifier, "imba");
    }

    @Deprecated
    public static void initUnitCenter(){
        // An existing registration is left in place, and a second call returns here.
        if (DelayInitContainer.getInstance().getWithoutInit(IUnitCenterService.class) != null) {
            return;
        }
        DelayInitContainer.getInstance().register(IUnitCenterService.class, UnitCenterServiceV2.getInstance());
        // Gives the unit center a lookup that forwards each (group, key) pair to
        // ConfigCenterManager.getBusinessConfig when the lookup is called, not a copy of values
        // taken now.
        UnitCenterServiceV2.getInstance().setUnitCenterOrangeConfig((group, key) -> ConfigCenterManager.getBusinessConfig(group, key));
    }

    @Deprecated
    public static void initTemplateSync() {
        if (DelayInitContainer.getInstance().getWithoutInit(ITemplateSyncService.class) != null) {
            return;
        }
        // The singleton comes from the Companion object and is registered only on the first call,
        // like LayoutSyncManager below.
        DelayInitContainer.getInstance().register(ITemplateSyncService.class, TemplateSyncManagerV2.Companion.getInstance());

    }

    @Deprecated
    public static void initLayoutSync() {
        if (DelayInitContainer.getInstance().getWithoutInit(ILayoutSyncService.class) != null) {
            return;
        }
        DelayInitContainer.getInstance().register(ILayoutSyncService.class, LayoutSyncManager.Companion.getInstance());
    }

    /**
     * A branch runs only when three checks pass: the channel for that scope is enabled in
     * ChannelHelper, no service is registered yet for that identifier and scope, and scope equals
     * that branch's name. So one call registers at most one service. An unknown scope such as
     * "foo" registers none, and a second call with "im_bc" finds the first service and does
     * nothing.
     */
    @Deprecated
    public static void initExpression(String identifier, String scope) {
        // 初始化对应渠道的表情服务
        if (ChannelHelper.getInstance().isInitBc() && DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class, identifier, "im_bc") == null && TextUtils.equals("im_bc", scope)) {
            // init runs before register, so the container only sees a service after it has been
            // initialized; if init throws, nothing is registered.
            ExpressionService expressionService = new ExpressionService(identifier,"im_bc");
            expressionService.init();
            DelayInitContainer.getInstance().register(IExpressionService.class, identifier, "im_bc", expressionService);
        } else if (ChannelHelper.getInstance().isInitCc() &&  DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class, identifier, "im_cc") == null && TextUtils.equals("im_cc", scope)) {
            ExpressionService expressionService = new ExpressionService(identifier,"im_cc");
            expressionService.init();
            DelayInitContainer.getInstance().register(IExpressionService.class, identifier, "im_cc", expressionService);
        } else if (ChannelHelper.getInstance().isInitImba() && DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class, identifier, "imba") == null && TextUtils.equals("imba", scope)) {
            // The imba scope uses a different service class, whose constructor takes only the
            // identifier.
            ImbaExpressionService expressionService = new ImbaExpressionService(identifier);
            expressionService.init();
            DelayInitContainer.getInstance().register(IExpressionService.class, identifier, "imba", expressionService);
        }
    }

    /**
     * Registers a video service only for scope "im_bc"; any other scope is ignored, and an
     * existing bc registration for the identifier is kept.
     */
    @Deprecated
    public static void initShortVideo(String identifier, String scope) {
        if (DelayInitContainer.getInstance().getWithoutInit(IVideoService.class, identifier, "im_bc") == null && TextUtils.equals("im_bc", scope)) {
            DelayInitContainer.getInstance().register(IVideoService.class, identifier, "im_bc", new IVideoService() {
                @Override
                public String getScene(String source, String type) {
                    // The same scene is returned for every source and type.
                    return "tb_message_bc";
                }
            });
        }
    }

    /**
     * Creates the facade on first use under the "all" key. The check and the register run inside
     * the class lock, so concurrent callers of this method do not both register one for the same
     * identifier. The final read is outside the lock and returns the registered instance.
     */
    public static ICategoryFacade getCategoryFacade(String identifier) {
        synchronized (ChatModule.class) {
            if (GlobalContainer.getInstance().get(ICategoryFacade.class, identifier, "all") == null) {
                GlobalContainer.getInstance().register(ICategoryFacade.class, identifier, "all", new CategoryFacadeImpl(identifier) );
            }
        }
        return GlobalContainer.getInstance().get(ICategoryFacade.class, identifier, "all");
    }

    /**
     * Registered and looked up without identifier or key, so every identifier gets the same
     * NotifacationFacadeImpl, created on the first call under the same lock as getCategoryFacade.
     */
    public static INotifacationFacade getNotifacationFacade(String identifier) {
        synchronized (ChatModule.class) {
            if (GlobalContainer.getInstance().get(INotifacationFacade.class) == null) {
                GlobalContainer.getInstance().register(INotifacationFacade.class, new NotifacationFacadeImpl());
            }
        }
        return GlobalContainer.getInstance().get(INotifacationFacade.class);
    }
}
