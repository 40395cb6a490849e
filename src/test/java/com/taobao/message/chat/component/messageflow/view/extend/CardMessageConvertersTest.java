/*
 * Each test builds a Message from a type number and an original-data map, runs one converter with
 * a ConvertContext whose only set value is ID, and then checks the MessageVO's content, msgType or
 * needBubble, or the message's local ext. Some tests convert the same message twice. They expect
 * false while the data the converter needs is absent, and true once that data is in place. The
 * goods-link test shares state through the process-wide GlobalContainer: a fake goods service is
 * registered under ID, the preload processor fills its cache, and a second conversion then
 * succeeds. tearDown removes that registration.
 */
package com.taobao.message.chat.component.messageflow.view.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.mergeforward.MergeForward;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.custom.CustomMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.custom.anycustom.CustomMsgHandler;
import com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint.VideoVoiceChatHint;
import com.taobao.message.chat.component.messageflow.view.extend.dynamic.DynamicMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.goods.GoodsMessageResProcessor;
import com.taobao.message.chat.component.messageflow.view.extend.goods.ShareGoodsMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.goods.ShareGoodsMsgVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.OfficialMessageSetConverter;
import com.taobao.message.chat.component.messageflow.view.extend.official.onePlusN.OfficialOnePlusNCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.order.OrderMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.DXCompatAdvMessageConvert;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.chat.message.image.Image;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.order.OrderInfo;
import com.taobao.message.datasdk.ext.wx.goods.IGoodService;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.datasdk.facade.message.param.CustomMsgParam;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBodyUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.preload.IMessageResCallBack;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The card package's converters and goods preload: a message of each card type becomes what its card shows. */
@RunWith(RobolectricTestRunner.class)
public class CardMessageConvertersTest {

    /**
     * This key is used by the ConvertContext, the goods-service registration and the preload
     * processor, so the converter and the processor reach the same fake service.
     */
    private static final String ID = "id-cards";

    @Before
    public void setUp() {
        // Points Env's global context at the Robolectric application before each test, so code
        // that reads it finds a real Android context.
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // GlobalContainer is process-wide, so the fake goods service from the link test is removed
        // here; otherwise it would stay registered under ID for later tests.
        GlobalContainer.getInstance().unregister(IGoodService.class, ID, null);
    }

    /**
     * Builds a bare Message whose original-data map is the only body the converters read, so each
     * test passes exactly the keys its card type expects.
     */
    private static Message message(int type, Map<String, Object> body) {
        Message message = new Message();
        message.setMsgType(type);
        message.setOriginalData(body);
        return message;
    }

    /**
     * Only the fourth argument is set, to ID; every other constructor argument is null, and the
     * conversions tested here still work with that.
     */
    private static ConvertContext context() {
        return new ConvertContext(null, null, null, ID, null, null);
    }

    @Test
    public void mergedForwardShowsItsTitleAndLines() {
        JSONObject item = new JSONObject();
        item.put("displayName", "小王");
        item.put("content", "在吗");
        JSONArray items = new JSONArray();
        items.add(item);
        // The item list travels as a JSON string inside the data object, next to customType 40001;
        // with it the converter produces a MergeForward.
        JSONObject data = new JSONObject();
        data.put("customType", 40001);
        data.put("data", items.toJSONString());
        // The first parameter becomes the forward's title, as the assertion below shows.
        CustomMsgBody body = CustomMsgBodyUtil.createCustomMsgBody(
                new CustomMsgParam("店铺和小王的聊天记录", "degrade", data.toJSONString(), null, null));
        MessageVO vo = new MessageVO();

        assertTrue(new CustomMessageConverter().convert(message(109, body.getOriginData()), context(), vo));
        MergeForward forward = (MergeForward) vo.content;
        assertEquals("店铺和小王的聊天记录", forward.title);
        // Each item becomes one line: display name, a colon, a space, then the content.
        assertEquals(Collections.singletonList("小王: 在吗"), forward.contentList);
    }

    @Test
    public void mergedForwardWithDataThatIsNoListShowsNoLines() {
        JSONObject data = new JSONObject();
        data.put("customType", 40001);
        // Here data holds a single JSON object instead of an array.
        data.put("data", "{\"displayName\":\"小王\"}");
        CustomMsgBody body = CustomMsgBodyUtil.createCustomMsgBody(
                new CustomMsgParam("聊天记录", "degrade", data.toJSONString(), null, null));
        MessageVO vo = new MessageVO();

        assertTrue(new CustomMessageConverter().convert(message(109, body.getOriginData()), context(), vo));
        // The converter still returns true and gives an empty list, not null.
        assertEquals(Collections.emptyList(), ((MergeForward) vo.content).contentList);
    }

