/*
 * Builds a SendMessageModel for each kind of outgoing message, with one static factory per kind
 * and no state kept between calls. Most factories fill a typed message body from the caller's
 * parameters. They then pass the body's origin data, a fixed type code, a summary string, an ext
 * map and a local-ext map to the model constructor, always with null as the last argument. Media
 * factories send network URLs and local paths to different body fields through URLUtil.isNetUrl,
 * and read size and a content hash from local files. The pay-for-another and forward factories
 * build no body and pass maps through directly.
 */
package com.taobao.message.datasdk.facade.message;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.datasdk.facade.message.newmsgbody.BusinessCardMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBodyUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewAudioMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewGeoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareShopMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.SystemMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.WeexCardMsgBody;
import com.taobao.message.datasdk.facade.message.param.AudioParam;
import com.taobao.message.datasdk.facade.message.param.BusinessCardParam;
import com.taobao.message.datasdk.facade.message.param.CustomMsgParam;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.datasdk.facade.message.param.ShareGoodsParam;
import com.taobao.message.datasdk.facade.message.param.ShareShopParam;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.datasdk.facade.message.param.VideoParam;
import com.taobao.message.kit.util.FileMD5Util;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 构造消息bodyModel
 */
public class SendMessageBuilder {

    /**
     * 创建文本消息
     *
     * @param textParam           参数
     * @param conversationId 会话id
     */
    public static SendMessageModel createSendTextMessage(TextParam textParam, String conversationId) {
        // The caller's ext map serves as both the body's ext and the model's ext, while the body's
        // own data starts from a fresh empty map.
        TextMsgBody textMsgBody = new TextMsgBody(new HashMap<String, Object>(), textParam.getExt());
        textMsgBody.setText(textParam.getText());
        textMsgBody.setUrls(textParam.getUrls());
        textMsgBody.setAtids(textParam.getAtIds());
        textMsgBody.setAtAll(textParam.isAtAll());
        textMsgBody.setQt(textParam.getQuote());
        // 101 is the type code used for text, and the full message text doubles as the summary.
        return new SendMessageModel(conversationId, 101, textMsgBody.getOriginData(), textParam.getText(), textParam.getExt(), textParam.getLocalExt(),
                null);
    }


    /**
     * 创建动画表情消息
     */
    public static SendMessageModel createImageExMessage(ImageParam imageParam, String conversationId) {

        // Both maps start empty, so the body holds only what the setters below write.
        NewImageExMsgBody imageMsgBody = new NewImageExMsgBody(new HashMap<String, Object>(), new HashMap<String, Object>());
        // The same path is written to both the gif URL and the URL field, so the two always match.
        imageMsgBody.setGifUrl(imageParam.getPath());
        imageMsgBody.setUrl(imageParam.getPath());
        imageMsgBody.setHeight(imageParam.getHeight());
        imageMsgBody.setWidth(imageParam.getWidth());
        imageMsgBody.setMimeType(imageParam.getMimeType());
        String fileId = null;
        // Any exception while parsing, such as one caused by a null path, is only logged and
        // leaves fileId null, so the hash branch below is taken.
        try {
            fileId = Uri.parse(imageParam.getPath()).getQueryParameter("fileId");
        } catch (Exception e) {
            MessageLog.e("SendMessageBuilder", Log.getStackTraceString(e));
        }

        // Example: a path ending in "a.gif?fileId=abc" gives fileId "abc". Without that query
        // parameter, the id is the MD5 of the path string plus "." and the MIME type, e.g.
        // "<md5>.gif" when getMimeType() returns "gif".
        if (!TextUtils.isEmpty(fileId)) {
            imageMsgBody.setFileId(fileId);
        } else {
            imageMsgBody.setFileId(MD5Util.getInstance().getMD5String(imageParam.getPath()) + "." + imageParam.getMimeType());
        }

        Map<String, Object> ext = new HashMap<>();
        // Type code 103 with the fixed summary "[动画表情]" (animated sticker); the model ext is a
        // fresh empty map and the local ext comes from the body.
        SendMessageModel message = new SendMessageModel(conversationId, 103, imageMsgBody.getOriginData(), "[动画表情]", ext, imageMsgBody.getLocalData(), null);
        // This runs after construction because it writes into the model itself, setting show_type
        // to "1" in its biz data ext.
        NewMessageExtUtil.addMsgBizDataExt(message, "show_type", "1");
        return message;
    }


