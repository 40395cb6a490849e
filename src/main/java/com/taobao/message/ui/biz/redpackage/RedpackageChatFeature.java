/*
 * Adds a red-packet entry to the chat input component: when it receives a bubble event named
 * "redpacket", it opens a Weex send page for the current conversation. componentWillMount must run
 * first, because it caches the activity, identifier, data source, entity type, target and peer
 * nick that handleEvent passes into startSendRedpackage. The conversation code and sub type placed
 * in the page's query come from getCcode and getFinalSubtype, which branch on the cached data
 * source; subclasses can override these and getAppId.
 */
package com.taobao.message.ui.biz.redpackage;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.biz.redpackage.util.NickUtil;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

/**
 * 群红包、单聊红包入口
 */
@ExportExtension
public class RedpackageChatFeature extends ComponentExtension<InputComponent> {

    /**
     * Name under which this extension is registered, returned by getName.
     */
    public static final String NAME = "feature.message.chat.redpackage";

    private static final String TAG = "RedpackageChatFeature";

    /**
     * Values cached by componentWillMount and read when a red-packet event arrives; they stay null
     * until the component mounts.
     */
    private Activity mActivity;
    private String mIdentifier;
    private String mDataSource;
    private String mTargetLongNick;
    private String mEntityType;
    private MessageSender mMessageSender;
    private Target mTarget;

    @Override
    public void componentWillMount(@NonNull InputComponent component) {
        super.componentWillMount(component);
        mActivity = component.getRuntimeContext().getContext();
        // Resolves the data source and entity type from the component's biz type, passed in its
        // string form; these two values pick the branches of getCcode and getFinalSubtype and the
        // sessionType query value.
        ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider()
                .getTypesFromBizTypeAllowDegrade(String.valueOf(component.getProps().getBizType()));
        mIdentifier = component.getRuntimeContext().getIdentifier();
        mDataSource = types.dataSourceType;
        // The peer nick comes from the runtime parameter "targetNick"; getCcode uses it only for
        // single chats on the im_bc source.
        mTargetLongNick = component.getRuntimeContext().getParam().getString("targetNick");
        mEntityType = types.entityType;
        mTarget = component.getProps().getTarget();
        mMessageSender = new MessageSender(component.getProps().getBizType(), component.getProps().getCcode(), mIdentifier, mDataSource);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only the "redpacket" event is consumed, with a return of true, and every other event
        // goes to the parent handler. The sub type starts as "0" and becomes "5" on the im_cc
        // source.
        if (TextUtils.equals(event.name, "redpacket")) {
            startSendRedpackage(mActivity, mIdentifier, mDataSource, mTarget, mTargetLongNick, mEntityType, getFinalSubtype("0"));
            return true;
        }
        return super.handleEvent(event);
    }

    /**
     * Builds the send-page URL for the conversation and opens it through a registered PageHandler
     * if one exists, otherwise through Nav.
     */
    private void startSendRedpackage(final Context context, String identifier, String dataSource, Target target, String targetLongNick, String entityType, String subtype) {
        // Without a network it only shows a toast, posted to the UI thread, and opens nothing.
        if (!NetworkUtil.isNetworkAvailable()) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            });

            return;
        }

        // Environment type 0 selects the first host below; any other value selects the second.
        boolean isProduce = Env.getType() == 0;

        String selfLongNick = NickUtil.getJustifiedSelfLongNick(identifier);
        StringBuilder url = new StringBuilder();
        url.append(isProduce ? "https://market.m.mall.example/app/IMWeex/HongbaoWeex/sendhongbao" : "https://market.wapa.mall.example/app/IMWeex/HongbaoWeex/sendhongbao");
        url.append("?wh_weex=true");
        url.append("&wx_navbar_hidden=true");

        Uri uri = Uri.parse(url.toString());

        // sessionType is 3 for entity type "G" and 1 for anything else, including null; ccode goes
        // in as a placeholder token that is replaced after building.
        Uri.Builder builder = uri.buildUpon()
                .appendQueryParameter("ccode", "ccodeInstrumentation")
                .appendQueryParameter("sessionType", String.valueOf(TextUtils.equals("G", entityType) ? 3 : 1))
                .appendQueryParameter("sub_type", subtype)
                .appendQueryParameter("app_id", getAppId());

        // selfLongNick is added only when the nick lookup returns non-null, and also only as a
        // placeholder.
        if (selfLongNick != null) {
            builder.appendQueryParameter("selfLongNick", "selfLongNickInstrumentation");
        }

        // placeholders are replaced after building so the values are not URL-encoded
        String startUrl = builder.build().toString()
                .replace("ccodeInstrumentation", getCcode(target, targetLongNick, entityType));

        // Same raw substitution for the caller's own nick, done only when the placeholder was
        // added above.
        if (selfLongNick != null) {
            startUrl = startUrl.replace("selfLongNickInstrumentation", selfLongNick);
        }
        MessageLog.e(TAG, "startSendRedpackage:" + startUrl);
        // A PageHandler taken from the global container is preferred and receives the parsed URL
        // with "Page_Chat" as the page name; when none is registered the Nav path is taken.
        PageHandler pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
        if (pageHandler != null) {
            pageHandler.open(new PageInfo(Uri.parse(startUrl), null, 2), "Page_Chat");
        } else {
            Nav.a(context).b(startUrl);
        }

    }

    /**
     * Starts from the raw target id, so target must not be null. For im_bc, a group gives "0_G_0_"
     * plus the target id (id 123 gives "0_G_0_123") and a single chat gives "0_U_0_" plus the
     * passed nick. For im_cc, a group id goes through AmpUtil and a single chat gives "0_U_0_"
     * plus the target id. Any other source or entity type keeps the target id.
     */
    protected String getCcode(Target target, String targetLoginId, String entityType) {
        String ccode = target.getTargetId();

        if ("im_bc".equals(mDataSource)) {
            if (TextUtils.equals(entityType, "G")) {
                ccode = "0_G_0_" + target.getTargetId();
            } else if (TextUtils.equals(entityType, "U")) {
                ccode = "0_U_0_" + targetLoginId;
            }
        } else if ("im_cc".equals(mDataSource)) {
            if (TextUtils.equals(entityType, "G")) {
                ccode = AmpUtil.getOldGroupCcodeFromGroupId(target.getTargetId());
            } else if (TextUtils.equals(entityType, "U")) {
                ccode = "0_U_0_" + target.getTargetId();
            }
        }
        return ccode;
    }

    /**
     * Returns "5" on the im_cc source whatever is passed in; otherwise it returns the given
     * subtype unchanged.
     */
    protected String getFinalSubtype(String subtype) {
        String result = subtype;
        if ("im_cc".equals(mDataSource)) {
            result = "5";
        }
        return result;
    }

    /**
     * Value sent as the app_id query parameter; fixed at "3" here and overridable.
     */
    protected String getAppId() {
        return "3";
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isDefault() {
        return true;
    }
}
