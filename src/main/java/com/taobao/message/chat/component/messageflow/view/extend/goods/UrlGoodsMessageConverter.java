/*
 * Turns type-101 messages that NewMessageExtUtil recognizes as goods URL messages into share-goods
 * view objects. Fields come from the first goods ext map. Any non-empty value in the goods cache
 * of the IGoodService replaces its ext counterpart. The result is a ShareGoodsMsgVO stored in the
 * MessageVO with type 111 and no bubble. When convert returns false, the MessageVO is left
 * untouched.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.wx.goods.IGoodService;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Map;

public class UrlGoodsMessageConverter implements ITypeMessageConverter {
    @Override
    public boolean isSupport(int msgType) {
        return msgType == 101;
    }

    @Override
    public boolean convert(Message message, ConvertContext convertContext, MessageVO messageVO) {
        // Messages without original data are rejected before the goods check reads their
        // extension.
        if(message.getOriginalData() == null) {
            return false;
        }
        if(NewMessageExtUtil.isGoodsUrlMessage(message)){
            //转换原来的URL消息为分享消息
            convertUrlGoodsMessage(message, messageVO);
            return true;
        }
        return false;
    }

    private void convertUrlGoodsMessage(Message data, MessageVO messageVO) {
        // Only the first goods ext entry is used, even if the message carries more than one.
        Map<String,String> goodsExt = NewMessageExtUtil.getGoodsExt(data.getLocalExt()).get(0);
        String itemId = goodsExt.get("goodsId");
        String title = goodsExt.get("title");
        String price = goodsExt.get("price");
        String picUrl = goodsExt.get("picUrl");
        String salesCount = goodsExt.get("sellCount");
        String sellerName = goodsExt.get("shopName");
        IGoodService goodService = GlobalContainer.getInstance().get(IGoodService.class);
        Goods goods = null;
        // Without a registered IGoodService, the cache lookup is skipped and the ext values are
        // used as they are.
        if(goodService!=null){
            goods = goodService.listGoodsFromCache(itemId);
        }
        if(goods!=null){
            // A cached value wins only when it is non-empty: an ext title of "A" and a cached
            // title of "" give "A".
            title = TextUtils.isEmpty(goods.title)?title:goods.title;
            price = TextUtils.isEmpty(goods.price)?price:goods.price;
            picUrl = TextUtils.isEmpty(goods.pic_url)?picUrl:goods.pic_url;
            salesCount = TextUtils.isEmpty(goods.sellCount)?salesCount:goods.sellCount;
            sellerName = TextUtils.isEmpty(goods.shopName)?sellerName:goods.shopName;

        }
        ShareGoodsMsgVO shareGoodsMsgVO = new ShareGoodsMsgVO();
        shareGoodsMsgVO.itemId = itemId;
        shareGoodsMsgVO.title = title;
        shareGoodsMsgVO.price = price;
        shareGoodsMsgVO.picUrl = picUrl;
        // The action URL is the service's base URL followed by the item id, or a fixed prefix
        // followed by the id when no service is registered.
        shareGoodsMsgVO.extActionUrl = ((goodService==null)?"http://item.taobao.com/item.htm?id=": goodService.getBaseUrl()) + itemId;
        shareGoodsMsgVO.footerIcon = "https://img.alicdn.com/tfs/TB1sjuoh4tnkeRjSZSgXXXAuXXa-40-40.png";
        // When the seller name is empty, the footer falls back to a fixed label.
        shareGoodsMsgVO.footerText = TextUtils.isEmpty(sellerName)?"宝贝":sellerName;
        // A sell count of "35" becomes "月销 35"; an empty count leaves the right footer text empty.
        shareGoodsMsgVO.footerRightText = TextUtils.isEmpty(salesCount)?"":"月销 "+salesCount;
        // The view object is retyped as 111 and its content replaced, and from then on it is shown
        // as a share-goods message.
        messageVO.msgType = 111;
        messageVO.content = shareGoodsMsgVO;
        messageVO.needBubble = false;

    }
}