    /**
     * 创建图片消息
     */
    public static SendMessageModel createImageMessage(ImageParam imageParam, boolean isOriginal, boolean preSend, String conversationId) {

        NewImageMsgBody imageMsgBody = new NewImageMsgBody(new HashMap<String, Object>(), new HashMap<String, Object>());
        imageMsgBody.setWidth(imageParam.getWidth());
        imageMsgBody.setHeight(imageParam.getHeight());
        imageMsgBody.setSuffix(imageParam.getMimeType());
        // When preSend is true, the body is flagged to hide its message bubble.
        imageMsgBody.setHideMessageBubble(preSend);
        // Only one of url or localUrl is set per call: network URLs go to url, and anything else
        // is treated as a local path.
        if (URLUtil.isNetUrl(imageParam.getPath())) {
            imageMsgBody.setUrl(imageParam.getPath());
        } else {
            imageMsgBody.setLocalUrl(imageParam.getPath());
        }

        imageMsgBody.setLocalThumbnailPath(imageParam.getThumnailPath());

        String path = imageParam.getPath();
        if (!com.taobao.message.kit.util.TextUtils.isEmpty(path)) {
            File file = new File(path);
            // Size is recorded only for an existing, non-empty file, so a network URL or a missing
            // file leaves size unset.
            if (file.exists() && file.length() > 0) {
                imageMsgBody.setSize(file.length());
            }
            // The fileId is written whenever the path is non-empty, without checking that the file
            // exists. It is the FileMD5Util.fastMD5 hash plus a suffix that falls back to "jpg"
            // when the MIME type is null, e.g. "<hash>.jpg".
            imageMsgBody.setFileId((FileMD5Util.fastMD5(file)) + "." + (imageParam.getMimeType() == null ? "jpg" : imageParam.getMimeType()));
        }
        imageMsgBody.setSuffix(imageParam.getMimeType());

        imageMsgBody.setOriginal(isOriginal);

        // Type code 102 with the fixed summary "[图片]" (image).
        return new SendMessageModel(conversationId, 102, imageMsgBody.getOriginData(), "[图片]", new HashMap<String, Object>(), imageMsgBody.getLocalData(), null);
    }


    /**
     * 创建音频消息
     *
     * @param audioParam     音频参数
     * @param conversationId 会话Id
     * @return 消息model
     */
    public static SendMessageModel createAudioMessage(AudioParam audioParam, String conversationId) {
        NewAudioMsgBody audioBody = new NewAudioMsgBody(new HashMap<String, Object>(), new HashMap<String, Object>());
        audioBody.setDuration(audioParam.getDuration());

        // Guards against a body whose ext is null, so the puts below always have a map.
        if (audioBody.getExt() == null) {
            audioBody.setExt(new HashMap<String, Object>());
        }
        // soundwave is stored even when its value is null, while audio_text is added only when
        // present.
        audioBody.getExt().put("soundwave", audioParam.getSoundWave());
        if (audioParam.getAudioText() != null) {
            audioBody.getExt().put("audio_text", audioParam.getAudioText());
        }
        // As with images, a network URL goes to url and anything else is stored as the local audio
        // path.
        if (URLUtil.isNetUrl(audioParam.getPath())) {
            audioBody.setUrl(audioParam.getPath());
        } else {
            audioBody.setAudioLocalPath(audioParam.getPath());
        }
        audioBody.setSuffix(audioParam.getMimeType());

        String path = audioParam.getPath();
        if (!com.taobao.message.kit.util.TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.length();
            }
            // For a path whose file does not exist, File.length() returns 0, so size is set to 0
            // here instead of being left unset.
            audioBody.setSize(file.length());
            // The suffix falls back to "amr" when the MIME type is null, e.g. "<hash>.amr".
            audioBody.setFileId((FileMD5Util.fastMD5(file)) + "." + (audioParam.getMimeType() == null ? "amr" : audioParam.getMimeType()));
        }

        // Type code 104 with the fixed summary "[语音]" (voice).
        SendMessageModel message = new SendMessageModel(conversationId, 104, audioBody.getOriginData(), "[语音]", new HashMap<String, Object>(), audioBody.getLocalData(), null);

        // Audio text is written twice: into the body ext above, and here into the model's biz data
        // ext, which must wait until the model exists.
        if (audioParam.getAudioText() != null) {
            NewMessageExtUtil.addMsgBizDataExt(message, "audio_text", audioParam.getAudioText());
        }

