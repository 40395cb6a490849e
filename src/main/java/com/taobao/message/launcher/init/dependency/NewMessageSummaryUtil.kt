/*
 * Builds a one-line display summary of a message for one account identifier and channel. A null
 * message gets a fixed placeholder. A non-empty summary from the open-point helper overrides
 * everything else. Type 56001 (likes) and type 504 (image-text) are handled next and return early.
 * Otherwise an if-else chain checks recall first, then the message's own summary, then each known
 * msgType, and sets either a bracketed label or text. Unknown types, and any exception thrown
 * along the way, yield "[其他]".
 */
package com.taobao.message.launcher.init.dependency

import android.text.TextUtils
import android.util.Log

import com.taobao.message.account.AccountContainer
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.SystemMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.TemplateMsgBody
import com.taobao.message.datasdk.imagetext.ImageTextMessageManager
import com.taobao.message.datasdk.openpoint.old.impl.MessageSummaryOpenPointHelper
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.ValueUtil
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

public class NewMessageSummaryUtil(private val identifier: String, private val channelType: String) {

    private val TAG = "NewMessageSummaryUtil"
    /**
     * Looked up once, at construction. If it is null, the account.userId read in the like branch
     * throws, and the outer catch turns that into "[其他]".
     */
    private val account = AccountContainer.getInstance().getAccount(identifier)

