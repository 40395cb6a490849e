/*
 * Turns an upload server's JSON response into the message content the chat needs, and stores and
 * restores upload results as JSON text. signature reads "biztype": "WX_S" goes to the single-chat
 * branch, which takes the returned url and thumbnail as given, and any other value goes to the
 * group branch, which builds fetch URLs from the returned session fields. Image URLs from both
 * branches then pass through updateImageContent, which matches width and height to the message
 * orientation, sets resolution and bubble parameters and resizes the thumbnail. Each URL pair is
 * put into TribeFtsproxyCache with the message's content or preview value, and the response body
 * is replaced by the resulting JSON.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.upload.parse;

import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.upload.IUploader;
import com.alibaba.sharkupload.core.upload.parse.IUploadResultParser;
import com.taobao.message.chat.component.expression.oldwangxin.upload.IMUploadRequest;
import com.taobao.message.chat.component.expression.oldwangxin.upload.upload.TribeFtsproxyCache;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.model.base.IAudioMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IImageMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.utils.BizUrl;
import com.taobao.message.datasdk.ext.wx.utils.HttpUtil;
import com.taobao.message.datasdk.ext.wx.utils.ImageMsgUtil;
import com.taobao.message.datasdk.ext.wx.utils.OriginalImageRelatedProtocolProcesser;
import com.taobao.message.datasdk.ext.wx.utils.SysUtil;
import com.taobao.message.datasdk.ext.wx.utils.WXUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class IMUploadResultParser implements IUploadResultParser{

    @Override
    public String packToDB(IUploader.UploadResult uploadResult) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", uploadResult.getResponseCode());
            jsonObject.put("body", uploadResult.getResponseBody());
            JSONObject headerJsonObject = new JSONObject();
            for (Map.Entry<String, String > entry : uploadResult.getHeaders().entrySet()) {
                headerJsonObject.put(entry.getKey(), entry.getValue());
            }
            jsonObject.put("headers",headerJsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, returning whatever keys were put before it.
        return jsonObject.toString();
    }

    @Override
    public IUploader.UploadResult unpackFromDB(String dbContent) {
        // Created before parsing, so a JSONException still returns this result, holding whichever
        // fields were set before the failure.
        IUploader.UploadResult result = new IUploader.UploadResult(true,true);
        try {
            JSONObject dbContentJSON = JSON.parseObject(dbContent);
            result.setResponseCode(dbContentJSON.getIntValue("code"));
            result.setResponseBody(dbContentJSON.getString("body"));
            Map<String, String> headers = new HashMap<>();
            JSONObject headerJSON = dbContentJSON.getJSONObject("headers");
            // A missing "headers" key gives an empty map rather than no headers.
            if (headerJSON != null) {
                for (String key : headerJSON.keySet()) {
                    headers.put(key, headerJSON.getString(key));
                }
            }
            result.setHeaders(headers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public IUploader.UploadResult signature(UploadRequest request, IUploader.UploadResult iUploadResult) {
        String json = iUploadResult.getResponseBody();
        //返回结果拼装
        try {
            //解析返回结果
            JSONObject jsonObject = JSON.parseObject(json);
            String bizType = jsonObject.getString("biztype");
            JSONObject data = null;
            // Only the exact value "WX_S" takes the single-chat path; a missing or any other
            // biztype is parsed as group chat.
            if(TextUtils.equals("WX_S", bizType)){
                //单聊返回
                data = parseSingleChat(request, jsonObject.getJSONObject("data"));
            } else {
                //群聊返回
                data = parseMultiChat(request, jsonObject.getJSONObject("data"));
            }
            // The server's body is replaced by the rebuilt JSON; on a JSONException it stays as
            // received.
            iUploadResult.setResponseBody(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return iUploadResult;
    }

    /**
     * 单聊 图片&音频处理
     * @param data
     * @return
     */
    private JSONObject parseSingleChat(UploadRequest request, JSONObject data){
        // The message being sent is read from the request, so the request must be an
        // IMUploadRequest.
        IMUploadRequest imRequest = (IMUploadRequest) request;
        IMsg msg = imRequest.getMsg();
        JSONObject result = new JSONObject();
        // With no "data" object the result is empty and the response body becomes "{}".
        if(data == null){
            return result;
        }
        int type = data.getIntValue("type");
        try {
            String url = data.getString("url");
            url = HttpUtil.checkHttpUrl(url);
            String thumb = data.getString("thumbnail");
            thumb = HttpUtil.checkHttpUrl(thumb);
            // Subtypes 1 and 4 are handled as images and 2 as audio; any other subtype leaves the
            // result empty.
            if(msg.getSubType() == 1 || msg.getSubType() == 4){
                String [] result2 = updateImageContent((IImageMsg) msg, url, thumb);
                result.put("content", result2[0]);
                result.put("thumbnail", result2[1]);
                // Keys are the rewritten URLs and values the message's own content and preview
                // URL.
                TribeFtsproxyCache.put(result2[0], msg.getContent());
                TribeFtsproxyCache.put(result2[1], ((IImageMsg)msg).getPreviewUrl());
            }
            else if (msg.getSubType() == 2) {
                url = updateAudioContent((IAudioMsg) msg, url);
                result.put("content", url);
            }
        } catch (JSONException e) {
            // The server-side "type" only decides how the exception is logged.
            if(type == 1){
                WxLog.w("cbq@emotion","getSingleChattingMessage", e);
            }else {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 音频url，目前原样返回
     * @param msg
     * @param url
     * @return
     */
    private String updateAudioContent(IAudioMsg msg, String url) {
        // Audio URLs are passed through unchanged.
        return url;
    }

    /**
     * 返回时候需要把URL做部分转化
     * @param msg
     * @param url
     * @param thumbUrl
     * @return
     */
    private String[] updateImageContent(IImageMsg msg, String url, String thumbUrl){
        // The swap applies to both URLs; the resolution and bubble parameters below go on the main
        // URL only, and the thumbnail only gets a new size.
        String[] urls = reworkImageHeightAndWidth(msg, url, thumbUrl);

        url = urls[0];
        thumbUrl = urls[1];

        // [1]根据照片质量来决定使用什么大小的图 [2]根据照片展示方式来决定是否使用气泡
        url = reworkImageMessageBySendImageResolutionType(msg, url);
        url = reworkMessageShowType(msg, url);

        /* 缩略图的大小根据原始图的大小计算 */
        int[] thumbImageSize = ImageMsgUtil.calculateThumailSize(
                msg.getWidth(), msg.getHeight());
        thumbUrl = OriginalImageRelatedProtocolProcesser
                .generateNewSizeThumnailImageUrl(thumbUrl,
                        thumbImageSize[0], thumbImageSize[1]);
        return new String[]{url, thumbUrl};
    }

    /**通过Url 修正URL里面存放的宽高数据，如果IImageMsg的Width比较小，那么讲URL的宽高做对调
     * @param msg
     * @param url
     * @param thumbUrl
     */
    private String[] reworkImageHeightAndWidth(IImageMsg msg, String url, String thumbUrl) {
        String[] result = new String[]{url,thumbUrl};

        try{
            Uri uri = Uri.parse(url);
            int width = Integer.valueOf(uri.getQueryParameter("width"));
            int height = Integer.valueOf(uri.getQueryParameter("height"));
            // Swaps only when the message is portrait but the URL is landscape: a 600x800 message
            // with "width=800&height=600" becomes "width=600&height=800". Width is replaced first,
            // then height, and the new "width=600" text does not match the "height=600" pattern.
            if(msg.getHeight() > msg.getWidth()  && height < width ){
                String newUrl = url.replaceFirst("width="+width,"width="+ height)
                        .replaceFirst("height="+ height,"height="+width);

                Uri thumbUri = Uri.parse(thumbUrl);
                // Thumbnail values are swapped as raw text without parsing.
                String thumbWidthStr = thumbUri.getQueryParameter("width");
                String thumbHeightStr = thumbUri.getQueryParameter("height");

                String newThumbUrl = thumbUrl.replaceFirst("width=" + thumbWidthStr, "width=" + thumbHeightStr)
                        .replaceFirst("height=" + thumbHeightStr, "height=" + thumbWidthStr);

                result[0] = newUrl;
                result[1] = newThumbUrl;


            }

        }catch (Exception e){
            // A missing or non-numeric width or height in the main URL lands here, and both URLs
            // are returned unchanged.
            e.printStackTrace();
        }

        return result;

    }


    /** 扭转URL以符合单聊展示需求
     * @param hasShowTypeMessage 可以获得展示类型的消息
     * @param url                要扭转的URL
     * @return
     */
    private String reworkMessageShowType(IImageMsg hasShowTypeMessage, String url) {
        // Subtype 0 messages keep their URL as is.
        if (hasShowTypeMessage.getSubType()==0){
            return url;
        }

        // URLs that already contain "showType" are left alone in both branches.
        if (hasShowTypeMessage.getShowType() == WxEnum.MessageShowType.WITHOUT_BUBBLE && !url.contains("showType")) {
            // 当图片消息展示类型为无气泡展示的时候，需要附加一个参数showType=1到消息Url中，否则不附加
            url = reworkURLBasedOnShowType(url, WxEnum.MessageShowType.WITHOUT_BUBBLE);
        } else if (hasShowTypeMessage.getShowType() == WxEnum.MessageShowType.DEFAULT && !url.contains("showType")) {
            // 当图片消息展示类型为默认展示的时候，需要清除参数showType=1，否则不清除
            url = reworkURLBasedOnShowType(url, WxEnum.MessageShowType.DEFAULT);
        }
        return url;
    }

    /** 修正消息URL中的showType参数以符合单聊展示需求
     * @param url
     * @param showType
     * @return
     */
    private String reworkURLBasedOnShowType(String url, WxEnum.MessageShowType showType) {
        // URLUtil.isNetworkUrl accepts only http and https URLs, so other schemes are returned as
        // given.
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            // 如果URL为空或者不是网络Url，则返回原始URL
            return url;
        }

        if (showType == WxEnum.MessageShowType.WITHOUT_BUBBLE) {
            // 当图片消息展示类型为无气泡展示的时候，需要附加一个参数showType=1到消息Url中
            url = clearShowTypeParam(url);
            // Clearing first keeps a URL from carrying two showType parameters.
            return WXUtil.appendParam(url, "showType=1");
        } else if (showType == WxEnum.MessageShowType.DEFAULT) {
            // 当图片消息展示类型为默认展示的时候，需要清除参数showType=1
            url = clearShowTypeParam(url);
        }
        return url;
    }

    /** 清除Url中的showType参数
     * @param url
     * @return
     */
    private String clearShowTypeParam(String url) {
        String result = WXUtil.clearUrl(url);
        // The "&" forms are removed before the bare ones so the separator goes with the parameter:
        // "a.jpg?x=1&showType=1" becomes "a.jpg?x=1". The reverse order would leave "a.jpg?x=1&".
        // A leading "?showType=1" leaves a trailing "?" that is passed to removeLastQuestionMark.
        result = result.replaceAll("&showType=0", "");
        result = result.replaceAll("&showType=1", "");
        result = result.replaceAll("showType=0", "");
        result = result.replaceAll("showType=1", "");
        result = WXUtil.removeLastQuestionMark(result);
        return result;
    }

    /**
     * 通过矫正消息的URL以正确发送消息中的图片为原图还是大图
     *
     * @param hasSendImageResolutionTypeMessage
     * @param url
     * @return
     */
    private String reworkImageMessageBySendImageResolutionType(IImageMsg hasSendImageResolutionTypeMessage, String url) {
        // 如果图片类型与原图相关，那么根据发送的分辨率类型修正Url
        if (OriginalImageRelatedProtocolProcesser.isOriginalPicRelatedType(hasSendImageResolutionTypeMessage)) {
            // Only messages of an original-image type are changed, only when the URL has no
            // "YWOriginalImage" yet, and only for the BIG_IMAGE and ORIGINAL_IMAGE values.
            if (hasSendImageResolutionTypeMessage.getSendImageResolutionType() ==
                    WxEnum.SendImageResolutionType.BIG_IMAGE && !url.contains("YWOriginalImage")) {
                url = reworkURLBasedOnSendImageResolution(url, WxEnum.SendImageResolutionType.BIG_IMAGE);
            } else if (hasSendImageResolutionTypeMessage.getSendImageResolutionType() ==
                    WxEnum.SendImageResolutionType.ORIGINAL_IMAGE && !url.contains("YWOriginalImage")) {
                url = reworkURLBasedOnSendImageResolution(url, WxEnum.SendImageResolutionType.ORIGINAL_IMAGE);
            }
        }
        return url;
    }

    /** 根据发送照片的分辨率类型矫正Url，将Url矫正为大图或者原图
     * @param url
     * @param sendImageResolutionType
     * @return
     */
    private String reworkURLBasedOnSendImageResolution(String url, WxEnum.SendImageResolutionType sendImageResolutionType) {
        if (sendImageResolutionType == WxEnum.SendImageResolutionType.BIG_IMAGE) {
            url = clearOriginalImageParam(url);
            // The two resolution types differ only in the YWOriginalImage value; both set
            // YWShowOriginal=1, and old values are cleared first so none is duplicated.
            return WXUtil.appendParam(url, "YWOriginalImage=0&YWShowOriginal=1");
        } else if (sendImageResolutionType == WxEnum.SendImageResolutionType.ORIGINAL_IMAGE) {
            url = clearOriginalImageParam(url);
            return WXUtil.appendParam(url, "YWOriginalImage=1&YWShowOriginal=1");
        }

        return url;
    }

    /** 清除消息Url中有关原图规则的URL参数
     * @param url
     * @return
     */
    private String clearOriginalImageParam(String url) {
        String result = WXUtil.clearUrl(url);
        // The same "&"-first order as clearShowTypeParam, covering both values of both parameters.
        result = result.replaceAll("&YWOriginalImage=0", "");
        result = result.replaceAll("&YWOriginalImage=1", "");
        result = result.replaceAll("&YWShowOriginal=1", "");
        result = result.replaceAll("&YWShowOriginal=0", "");
        result = result.replaceAll("YWOriginalImage=0", "");
        result = result.replaceAll("YWOriginalImage=1", "");
        result = result.replaceAll("YWShowOriginal=1", "");
        result = result.replaceAll("YWShowOriginal=0", "");
        result = WXUtil.removeLastQuestionMark(result);
        return result;
    }

    /**
     * 多聊 图片&音频处理
     * @param data
     * @return
     */
    private JSONObject parseMultiChat(UploadRequest request, JSONObject data){
        IMUploadRequest imRequest = (IMUploadRequest) request;
        JSONObject result = new JSONObject();
        // With no "data" object the result is empty and the response body becomes "{}".
        if(data == null){
            return result;
        }
        IMsg msg = imRequest.getMsg();
        try{
            // Any subtype other than 2 is treated as an image; subtype 2 falls through to the
            // audio handling below.
            if(msg.getSubType() != 2){
                IImageMsg imsg = (IImageMsg)msg;
                long tid = imRequest.getTid();
                String uid = imRequest.getUid();
                String ftsip =  data.getString("ftsip");
                int ftsport = data.getIntValue("ftsport");
                String ssession = data.getString("ssession");
                String format = imsg.getMimeType();
                // With no MIME type, subtype 1 uses "jpg" and subtype 4 "gif"; any other subtype
                // leaves the format empty.
                if(TextUtils.isEmpty(format)){
                    //获取零时的format formatString
                    if(imsg.getSubType() == 1) {
                        format = "jpg";
                    }else if(imsg.getSubType() == 4){
                        format = "gif";
                    }
                }else {
                    // Keeps only the text before the last dot; a value with no dot is used whole.
                    int lastIndexOf = format.lastIndexOf(".");
                    if(lastIndexOf != -1){
                        format = format.substring(0, lastIndexOf);
                    }
                }
                // Stays empty when "filename" is absent or has no dot, so the filename parameter
                // becomes just "." plus the format.
                String fileHash = "";
                if(data.containsKey("filename")){
                    String filename = data.getString("filename");
                    int lastIndexOf = filename.lastIndexOf(".");
                    if(lastIndexOf != -1){
                        fileHash = filename.substring(0, lastIndexOf);
                    }
                }
                int fileLength = 0;
                // The server's size is preferred; otherwise the local file length is read and cast
                // to int.
                if(data.containsKey("filesize")){
                    fileLength =  data.getIntValue("filesize");
                }else {
                    File file = new File(request.getFilePath());
                    fileLength = (int)file.length();
                }
                String fullUrl = BizUrl.tribeMediaUrl+"fetch?";
                String ftsUrl = null;
                // The rectangle is set to the message's size, or to the defaults for a width or
                // height that is zero or negative, and the thumbnail size is then derived from it.
                Rect oriRect = ImageMsgUtil.getOriImageSize();
                int oriWidth = ImageMsgUtil.getDefaultWidth();
                if(imsg.getWidth() > 0){
                    oriWidth = imsg.getWidth();
                }
                int oriHeight = ImageMsgUtil.getDefaultHeight();
                if(imsg.getHeight() > 0){
                    oriHeight = imsg.getHeight();
                }
                oriRect.left = 0;
                oriRect.right = oriWidth;
                oriRect.top = 0;
                oriRect.bottom = oriHeight;
                Rect thumbRect = ImageMsgUtil.getNeedServerToGivePreImageSize(oriRect);
                int thumbWidth = thumbRect.width();
                int thumbHeight = thumbRect.height();
                // Only logs, and only in debug builds; oversized values are still used.
                if(SysUtil.isDebug()){
                    if(thumbHeight > 900
                            || thumbWidth > 900){
                        WxLog.e("cbq@emotion","parseMultiChat 超出大小 thumbHeight="+thumbHeight+",thumbWidth="+thumbWidth+",data="+data);
                    }
                }
                StringBuilder originalIMGBuilder = new StringBuilder();
                String uid_uri= URLEncoder.encode(uid, "UTF-8");
                // The original-image URL has "thumbnail=0" and the full width and height, with the
                // uid URL-encoded as UTF-8.
                originalIMGBuilder.append(fullUrl).append("uid=").append(uid_uri).append("&tid=").append(tid)
                        .append("&ftsip=").append(ftsip).append("&ftsport=").append(ftsport)
                        .append("&ssession=").append(ssession)
                        .append("&filesize=").append(fileLength)
                        .append("&filename=").append(fileHash)
                        .append(".").append(format)
                        .append("&thumbnail=0")
                        .append("&width=").append(oriWidth)
                        .append("&height=").append(oriHeight)
                        .append("&format=").append(format);
                ftsUrl = originalIMGBuilder.toString();
                // The builder is emptied and reused for the thumbnail URL.
                originalIMGBuilder.delete(0, originalIMGBuilder.length());
                // The thumbnail URL has "thumbnail=2" and carries the thumbnail size twice, as
                // width/height and as thumb_width/thumb_height.
                originalIMGBuilder.append(fullUrl).append("uid=").append(URLEncoder.encode(uid, "UTF-8")).append("&tid=").append(tid)
                        .append("&ftsip=").append(ftsip).append("&ftsport=").append(ftsport)
                        .append("&ssession=").append(ssession)
                        .append("&filesize=").append(fileLength)
                        .append("&filename=").append(fileHash).append(".").append(format)
                        .append("&thumbnail=2")
                        .append("&width=").append(thumbWidth)
                        .append("&height=").append(thumbHeight)
                        .append("&format=").append(format)
                        .append("&thumb_width=").append(thumbWidth)
                        .append("&thumb_height=").append(thumbHeight);
                String thumbUrl = originalIMGBuilder.toString();
                if (!TextUtils.isEmpty(ftsUrl) && !TextUtils.isEmpty(thumbUrl) && imsg instanceof IImageMsg) {
                    // Both URLs then get the same swap and parameter rewrite as in single chat;
                    // the session fields, file hash and length are returned with them.
                    String[] urlAndThumbnail = updateImageContent(imsg, ftsUrl, thumbUrl);
                    result.put("content", urlAndThumbnail[0]);
                    result.put("thumbnail", urlAndThumbnail[1]);
                    //保存ssession
                    result.put("ssession", ssession);
                    result.put("ftsip", ftsip);
                    result.put("ftsport", ftsport);
                    result.put("filehash", fileHash);
                    result.put("filelen", fileLength);
                }
                // Unlike single chat, the cache keys here are the URLs before updateImageContent
                // rewrote them.
                TribeFtsproxyCache.put(ftsUrl.toString(), imsg.getContent());
                TribeFtsproxyCache.put(thumbUrl.toString(), imsg.getPreviewUrl());
                // Images return here; only subtype 2 reaches the audio handling below.
                return result;
            }
            // 音频
            String url = data.getString("url");
            // The audio URL from "data" is used as returned, without the checkHttpUrl step the
            // single-chat branch applies.
            url = updateAudioContent((IAudioMsg) msg, url);
            result.put("content", url);
        } catch (JSONException e) {
            WxLog.e("cbq@emotion",e.getMessage(),e);
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}