    @Test
    public void voiceCallRecordBecomesVoiceHintCard() {
        // customType comes in the last parameter while the data string is just "x"; the converter
        // still recognises the voice-hint type from there.
        CustomMsgBody body = CustomMsgBodyUtil.createCustomMsgBody(
                new CustomMsgParam("语音通话 00:12", "d", "x", "0", "{\"customType\":14001}"));
        MessageVO vo = new MessageVO();

        assertTrue(new CustomMessageConverter().convert(message(109, body.getOriginData()), context(), vo));
        VideoVoiceChatHint hint = (VideoVoiceChatHint) vo.content;
        assertEquals("语音通话 00:12", hint.text);
        // getItemName turns the hint's custom ext type into the voice-hint flow item name.
        assertEquals("component.message.flowItem.voicehint", CustomMsgHandler.getItemName(vo, hint.getCustomMsgExtType()));
    }

    @Test
    public void sharedGoodsBecomesGoodsCard() {
        // The body starts from an empty map and is filled through setters; getOriginData supplies
        // that data to the message.
        ShareGoodsMsgBody body = new ShareGoodsMsgBody(new HashMap<String, Object>());
        body.setItemId("123");
        body.setTitle("连衣裙");
        body.setPrice("99.00");
        body.setFooterText("小店");
        MessageVO vo = new MessageVO();

        assertTrue(new ShareGoodsMessageConverter().convert(message(111, body.getOriginData()), context(), vo));
        ShareGoodsMsgVO card = (ShareGoodsMsgVO) vo.content;
        assertEquals("123", card.itemId);
        assertEquals("连衣裙", card.title);
        assertEquals("99.00", card.price);
        assertEquals("小店", card.footerText);
        // Goods cards are drawn without the chat bubble.
        assertFalse(vo.needBubble);
    }

    @Test
    public void itemLinkWaitsForPreloadedGoodsThenBecomesGoodsCard() {
        // Starts empty, so the converter's first lookup through listGoodsFromCache finds nothing.
        Map<String, Goods> cache = new HashMap<>();
        GlobalContainer.getInstance().register(IGoodService.class, ID, new FakeGoods(cache));
        Map<String, Object> text = new HashMap<>();
        // The item id rides in the link's id query parameter; FakeGoods caches under whatever id
        // it is asked for, so the processor and the converter must derive the same id.
        text.put("text", "https://item.taobao.com/item.htm?id=555");
        Message link = message(64001, text);
        final List<List<Message>> handedOn = new ArrayList<>();
        // Records each list the processor hands on, to show it calls back exactly once.
        IMessageResCallBack callBack = new IMessageResCallBack() {
            @Override
            public void onMessageResResult(Map<String, Object> extra, Conversation conversation, List<Message> list) {
                handedOn.add(list);
            }
        };

        // Before preload the cache is empty, so conversion fails.
        assertFalse(new ShareGoodsMessageConverter().convert(link, context(), new MessageVO()));
        // The processor asks the goods service for the item; FakeGoods fills the cache and answers
        // synchronously, so the callback has already run when this call returns.
        new GoodsMessageResProcessor(ID).dealMessageRes(null, null, Collections.singletonList(link), callBack);

        assertEquals(1, handedOn.size());
        MessageVO vo = new MessageVO();
        // Same message, now with cached goods, so the converter can build the card.
        assertTrue(new ShareGoodsMessageConverter().convert(link, context(), vo));
        assertEquals("裙子", ((ShareGoodsMsgVO) vo.content).title);
        // footerRightText is derived from sellCount: "7" becomes the sales label, a space, then 7.
        assertEquals("月销 7", ((ShareGoodsMsgVO) vo.content).footerRightText);
    }

    @Test
    public void orderTextShowsItsOrderOnceFetched() {
        // Type 101 with ext subType "order" and no order data yet, so the first conversion returns
        // false.
        Message order = message(101, new HashMap<String, Object>());
        order.getExt().put("subType", "order");
        MessageVO vo = new MessageVO();
        assertFalse(new OrderMessageConverter().convert(order, context(), vo));

        // Order details are read from local ext under "orderInfo" as a plain map; orderId and
        // totalPrice are copied onto an OrderInfo.
        Map<String, Object> stored = new HashMap<>();
        stored.put("orderId", 42L);
        stored.put("totalPrice", "10.00");
        order.getLocalExt().put("orderInfo", stored);

        // The same message and VO are converted again and now succeed.
        assertTrue(new OrderMessageConverter().convert(order, context(), vo));
        assertEquals(42L, ((OrderInfo) vo.content).getOrderId());
        assertEquals("10.00", ((OrderInfo) vo.content).getTotalPrice());
    }

    @Test
    public void officialMarketingCardKeepsItsLinkAndPictureGetsItsSize() {
        Map<String, Object> card = new HashMap<>();
        card.put("title", "上新");
        card.put("actionUrl", "https://shop.example/new");
        MessageVO vo = new MessageVO();
        // One converter instance handles both the type 7 card and the type 65 picture, and the
        // same VO is reused for both.
        OfficialMessageSetConverter converter = new OfficialMessageSetConverter();

        assertTrue(converter.convert(message(7, card), context(), vo));
        assertEquals("https://shop.example/new", ((OfficialOnePlusNCardContent) vo.content).actionUrl);

        Map<String, Object> picture = new HashMap<>();
        picture.put("url", "https://img.example/a.jpg");
        // Height arrives as the string "300" and must come out as the int 300; no width is given.
        picture.put("height", "300");
        // The return value is not checked; only the resulting Image and the bubble flag are.
        converter.convert(message(65, picture), context(), vo);
        assertEquals(300, ((Image) vo.content).height);
        // The picture is drawn without a bubble.
        assertFalse(vo.needBubble);
    }

