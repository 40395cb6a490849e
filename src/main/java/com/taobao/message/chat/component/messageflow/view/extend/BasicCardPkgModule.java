/*
 * Hooks the basic card package into the chat message flow by filling shared registries.
 * injectDependencies runs the generated component register and then binds message-type codes to
 * view converters and an item-name resolver. It then adds span-click and JS extensions to the chat
 * and official scopes. initPreLoadProcessor maps the same codes, written as strings, to resource
 * preload processors for one identifier. delayInit later registers action services for three
 * business types under the current identifier and binds default action parsers by name. The class
 * has no fields, so all state lives in the singletons and static registries it calls.
 */
package com.taobao.message.chat.component.messageflow.view.extend;

import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.chat.component.mergeforward.MergeForward;
import com.taobao.message.chat.component.messageflow.base.IGetItemNameListener;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.message.ComponentMapping;
import com.taobao.message.chat.component.messageflow.preload.MessageResProcessorManager;
import com.taobao.message.chat.component.messageflow.view.extend.coupon.CouponMessageConvert;
import com.taobao.message.chat.component.messageflow.view.extend.custom.CustomMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.custom.ExtendMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.custom.anycustom.CustomMsgHandler;
import com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint.LastViewHint;
import com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint.VideoVoiceChatHint;
import com.taobao.message.chat.component.messageflow.view.extend.dynamic.DynamicMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.goods.GoodsMessageResProcessor;
import com.taobao.message.chat.component.messageflow.view.extend.goods.ShareGoodsMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.official.OfficialMessageSetConverter;
import com.taobao.message.chat.component.messageflow.view.extend.official.OfficialSystemMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor.OfficialNotifyCardResProcessor;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor.OfficialOnePlusNMessageResProcessor;
import com.taobao.message.chat.component.messageflow.view.extend.order.OrderMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.template.TemplateMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.DXCompatAdvMessageConvert;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.WeexMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.feature.JSEventHandlerFeature;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.feature.JSFeature;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionRuleManager;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.WXActionService;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.WxActionSpanClickFeature;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.EventNode;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Image;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Menu;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Mtop;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Multiaction;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.SKU;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.UIWidget;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.UT;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Video;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Weex;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.h5;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.p2pconversation;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.p2sconversation;
import com.taobao.message.chat.message.image.ImageAndVideoMessageResProcessor;
import com.taobao.message.chat.message.text.TextMessageConverter;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.ui.precompile.BasicCardPkgExportCRegister;

import java.util.Arrays;

public class BasicCardPkgModule {

  /**
   * Runs in a fixed order: generated component export registration first, then converter and
   * item-name registration, then extensions. Each call creates new extension instances, so calling
   * it twice adds a second copy of each extension.
   */
  public static void injectDependencies() {
    BasicCardPkgExportCRegister.register();
    registerMessage();
    // JSFeature and JSEventHandlerFeature go to both the chat and the official scope, each scope
    // getting its own instances. They are added in opposite order in the two scopes.
    GlobalCustomFacade.getInstance().addChatExtension(new WxActionSpanClickFeature());
    GlobalCustomFacade.getInstance().addChatExtension(new JSFeature());
    GlobalCustomFacade.getInstance().addChatExtension(new JSEventHandlerFeature());
    GlobalCustomFacade.getInstance().addOfficialExtension(new JSEventHandlerFeature());
    GlobalCustomFacade.getInstance().addOfficialExtension(new JSFeature());
  }