    public fun getMessageSummary(message: Message?): String {

        if (null == message) {
            return "暂无新消息"
        }

        // Consulted before any built-in rule, so a registered open point can replace the summary
        // for any message type.
        val openPointMsgSummary = MessageSummaryOpenPointHelper.getMessageSummaryByOpenPoint(identifier, channelType, message)
        if (!TextUtils.isEmpty(openPointMsgSummary)) {
            return openPointMsgSummary
        }

        // Default result: it is kept for unknown types, for like messages that do not involve the
        // account, and it is restored in the catch.
        var summary = "[其他]"
        try {

            // Like message: the liker, the author of the liked message and its type are read from
            // ext, and srcMsgType is -1 when it is missing.
            if (message.msgType == 56001) {
                val ext = message.ext
                val likeUserId = ValueUtil.getString(ext, "likeUserId")
                val srcMsgUserId = ValueUtil.getString(ext, "srcMsgUserId")
                val accountUserId = account.userId.toString()
                val likeUserName = ValueUtil.getString(ext, "likeUserName")
                val srcMsgUserName = ValueUtil.getString(ext, "srcMsgUserName")
                val srcMsgType = ValueUtil.getInteger(ext, "srcMsgType", -1)
                val likeMessageSummary = StringBuilder()
                val srcMsgDesc = NewMessageExtUtil.getMsgDesc(srcMsgType)
                // Equal ids mean someone liked their own message. A null likeUserId skips to the
                // else branch even if srcMsgUserId is also null. Example: like "A", src "A",
                // account "A", desc "图片" gives "你赞了你的图片".
                if (likeUserId != null && likeUserId == srcMsgUserId) {
                    if (likeUserId == accountUserId) {
                        //你给自己的消息点赞
                        likeMessageSummary.append("你赞了你")
                        if (!TextUtils.isEmpty(srcMsgDesc)) {
                            likeMessageSummary.append("的").append(srcMsgDesc)
                        }
                    } else {
                        //某人给自己的消息点赞
                        if (!TextUtils.isEmpty(likeUserName)) {
                            likeMessageSummary.append(likeUserName)
                        }
                        likeMessageSummary.append("赞了")
                        if (!TextUtils.isEmpty(srcMsgUserName)) {
                            likeMessageSummary.append(srcMsgUserName)
                        }
                        if (!TextUtils.isEmpty(srcMsgDesc)) {
                            likeMessageSummary.append("的").append(srcMsgDesc)
                        }
                    }
                } else {
                    // The liker and the author differ here. If the account is the liker, the text
                    // starts with "你赞了"; if the account is the author, it reads likeUserName +
                    // "赞了你". Each empty name or desc is simply left out.
                    if (accountUserId == likeUserId) {
                        //你给别人的消息点赞
                        likeMessageSummary.append("你赞了")
                        if (!TextUtils.isEmpty(srcMsgUserName)) {
                            likeMessageSummary.append(srcMsgUserName)
                        }
                        if (!TextUtils.isEmpty(srcMsgDesc)) {
                            likeMessageSummary.append("的").append(srcMsgDesc)
                        }
                    } else if (accountUserId == srcMsgUserId) {
                        //别人给你的消息点赞
                        if (!TextUtils.isEmpty(likeUserName)) {
                            likeMessageSummary.append(likeUserName)
                        }
                        likeMessageSummary.append("赞了你")
                        if (!TextUtils.isEmpty(srcMsgDesc)) {
                            likeMessageSummary.append("的").append(srcMsgDesc)
                        }

                    } else {
                        // Returns "[其他]" when the account is neither the liker nor the author of
                        // the liked message.
                        return summary
                    }
                }
                return likeMessageSummary.toString()
            }

            if (message.msgType == 504) {
                //图文混排
                val contents = ImageTextMessageManager.getInstance(identifier, channelType).splitImageTextMessages(listOf(message));
                return if (null != contents && contents.isNotEmpty()) {
                    val singleMessage = contents.last()
                    // A last part of type 101 gives its text, passed through the expression
                    // provider when one is set; type 102 gives "[图片]"; any other type keeps the
                    // default.
                    if (singleMessage.msgType == 101) {
                        // The cast throws if "text" is absent or not a String, and the outer catch
                        // then returns "[其他]".
                        val text = singleMessage.originalData["text"] as String

                        if (ConfigManager.getInstance().expressionSummaryProvider != null) {
                            ConfigManager.getInstance().expressionSummaryProvider.convertExpressionSummary(text)
                        } else {
                            text
                        }
                    } else if (singleMessage.msgType == 102) {
                        "[图片]"
                    } else {
                        summary
                    }
                } else {
                    summary
                }
            }


            // Recall (type 108 or status 2) is checked first, so a recalled message shows the
            // recall text even when it has its own summary.
            if (message.msgType == 108 || message.status == 2) {
                summary = "你撤回了一条消息"
            } else if (!TextUtils.isEmpty(message.summary)) {
                summary = message.summary
            } else if (message.msgType == 101) {
                try {
                    // Goods info in localExt takes priority for text messages: the first entry's
                    // title is prefixed with "[宝贝]". Failures here are swallowed, so the text path
                    // still runs.
                    val goodsData = NewMessageExtUtil.getGoodsExt(message.localExt)
                    if (goodsData != null && !goodsData.isEmpty()) {
                        val map = goodsData[0]
                        return "[宝贝]" + map["title"]
                    }
                } catch (e: Exception) {
                    // goods info is optional, fall back to the text content
                }
                // Throws when "text" is missing or not a String; the outer catch yields "[其他]".
                var text: String = message.originalData["text"] as String
                text = if (ConfigManager.getInstance().expressionSummaryProvider != null) {
                    ConfigManager.getInstance().expressionSummaryProvider.convertExpressionSummary(text)
                } else {
                    text
                }
                summary = text
            } else if (message.msgType == 106) {
                val systemMsgBody = SystemMsgBody(message.originalData)
                // Falls back to "[系统消息]" when the system body has no content.
                summary = systemMsgBody.content ?: "[系统消息]"
            } else if (message.msgType == 102) {
                // The show_type value defaults to "0". Non-String values are compared through
                // toString(), so an Integer 1 becomes "1" and selects the animated label.
                val dynamicExt = NewMessageExtUtil.getMsgBizDataExt(message, "show_type", "0")
                var showType = "0"
                if (dynamicExt is String) {
                    showType = dynamicExt
                } else {
                    showType = dynamicExt.toString()
                }
                if (TextUtils.equals(showType, "1")) {
                    //动态表情
                    summary = "[动画表情]"
                } else {
                    //普通图片
                    summary = "[图片]"
                    var localUrl = ""
                    try {
                        val imageMsgBody = NewImageMsgBody(message.originalData, message.localExt)
                        localUrl = imageMsgBody.url
                        // Any URL containing "gif" anywhere is labelled as animated. If the body
                        // fails to parse, "[图片]" is kept and the error is logged only in debug
                        // builds.
                        if (localUrl.contains("gif")) {
                            summary = "[动画表情]"
                        }
                    } catch (e: Exception) {
                        if (Env.isDebug()) {
                            MessageLog.e(TAG, Log.getStackTraceString(e))
                        }
                    }
                }
            } else if (message.msgType == 103) {
                //新图片
                try {
                    val imageExMsgBody = NewImageExMsgBody(message.originalData, message.localExt)
                    // An empty name gives the animated label; otherwise the name is wrapped in
                    // brackets, for example "abc" becomes "[abc]".
                    if (TextUtils.isEmpty(imageExMsgBody.name)) {
                        summary = "[动画表情]"
                    } else {
                        summary = StringBuilder(imageExMsgBody.name).insert(0, "[").append("]").toString()
                    }
                } catch (e: Exception) {
                    // Unlike the type 102 path, a parse failure here is always logged, and the
                    // summary becomes the animated label.
                    MessageLog.e(TAG, Log.getStackTraceString(e))
                    summary = "[动画表情]"
                }
            } else if (message.msgType == 104) {
                summary = "[语音]"
            } else if (message.msgType == 105) {
                summary = "[视频]"
            } else if (message.msgType == 116) {
                summary = "[位置]"
            } else if (message.msgType == 109) {
                // Custom messages use the header's summary, and fall back to "[其他]" when the
                // header or its summary is null.
                val body = CustomMsgBody(message.originalData)
                val header = body.header
                if (header != null) {
                    if (header.summary != null) {
                        summary = header.summary
                    } else {
                        summary = "[其他]"
                    }
                } else {
                    summary = "[其他]"
                }
            } else if (message.msgType == 503) {
                // Type 503 uses the template header's summary, while type 129 below uses the
                // header's title. Both fall back to "[卡片]".
                val body = TemplateMsgBody(message.originalData)
                val header = body.header
                if (header != null) {
                    if (header.summary != null) {
                        summary = header.summary
                    } else {
                        summary = "[卡片]"
                    }
                } else {
                    summary = "[卡片]"
                }
            } else if (message.msgType == 129) {
                val body = TemplateMsgBody(message.originalData)
                val header = body.header
                if (header != null) {
                    if (header.title != null) {
                        summary = header.title
                    } else {
                        summary = "[卡片]"
                    }
                } else {
                    summary = "[卡片]"
                }
            } else if (message.msgType == 111) {
                summary = "[宝贝]"
            } else if (message.msgType == 112) {
                summary = "[店铺]"
            } else if (message.msgType == 137 || message.msgType == 114 || message.msgType == 113) {
                summary = "[链接]"
            } else if (message.msgType == 120) {
                summary = "[名片]"
            } else if (message.msgType == 110) {
                summary = "[卡片]"
            } else if (message.msgType == 107) {
                // Types not matched anywhere in the chain keep the "[其他]" default.
                summary = "[文件]"
            }
        } catch (e: Exception) {
            // Catches failures from every branch in the try, including the early-return like and
            // image-text paths, casts and a null account, and resets the result to "[其他]".
            MessageLog.e(TAG, Log.getStackTraceString(e))
            summary = "[其他]"
        }
        return summary
    }

}