    @Test
    public void officialPictureKeepsItsWidth() {
        Map<String, Object> picture = new HashMap<>();
        picture.put("url", "https://img.example/b.jpg");
        // Width and height are both strings; width "200" must become the int 200.
        picture.put("width", "200");
        picture.put("height", "300");
        MessageVO vo = new MessageVO();

        new OfficialMessageSetConverter().convert(message(65, picture), context(), vo);
        assertEquals(200, ((Image) vo.content).width);
    }

    @Test
    public void dynamicCardWithTemplateIdBecomesThatTypeForItsDxCard() {
        // Each entry names a platform, a template id and template data, the data given as a JSON
        // string.
        JSONObject entry = new JSONObject();
        entry.put("platform", 2);
        entry.put("templateId", 20031);
        entry.put("templateData", "{\"title\":\"t\"}");
        JSONArray content = new JSONArray();
        content.add(entry);
        Message message = message(129, new HashMap<String, Object>());
        // The entry list goes as a JSON string into the message ext; the original data stays
        // empty.
        message.getExt().put("dynamic_msg_content", content.toJSONString());
        MessageVO vo = new MessageVO();
        vo.originMessage = message;

        // convert returns false, yet sets vo.msgType to the template id, 20031, and parses the
        // template data into a JSONObject. That object is kept in local ext under
        // "dinamicxConvertData" for the DX card.
        assertFalse(new DynamicMessageConverter().convert(message, context(), vo));
        assertEquals(20031, vo.msgType);
        assertEquals("t", ((JSONObject) message.getLocalExt().get("dinamicxConvertData")).getString("title"));
    }

    @Test
    public void officialAdCardBecomesTheCompatDxCard() {
        // This config provider returns the default for every lookup, so config reads during the
        // conversion take their default values.
        ConfigManager.getInstance().setConfigurableInfoProvider(new ConfigurableInfoProvider() {
            public void registerConfigUpdateListener(String group, ConfigurableInfoUpdateListener listener) { }
            public <T> T getConfig(String group, String key, T defaultValue) { return defaultValue; }
        });
        Map<String, Object> ad = new HashMap<>();
        ad.put("headerTitle", "店铺活动");
        ad.put("actionUrl", "https://shop.example/ad");
        Message message = message(20, ad);
        MessageVO vo = new MessageVO();
        // The VO starts with the incoming type 20, which onConvertBodyBefore replaces.
        vo.msgType = 20;

        // Only the pre-body hook runs. It rewrites msgType to 53001 and stores the card data in
        // local ext.
        new DXCompatAdvMessageConvert().onConvertBodyBefore(message, context(), vo);

        assertEquals(53001, vo.msgType);
        JSONObject card = (JSONObject) message.getLocalExt().get("dinamicxConvertData");
        assertEquals("店铺活动", card.getString("headerTitle"));
        // actionUrl is copied under the key cardAction, while headerTitle keeps its name.
        assertEquals("https://shop.example/ad", card.getString("cardAction"));
    }

    /** A goods source that knows one item (555) and answers as the goods service does. */
    private static class FakeGoods implements IGoodService {
        /**
         * The test passes in this map, so it holds the same cache the fake fills.
         */
        private final Map<String, Goods> cache;

        FakeGoods(Map<String, Goods> cache) {
            this.cache = cache;
        }

        /**
         * Answers every item id with the same goods. It caches them under the requested id first,
         * then calls onData and onComplete synchronously on the calling thread.
         */
        @Override
        public void listGoods(String itemId, DataCallback<Goods> callback) {
            Goods goods = new Goods();
            goods.title = "裙子";
            goods.sellCount = "7";
            cache.put(itemId, goods);
            callback.onData(goods);
            callback.onComplete();
        }

        @Override
        public Goods listGoodsFromCache(String itemId) {
            // Returns null until listGoods has stored that id.
            return cache.get(itemId);
        }

        /**
         * The SKU methods do nothing, and getSkuInfo never calls its callback.
         */
        @Override
        public void saveSkuInfo(String itemId, com.alibaba.fastjson.JSONObject skuInfo) {
        }

        @Override
        public void getSkuInfo(String itemId, DataCallback<com.alibaba.fastjson.JSONObject> callback) {
        }

        @Override
        public void registerSkuChangeListener(IChangeLisenter listener) {
        }

        @Override
        public void unRegisterSkuChangeListener(IChangeLisenter listener) {
        }
    }
}