  /**
   * preload processor
   * @param identifier
   */
  public static void initPreLoadProcessor(String identifier){
    // One image/video processor instance is shared by keys "65" and "64". String.valueOf(65)
    // yields "65", so these keys use the same string form as the literal keys below.
    ImageAndVideoMessageResProcessor imageAndVideoMessageResProcessor = new ImageAndVideoMessageResProcessor();
    MessageResProcessorManager.getInstance().putProcessor(imageAndVideoMessageResProcessor, String.valueOf(65));
    MessageResProcessorManager.getInstance().putProcessor(imageAndVideoMessageResProcessor, String.valueOf(64));
    OfficialNotifyCardResProcessor processor = new OfficialNotifyCardResProcessor();
    MessageResProcessorManager.getInstance().putProcessor(processor, "21012");
    MessageResProcessorManager.getInstance().putProcessor(new OfficialOnePlusNMessageResProcessor(), "7");
    // Built from the caller's identifier, so each call makes a processor bound to that identifier.
    // It then serves three keys: "111", "101" and "64001", the same codes registered to goods and
    // order converters in registerMessage.
    GoodsMessageResProcessor goodsMessageResProcessor=new GoodsMessageResProcessor(identifier);
    MessageResProcessorManager.getInstance().putProcessor(goodsMessageResProcessor,"111");
    MessageResProcessorManager.getInstance().putProcessor(goodsMessageResProcessor,"101");
    MessageResProcessorManager.getInstance().putProcessor(goodsMessageResProcessor,"64001");
  }

  /**
   * Keys every converter by an int message type. Some converter instances are shared across codes;
   * for example one OfficialMessageSetConverter serves twelve types (2, 7, 4, 31, 32, 21012,
   * 20001, 66, 67, 1, 65, 64). Types 111 and 64001, and 110 and 141, each get separate instances
   * of the same converter class.
   */
  private static void registerMessage() {
    MessageViewConverter.configMessage(115,new CouponMessageConvert());
    MessageViewConverter.configMessage(109, new CustomMessageConverter());
    MessageViewConverter.configMessage(137, new ExtendMessageConverter());
    MessageViewConverter.configMessage(129, new DynamicMessageConverter());
    MessageViewConverter.configMessage(111, new ShareGoodsMessageConverter());
    MessageViewConverter.configMessage(64001, new ShareGoodsMessageConverter());
    // Type 101 is the only code given a list of converters rather than a single one. The list
    // holds OrderMessageConverter first and TextMessageConverter second, in that order.
    MessageViewConverter.configMessage(101,
        Arrays.asList(new ITypeMessageConverter[]{new OrderMessageConverter(), new TextMessageConverter()}));
    MessageViewConverter.configMessage(12, new OfficialSystemMessageConverter());
    OfficialMessageSetConverter officialMessageSetConverter=new OfficialMessageSetConverter();
    MessageViewConverter.configMessage(2, officialMessageSetConverter);
    MessageViewConverter.configMessage(7, officialMessageSetConverter);
    MessageViewConverter.configMessage(4, officialMessageSetConverter);
    MessageViewConverter.configMessage(31, officialMessageSetConverter);
    MessageViewConverter.configMessage(32, officialMessageSetConverter);
    MessageViewConverter.configMessage(21012, officialMessageSetConverter);
    MessageViewConverter.configMessage(20001, officialMessageSetConverter);
    MessageViewConverter.configMessage(66, officialMessageSetConverter);
    MessageViewConverter.configMessage(67, officialMessageSetConverter);
    MessageViewConverter.configMessage(1, officialMessageSetConverter);
    MessageViewConverter.configMessage(65, officialMessageSetConverter);
    MessageViewConverter.configMessage(64, officialMessageSetConverter);
    MessageViewConverter.configMessage(503, new TemplateMessageConverter());
    MessageViewConverter.configMessage(110, new WeexMessageConverter());
    MessageViewConverter.configMessage(141, new WeexMessageConverter());
    // Registered without a type code, unlike every other converter here.
    MessageViewConverter.addAdvConverter(new DXCompatAdvMessageConvert());
    // Gives a flow item name for a MessageVO, or null when no rule matches.
    ComponentMapping.configComponentMapping(new IGetItemNameListener() {
      @Override
      public String getItemName(MessageVO messageVO) {
        // The order of checks matters. Types 129 and 503 are decided by msgType before content is
        // looked at, so a 129 message with MergeForward content still gets the dynamic name.
        if (messageVO.msgType == 129) {
          return "component.message.flowItem.dynamic";
        } else if (messageVO.msgType == 503) {
          return "component.message.flowItem.template";
        } else if (messageVO.content instanceof MergeForward) {
          return "component.message.flowItem.mergeForwardMessage";
        } else if (messageVO.msgType == 109) {
          if (messageVO.content instanceof VideoVoiceChatHint) {
            return CustomMsgHandler.getItemName(messageVO, ((VideoVoiceChatHint) messageVO.content).getCustomMsgExtType());
          } else if (messageVO.content instanceof LastViewHint) {
            return CustomMsgHandler.getItemName(messageVO, ((LastViewHint) messageVO.content).getCustomMsgExtType());
          }
        }
        return null;
      }
    });
  }

