/*
 * Turns a tap on a red-packet template message into opening the draw page. onAction reads the
 * "ActionExtraParam" query value of the tapped URL and, when it is a hongbao query link under
 * either scheme, parses its fields and hands them to startGetRedpackage. That method checks the
 * network, picks the page by environment and config switch, and builds a Weex URL carrying the
 * packet fields. It wraps that URL in the alpha-layer action and opens it through the registered
 * PageHandler, or through Nav when none is registered.
 */
package com.taobao.message.ui.biz.redpackage.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.template.protocal.ITemplateMessageViewHandler;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.ui.biz.redpackage.constants.RedPackageConstans;
import com.taobao.message.ui.biz.redpackage.util.NickUtil;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;

import java.util.Map;

public class RedpackageTemplateMessageViewHandler implements ITemplateMessageViewHandler {

    private static final String TAG = "RedpackageTemplateMessageViewHandler";

    @Override
    public boolean onAction(View v, final Context context, final MessageVO message, String url, String userId) {
        // Without a non-empty URL, a message and its originMessage the handler returns false,
        // leaving the tap unhandled.
        if (!TextUtils.isEmpty(url) && message != null && message.originMessage != null) {

            Uri messageUri = Uri.parse(url);
            if (messageUri == null) {
                return false;
            }

            // The parameter is itself a URL whose query string carries hongbaoId, note,
            // hongbaoType, hongbaoSubType and sender.
            String actionParam = messageUri.getQueryParameter("ActionExtraParam");
            if (TextUtils.isEmpty(actionParam)) {
                return false;
            }
            String sender = null;
            if (actionParam.startsWith("wangwang://hongbao/query") || actionParam.startsWith("wangx://hongbao/query")) {
                //抢红包
                Map<String, String> params = URLUtil.parseQueryString(actionParam);
                String hongbaoId = params.get("hongbaoId");

                String note = params.get("note");
                String hongbaoType = params.get("hongbaoType");
                String hongbaoSubType = params.get("hongbaoSubType");
                sender = params.get("sender");
                // Subtype defaults to 0; an empty value, the literal "null" or an unparseable one
                // such as "abc" all yield "0", while "2" yields "2".
                int intHongbaoSubType = 0;
                if (!TextUtils.isEmpty(hongbaoSubType) && !"null".equals(hongbaoSubType)) {
                    try {
                        intHongbaoSubType = Integer.parseInt(hongbaoSubType);
                    } catch (Exception e) {
                    }
                }
                startGetRedpackage(context, sender, hongbaoId, userId, note, hongbaoType, String.valueOf(intHongbaoSubType));
            }

            // True is returned even when the action did not match a hongbao query prefix, so such
            // taps still count as handled.
            return true;
        }
        return false;
    }

    private void startGetRedpackage(final Context context, String sender, String hongbaoId, String userId, String note, String hongbaoType
            , String hongbaoSubType) {
        // With no network a short toast is posted to the UI thread and no page opens.
        if (!NetworkUtil.isNetworkAvailable()) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // any environment other than type 0 uses the pre-release page
        boolean isTestEnv = (Env.getType() != 0);

        // When this is null the selfLongNick parameter is left out entirely rather than sent
        // empty.
        String selfLongName = NickUtil.getJustifiedSelfLongNick(userId);

        //是否回滚到未灰度的领红包
        String url = "1".equals(ConfigCenterManager.getBusinessConfig("revert_redpackageget", "0")) ? RedPackageConstans.GET_HONGBAO_WEEX_URL : RedPackageConstans.GET_HONGBAO_WEEX_URL_NEW;
        // Sender, note and nick go in as placeholder tokens; real values are substituted into the
        // built string, so Uri does not percent-encode them. ccode is always sent empty.
        Uri.Builder builder = Uri.parse(isTestEnv ? RedPackageConstans.GET_HONGBAO_WEEX_URL_PRE : url).buildUpon()
                .appendQueryParameter("sender", "senderInstrumentation")
                .appendQueryParameter("ccode", "")
                .appendQueryParameter("hongbaoId", hongbaoId)
                .appendQueryParameter("note", "noteInstrumentation")
                .appendQueryParameter("type", hongbaoType)
                .appendQueryParameter("subType", hongbaoSubType);
        if (selfLongName != null) {
            builder.appendQueryParameter("selfLongNick", "selfLongNickInstrumentation");
        }

        Uri uri = builder.build();
        // The note is sent as Base64 without line breaks, and a null note or sender becomes an
        // empty string.
        String weexUrl = uri.toString().replace("noteInstrumentation", Base64.encodeToString((note == null ? "" : note).getBytes(), Base64.NO_WRAP)).replace("senderInstrumentation", sender == null ? "" : sender);
        if (selfLongName != null) {
            weexUrl = weexUrl.replace("selfLongNickInstrumentation", selfLongName);
        }

        // The finished draw URL is encoded as one query value of the alpha-layer action.
        Uri weexUri = Uri.parse(RedPackageConstans.WEEX_SHOW_ALPHA_LAYER_ACTION).buildUpon()
                .appendQueryParameter("url", weexUrl)
                .build();

        MessageLog.i(TAG, "startGetRedpackage:" + weexUri.toString());
        PageHandler pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
        if(pageHandler != null){
            // The numeric argument to PageInfo and the "Page_Chat" name are passed as given.
            pageHandler.open(new PageInfo(Uri.parse(weexUri.toString()), null,2), "Page_Chat");
        }else{
            // Without a PageHandler the same URI string goes to Nav instead.
            Nav.a(context).b(weexUri.toString());
        }
    }
}