        return message;
    }

    /**
     * 创建video消息
     *
     * @param conversationId 会话Id
     * @return 消息model
     */
    public static SendMessageModel createVideoMessage(VideoParam videoParam, ImageParam imageParam, String conversationId, Map<String, Object> columnMap) {
        // columnMap is handed to the body as its second constructor map instead of a fresh one.
        NewVideoMsgBody videoBody = new NewVideoMsgBody(new HashMap<String, Object>(), columnMap);
        videoBody.setDuration(videoParam.getDuration());

        // Width and height come from the image param, not the video param.
        videoBody.setWidth(imageParam.getWidth());
        videoBody.setHeight(imageParam.getHeight());

        if (URLUtil.isNetUrl(videoParam.getPath())) {
            videoBody.setUrl(videoParam.getPath());
        } else {
            videoBody.setLocalVideoPath(videoParam.getPath());
        }

        // The picture path is routed separately from the video path, so either one can be remote
        // while the other is local.
        if (URLUtil.isNetUrl(imageParam.getPath())) {
            videoBody.setPic(imageParam.getPath());
        } else {
            videoBody.setLocalPicPath(imageParam.getPath());
        }

        // Only the size is read from the video file; unlike the image and audio factories, no
        // fileId is computed.
        String path = videoParam.getPath();
        if (!com.taobao.message.kit.util.TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                videoBody.setSize(file.length());
            }
        }
        // Type code 105 with the fixed summary "[视频]" (video).
        return new SendMessageModel(conversationId, 105, videoBody.getOriginData(), "[视频]", new HashMap<String, Object>(), videoBody.getLocalData(), null);
    }

    /**
     * 创建自定义消息
     *
     * @param param          自定义消息参数
     * @param conversationId 会话Id
     * @return 消息model
     */
    public static SendMessageModel createCustomMessage(@NonNull CustomMsgParam param, @NonNull String conversationId) {
        // Body building is delegated to CustomMsgBodyUtil, and the summary comes from the param;
        // both ext maps are left empty.
        CustomMsgBody body = CustomMsgBodyUtil.createCustomMsgBody(param);

        return new SendMessageModel(conversationId, 109, body.getOriginData(), param.getSummary(), new HashMap<String, Object>(), new HashMap<String, Object>(), null);
    }

    /**
     * 创建地图消息
     *
     * @param latitude       纬度
     * @param longitude      经度
     * @param locationName   地址名称
     * @param localPicPath   地址图片本地缓存
     * @param conversationId 会话Id
     * @return 消息model
     */
    public static SendMessageModel createMapMessage(@NonNull double latitude, @NonNull double longitude, @NonNull String locationName, @Nullable String localPicPath, @NonNull String conversationId) {
        NewGeoMsgBody msgBody = new NewGeoMsgBody(new HashMap<String, Object>(), new HashMap<String, Object>());
        msgBody.setLatitude(latitude);
        msgBody.setLongitude(longitude);
        msgBody.setLocationName(locationName);
        msgBody.setLocalPicPath(localPicPath);
        // Type code 116 with the fixed summary "[位置]" (location); localPicPath may be null and is
        // passed straight to the body.
        return new SendMessageModel(conversationId, 116, msgBody.getOriginData(), "[位置]", new HashMap<String, Object>(), msgBody.getLocalData(), null);
    }

    /**
     * 创建系统消息
     */
    public static SendMessageModel createSystemMessage(@NonNull String content, @Nullable String templateContent, @Nullable List<ActivePart> activeContent, String conversationId) {
        // The system body takes a single map, and the model gets no body-derived local ext.
        SystemMsgBody msgBody = new SystemMsgBody(new HashMap<String, Object>());
        msgBody.setContent(content);
        msgBody.setTemplateContent(templateContent);
        msgBody.setActiveContent(activeContent);
        // Type code 106 with the fixed summary "[系统消息]" (system message).
        return new SendMessageModel(conversationId, 106, msgBody.getOriginData(), "[系统消息]", new HashMap<String, Object>(), new HashMap<String, Object>(), null);
    }

    /**
     * 分享商品消息
     */
    public static SendMessageModel createShareGoodsMessage(ShareGoodsParam shareGoodsParam, String conversationId) {

        ShareGoodsMsgBody shareGoodsMsgBody = new ShareGoodsMsgBody(new HashMap<String, Object>());

        shareGoodsMsgBody.setItemId(shareGoodsParam.getItemId());
        shareGoodsMsgBody.setTitle(shareGoodsParam.getTitle());
        shareGoodsMsgBody.setPicUrl(shareGoodsParam.getPicUrl());
        shareGoodsMsgBody.setPrice(shareGoodsParam.getPrice());
        // The buy count is shown only when non-empty, e.g. "12" becomes the sub description
        // "12人付款" (12 people paid).
        if (!TextUtils.isEmpty(shareGoodsParam.getBuyNum())) {
            shareGoodsMsgBody.setSubDesc(shareGoodsParam.getBuyNum() + "人付款");
        }
        shareGoodsMsgBody.setStamp(shareGoodsParam.getStamp());
        shareGoodsMsgBody.setTagImgUrl(shareGoodsParam.getTagImsgUrl());
        // The button text is always "喜欢" (like).
        shareGoodsMsgBody.setBtn("喜欢");

        //底部文案取决于是否有shop_name
        if (com.taobao.message.kit.util.TextUtils.isEmpty(shareGoodsParam.getShopName())) {
            // Both branches set the same footer icon, so only the footer text differs between
            // them.
            shareGoodsMsgBody.setFooterIcon("https://img.cdn.example/tfs/TB1sjuoh4tnkeRjSZSgXXXAuXXa-40-40.png");
            shareGoodsMsgBody.setFooterText("宝贝");
        } else {
            shareGoodsMsgBody.setFooterIcon("https://img.cdn.example/tfs/TB1sjuoh4tnkeRjSZSgXXXAuXXa-40-40.png");
            shareGoodsMsgBody.setFooterText(shareGoodsParam.getShopName());
        }
        shareGoodsMsgBody.setExtShareId(shareGoodsParam.getShareId());
        // The action string keeps the $sessionViewId and $msgCode placeholders literally; nothing
        // here substitutes them.
        shareGoodsMsgBody.setBtnAction("wangx://mtop/request?data={\"api\":\"mtop.taobao.amp2.im.msgAction\",\"v\":\"1.0\",\"needecode\":true,\"needsession\":true,\"params\":{\"sessionViewId\":\"$sessionViewId\",\"msgCode\":\"$msgCode\",\"map\":{\"op\":\"like\"}}}");
        shareGoodsMsgBody.setActionUrl(shareGoodsParam.getActionUrl());
        // shareId and msg_uncount "1" go into the body's ext, while the model's ext and local ext
        // are fresh empty maps.
        Map<String, Object> ext = new HashMap<>();
        ext.put("shareId", shareGoodsParam.getShareId());
        ext.put("msg_uncount", "1");
        shareGoodsMsgBody.setExt(ext);
        // Type code 111 with the fixed summary "[宝贝]" (item).
        return new SendMessageModel(conversationId, 111, shareGoodsMsgBody.getOriginData(), "[宝贝]", new HashMap<String, Object>(), new HashMap<String, Object>(), null);
    }

    /**
     * 分享店铺消息
     */
    public static SendMessageModel createShareShopMessage(@NonNull ShareShopParam shareShopParam, @NonNull String conversationId) {
        ShareShopMsgBody shareShopMsgBody = new ShareShopMsgBody(new HashMap<String, Object>());
        shareShopMsgBody.setTitle(shareShopParam.getTitle());
        shareShopMsgBody.setPicUrl(shareShopParam.getPicUrl());
        // The background image and the footer icon and text are fixed and do not depend on the
        // param.
        shareShopMsgBody.setBackImageUrl("https://gw.cdn.example/tfs/TB1O2sSrJcnBKNjSZR0XXcFqFXa-488-190.png");
        shareShopMsgBody.setDescPicUrl(shareShopParam.getRanckPicUrl());
        shareShopMsgBody.setActionUrl(shareShopParam.getActionUrl());
        shareShopMsgBody.setFooterIcon("https://img.cdn.example/tfs/TB1sjuoh4tnkeRjSZSgXXXAuXXa-40-40.png");
        shareShopMsgBody.setFooterText("店铺");
        shareShopMsgBody.setExtShareId(shareShopParam.getShareId());
        // As with shared goods, shareId and msg_uncount "1" live only in the body ext.
        Map<String, Object> ext = new HashMap<>();
        ext.put("shareId", shareShopParam.getShareId());
        ext.put("msg_uncount", "1");

        shareShopMsgBody.setExt(ext);
        // Type code 112; the summary "店铺" (shop) has no brackets, unlike most other summaries
        // here.
        return new SendMessageModel(conversationId, 112, shareShopMsgBody.getOriginData(), "店铺", new HashMap<String, Object>(), new HashMap<String, Object>(), null);
    }

    /**
     * 构建名片消息model
     */
    public static SendMessageModel createBusinessCardMessage(@NonNull BusinessCardParam cardParam,
                                                             @NonNull String conversationId, ConversationIdentifier conversationCode, @Nullable String baseUrl) {
        BusinessCardMsgBody cardMsgBody = new BusinessCardMsgBody(new HashMap<String, Object>());
        // A fixed default picture is used when the param has no picture URL.
        if (!com.taobao.message.kit.util.TextUtils.isEmpty(cardParam.getPicUrl())) {
            cardMsgBody.setPicUrl(cardParam.getPicUrl());
        } else {
            cardMsgBody.setPicUrl("https://gw.cdn.example/tfs/TB1mEyfu_mWBKNjSZFBXXXxUFXa-144-144.png");
        }
        cardMsgBody.setTitle(cardParam.getNick());
        cardMsgBody.setSubTitle(cardParam.getSubtitle());
        cardMsgBody.setBackImageUrl("https://gw.cdn.example/tfs/TB1QbCKrVkoBKNjSZFkXXb4tFXa-488-190.png");
        cardMsgBody.setFooterIcon("https://img.cdn.example/tfs/TB1jZYlrUOWBKNjSZKzXXXfWFXa-40-40.png");
        cardMsgBody.setFooterText("名片");
        cardMsgBody.setExtUserId(cardParam.getUserId());
        Map<String, Object> ext = new HashMap<>();
        ext.put("userId", cardParam.getUserId());
        // When no base URL is given, a fixed profile page URL that already carries a query string
        // is used.
        String fallbackUrl = com.taobao.message.kit.util.TextUtils.isEmpty(baseUrl) ?
                "https://market.shop.example/app/mpds/Container/pages/msg_im_profile"
                        + "?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true" : baseUrl;

        // Each parameter is appended with a leading "&", so with the default base the query
        // continues, e.g. "...&wx_navbar_hidden=true&targetId=...". conversationCode and its
        // target must be non-null, and a null user id or nick makes URLEncoder.encode throw. The
        // user id is sent as both goalTargetId and userId.
        fallbackUrl = fallbackUrl + "&targetId=" + URLEncoder.encode(conversationCode.getTarget().getTargetId())
                + "&targetType=" + conversationCode.getTarget().getTargetType()
                + "&goalTargetId=" + URLEncoder.encode(cardParam.getUserId())
                + "&goalTargetType=" + 3
                + "&bizType=" + conversationCode.getBizType()
                + "&userId=" + URLEncoder.encode(cardParam.getUserId())
                + "&name=" + URLEncoder.encode(cardParam.getNick())
                + "&showType=1&wh_weex=true";
        cardMsgBody.setActionUrl(fallbackUrl);
        // The ext set on the body carries only userId.
        cardMsgBody.setExt(ext);
        // Type code 120 with the summary "名片" (business card).
        return new SendMessageModel(conversationId, 120, cardMsgBody.getOriginData(), "名片", new HashMap<String, Object>(), new HashMap<String, Object>(), null);
    }

    /**
     * 代付信息发送
     */
    public static SendMessageModel createPayForAnotherMessage(Map<String, Object> originData, String conversationId) {
        // The caller's origin data reaches the model with no body and no copy made here, under
        // type code 137 and the summary "[链接]" (link).
        return new SendMessageModel(conversationId, 137, originData, "[链接]", new HashMap<String, Object>(), new HashMap<String, Object>(), null);
    }

    /**
     * 消息转发发送
     */
    public static SendMessageModel createForwardMessage(Message oldMessage, ConversationIdentifier conversationCode, String conversationId) {
        // The old message's type and summary are kept. Its origin data, ext and local ext are
        // shallow-copied into new HashMaps so that the new model's maps are separate objects, and
        // a null map makes the HashMap copy constructor throw.
        return new SendMessageModel(conversationId, oldMessage.getMsgType(), new HashMap<String, Object>(oldMessage.getOriginalData()), oldMessage.getSummary(), new HashMap<String, Object>(oldMessage.getExt()),
                new HashMap<String, Object>(oldMessage.getLocalExt()), null);
    }

    /**
     * 组装weex动态卡片消息
     */
    public static SendMessageModel createWeexCardMessage(String baseUrl, String wxIdentity, String wxDisplayType, String wxDisplayName, String wxData, String wxOpt, String conversationId) {
        WeexCardMsgBody weexCardMsgBody = new WeexCardMsgBody(new HashMap<String, Object>());
        weexCardMsgBody.setWxTplUrl(baseUrl);
        weexCardMsgBody.setWxIdentity(wxIdentity);
        weexCardMsgBody.setWxDisplayType(wxDisplayType);
        weexCardMsgBody.setWxDisplayName(wxDisplayName);
        weexCardMsgBody.setWxData(wxData);
        weexCardMsgBody.setWxOpt(wxOpt);
        // Type code 110 uses the same "[链接]" summary as the pay-for-another message.
        return new SendMessageModel(conversationId, 110, weexCardMsgBody.getOriginData(), "[链接]", new HashMap<String, Object>(), new HashMap<String, Object>(), null);
    }

}