  /**
   * run delay init
   */
  public static void delayInit() {
    // One identifier is read once and shared by all three business types, so the three services
    // are registered under the same identifier.
    String identifier = TaoIdentifierProvider.getIdentifier();
    initDynamicCard(identifier, "im_cc");
    initDynamicCard(identifier, "im_bc");
    initDynamicCard(identifier, "imba");
    //init default actionRule
    initDefaultActionRule();
  }

  @Deprecated
  public static void initDynamicCard(String identifier, String bizType) {
    // getWithoutInit looks up an existing entry for this identifier and bizType pair. A new
    // WXActionService is registered only when that lookup returns null, so repeated delayInit
    // calls do not register a second service for a pair already present.
    Object object = DelayInitContainer.getInstance().getWithoutInit(IWXActionService.class, identifier, bizType);
    if (object == null) {
      DelayInitContainer.getInstance().register(IWXActionService.class, identifier, bizType, new WXActionService(identifier, bizType));
    }
  }

  @Deprecated
  public static void initDefaultActionRule(){

    // Each parser except p2pconversation is bound only when containsAction reports no parser for
    // that name yet, so a parser bound earlier under the same name is kept.
    if(!ActionRuleManager.getInstance().containsAction("p2sconversation")){
      ActionRuleManager.getInstance().bindActionParser("p2sconversation", new p2sconversation());
    }
    // Bound without a containsAction check, unlike the other names in this method.
    ActionRuleManager.getInstance().bindActionParser("p2pconversation", new p2pconversation());
    if(!ActionRuleManager.getInstance().containsAction("multiaction")){
      ActionRuleManager.getInstance().bindActionParser("multiaction", new Multiaction());
    }
    if(!ActionRuleManager.getInstance().containsAction("uiwidget")){
      ActionRuleManager.getInstance().bindActionParser("uiwidget", new UIWidget());
    }
    if(!ActionRuleManager.getInstance().containsAction("ut")){
      ActionRuleManager.getInstance().bindActionParser("ut", new UT());
    }
    if(!ActionRuleManager.getInstance().containsAction("weex")){
      ActionRuleManager.getInstance().bindActionParser("weex", new Weex());
    }
    if(!ActionRuleManager.getInstance().containsAction("mtop")){
      ActionRuleManager.getInstance().bindActionParser("mtop", new Mtop());
    }
    if(!ActionRuleManager.getInstance().containsAction("video")){
      ActionRuleManager.getInstance().bindActionParser("video", new Video());
    }
    if(!ActionRuleManager.getInstance().containsAction("image")){
      ActionRuleManager.getInstance().bindActionParser("image", new Image());
    }
    if(!ActionRuleManager.getInstance().containsAction("menu")){
      ActionRuleManager.getInstance().bindActionParser("menu", new Menu());
    }
    if(!ActionRuleManager.getInstance().containsAction("sku")){
      ActionRuleManager.getInstance().bindActionParser("sku", new SKU());
    }
    if(!ActionRuleManager.getInstance().containsAction("h5")){
      ActionRuleManager.getInstance().bindActionParser("h5", new h5());
    }
    if(!ActionRuleManager.getInstance().containsAction("eventNode")){
      ActionRuleManager.getInstance().bindActionParser("eventNode", new EventNode());
    }
  }
}
