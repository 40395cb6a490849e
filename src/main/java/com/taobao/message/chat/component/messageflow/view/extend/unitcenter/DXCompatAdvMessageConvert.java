/*
 * Conversion hooks for DinamicX compatibility. Before body conversion, the message goes to
 * DinamicXConvert with the conversation identifier. After it, DegradeConvertHelper is asked for a
 * degrade text for the view object. When that text is non-empty, it is saved in the message's
 * local ext and the view content is replaced by a plain, unquotable text without a bubble.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import android.support.annotation.Nullable;
import android.util.Log;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.IAdvMessageConvert;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * DinamicX兼容处理
 * 消息降级与动态卡片本地消息降级处理
 */
public class DXCompatAdvMessageConvert implements IAdvMessageConvert {

    private static final String TAG = "cbq@downgrade";

    /**
     * Key in the message's local ext under which the degrade text is stored and later read back.
     */
    public static final String DEGRADE_TEXT = "localDegradeText";
    @Override
    public void onConvertBodyBefore(Message msg, ConvertContext context, MessageVO vo) {
        DinamicXConvert.convert(msg, vo, context.getConversationIdentifier());
    }

    @Override
    public void onConvertBodyAfter(Message msg, ConvertContext context, MessageVO vo) {
        try {
            String degradeText = DegradeConvertHelper.INSTANCE.msgtype2text(vo);
            if (!TextUtils.isEmpty(degradeText)) {
                msg.setLocalExtValue(DEGRADE_TEXT, degradeText);
                convertDowngradeTextMessage(msg, vo);
            }
        } catch (Throwable e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Nullable
    private MessageVO convertDowngradeTextMessage(Message msg, MessageVO vo) {
        // Without original data, the view keeps its converted content even though the degrade text
        // was already stored.
        if (msg.getOriginalData() == null) {
            return vo;
        }
        // Reads back the value onConvertBodyAfter just stored; a non-string value falls back to
        // the generic degrade tip resource.
        Object o = msg.getLocalExt().get(DEGRADE_TEXT);
        String degradeText;
        if (o instanceof String) {
            degradeText = (String) o;

        } else {
            degradeText = Env.getApplication().getString(R.string.alimp_text_degrade_tip);
        }
        Text contentText = new Text(degradeText);
        contentText.canQuote = false;
        vo.content = contentText;
        vo.needBubble = false;
        return vo;
    }
}
