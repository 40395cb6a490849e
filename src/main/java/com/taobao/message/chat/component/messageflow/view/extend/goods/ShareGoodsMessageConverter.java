/*
 * Turns type 111 and 64001 messages into a ShareGoodsMsgVO card shown without a bubble. Returning
 * false leaves the message to other converters. Type 111 copies every card field from its share
 * body. Type 64001 parses the item id from the link text and fills the card from the cached goods,
 * building the footers from the shop name and sales count.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.wx.goods.IGoodService;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TaobaoItemUrlMatch;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Shared goods (type 111) become their card from the share body; an item link (type 64001) becomes
 * the same card from the goods the preload (GoodsMessageResProcessor) put in the goods cache, and
 * stays unconverted while the cache lacks it.
 */
public class ShareGoodsMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean isSupport(int msgType) {
        return msgType == 111 || msgType == 64001;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO messageVO) {
        // No body to read, so the message is left to the next converter.
        if (message.getOriginalData() == null) {
            return false;
        }
        ShareGoodsMsgVO vo = new ShareGoodsMsgVO();
        if (message.getMsgType() == 111) {
            ShareGoodsMsgBody body = new ShareGoodsMsgBody(message.getOriginalData());
            vo.itemId = body.getItemId();
            vo.title = body.getTitle();
            vo.price = body.getPrice();
            vo.picUrl = body.getPicUrl();
            vo.subDesc = body.getSubDesc();
            vo.extActionUrl = body.getActionUrl();
            vo.footerIcon = body.getFooterIcon();
            vo.footerText = body.getFooterText();
            vo.footerRightText = body.getFooterRightText();
        } else {
            String url = new TextMsgBody(message.getOriginalData()).getText();
            String itemId = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url);
            IGoodService goodService = GlobalContainer.getInstance().get(IGoodService.class, context.getIdentity());
            // The cache is the only source read here. A missing id, service or cache entry gives
            // null, and the message stays unconverted.
            Goods goods = itemId == null || goodService == null ? null : goodService.listGoodsFromCache(itemId);
            if (goods == null) {
                return false;
            }
            vo.itemId = itemId;
            vo.title = goods.title;
            vo.price = goods.price;
            vo.picUrl = goods.imageUrl;
            // The tap target is the original link text, not a URL built from the item id.
            vo.extActionUrl = url;
            // The footer falls back to a fixed label when the goods has no shop name. For example,
            // sellCount "120" gives a right footer of "月销 120", and an empty sellCount gives an
            // empty right footer.
            vo.footerText = TextUtils.isEmpty(goods.shopName) ? "宝贝" : goods.shopName;
            vo.footerRightText = TextUtils.isEmpty(goods.sellCount) ? "" : "月销 " + goods.sellCount;
        }
        messageVO.content = vo;
        messageVO.needBubble = false;
        return true;
    }
}
