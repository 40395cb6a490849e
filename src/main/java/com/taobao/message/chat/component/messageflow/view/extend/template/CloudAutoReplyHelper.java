package com.taobao.message.chat.component.messageflow.view.extend.template;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.IMClickManager;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.CloudAutoReplyTemplateMsg;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.SubItem;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolReq;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.utils.AppBuildInfo;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.message.uikit.other.PageHelper;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.wangxin.inflater.data.bean.Template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the chat-bubble view for a cloud auto-reply template and wires its clickable items.
 * setProps must run first, because every width, margin and text size it computes starts at zero.
 * handleCloudAutoReply then lays out one TextView per sub-item, with setItemDetail styling each
 * one. An item whose only action uses the auto-reply protocol sends a cascade request on a
 * background thread through sendAutoReplyRsp, which uses IMRequestStatusUtil to drop repeats of a
 * request still loading. Other actions go to IWXActionService, and plain text gets its web URLs
 * turned into clickable spans.
 */
public class CloudAutoReplyHelper {

    private static final String TAG = "CloudAutoReplyHelper";
    private static final String LAYOUT_SIDE = "side";
    private static final String LAYOUT_WIDESIDE = "wideside";
    private static final String LAYOUT_FULLSCREEN = "fullscreen";
    private static final String LAYOUT_CENTER = "center";

    private Activity mContext;

    /**
     * Reused across calls; it holds only the matcher of the most recent plain-text item.
     */
    private Matcher matcher;

    /**
     * Compiled lazily the first time a plain-text item is styled, then reused.
     */
    private Pattern webPattern;

    private String dataSourceType;

    private String identifier;

    private String bizType;

    private String targetId;

    private String targetType;

    private String convCode;

    private MessageFlowContract.Props props;

    private float linkTextSize;

    private float titleTextSize;

    private float leftMargin;

    private float rightMargin;

    private float linkBottomMargin;

    private float textBottomMargin;
    // side 的宽度
    private int sideWidth = 0;

    private int LAYOUT_SIDE_WIDTH = 0;
    private int LAYOUT_WIDESIDE_WIDTH = 0;
    private int LAYOUT_FULLSCREEN_WIDTH = 0;
    private int LAYOUR_CENTER_WIDTH = 0;

    private int contentWidth;

    public static final String AUTO_REPLY_PROTOCOL = "wangwang://p2sconversation/package";

    /**
     * Fields derived from screen size stay zero until setProps is called.
     */
    public CloudAutoReplyHelper(Activity mContext){
        this.mContext = mContext;
    }


    public void setProps(MessageFlowContract.Props props, OpenContext openContext){
        this.props = props;
        this.identifier = openContext.getIdentifier();
        // When bizType is missing, the default -1 is stored as the string "-1".
        this.bizType = openContext.getParam().getInt("bizType", -1) + "";
        this.targetId = openContext.getParam().getString("targetId");
        this.targetType = openContext.getParam().getString("targetType");
        this.dataSourceType = ChatConstants.getDataSourceType(openContext.getParam());
        // convCode is only overwritten when the param holds a non-null conversation code, so a
        // value set by an earlier call survives.
        if (openContext.getParam() != null) {
            if (openContext.getParam().getString("conversation_code") != null) {
                this.convCode = openContext.getParam().getString("conversation_code");
            }
        }
        sideWidth =  mContext.getWindowManager().getDefaultDisplay().getWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_right_content_margin) * 2;


        // Widths scale from the screen width in pixels. With 1080 px: side 1080*0.65066665 gives
        // 702, wideside gives 866, center gives 1010, and fullscreen is 1080.
        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        LAYOUT_SIDE_WIDTH = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.65066665F);
        LAYOUT_WIDESIDE_WIDTH = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.80266666F);
        LAYOUR_CENTER_WIDTH = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.936F);
        // Text sizes and margins always follow the side width, whatever layout a template asks
        // for. With 702 this gives text size about 46 px, side margins 28, link bottom margin 57
        // and text bottom margin 25 after the int casts.
        contentWidth = LAYOUT_SIDE_WIDTH;
        titleTextSize = (float)contentWidth * 0.06557377F;
        linkTextSize = (float)contentWidth * 0.06557377F;
        leftMargin = (float)contentWidth * 0.040983606F;
        rightMargin = leftMargin;
        linkBottomMargin = (float)contentWidth * 0.08196721F;
        textBottomMargin = (float)contentWidth * 0.036885247F;
    }

    /**
     * Rebuilds the holder's item view from scratch on every call, so views from a recycled row
     * never linger. The returned bubble is not added to the holder here; the caller decides where
     * it goes.
     */
    public View handleCloudAutoReply(final TemplateMessageView.TemplateViewHolder holder, final int position,
                                     final FlexTemplate template, final OnCloudAutoReplyLongClickLisenter onCloudAutoReplyLongClickLisenter, MessageVO vo, MessageFlowContract.Interface anInterface){

        CloudAutoReplyTemplateMsg flexTemplateMsg = (CloudAutoReplyTemplateMsg) template.getmTemplateMsg();
        final Template wxTemplate = template.getTemplate();
        ArrayList<SubItem> items = flexTemplateMsg.getItems();


        holder.itemView.removeAllViews();
        holder.itemView.setPadding(0, 0, 0, 0);

        final LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.chat_item_selector);

        //承载所有的选项
        final LinearLayout mItemLayout = new LinearLayout(mContext);
        mItemLayout.setOrientation(LinearLayout.VERTICAL);


        String layoutType = wxTemplate.getLayout();
        // A nonzero wd in the template overrides the layout type, as a fraction of the full screen
        // width. For example, 0.5 on a 1080 px screen gives 540.
        double customWidth = wxTemplate.getWd();
        //如果没有找到相应的 layout type， 那么取 LAYOUR_CENTER_WIDTH 的默认值
        int defaultWidth =  LAYOUR_CENTER_WIDTH;

        // An unknown or null layout string keeps the center width.
        if(TextUtils.equals(layoutType, LAYOUT_SIDE)) {
            //side 570 / 876   0.65066665
            defaultWidth = LAYOUT_SIDE_WIDTH;
        } else if (TextUtils.equals(layoutType, LAYOUT_WIDESIDE)) {
            defaultWidth = LAYOUT_WIDESIDE_WIDTH;
        } else if (TextUtils.equals(layoutType, LAYOUT_FULLSCREEN)) {
            defaultWidth = LAYOUT_FULLSCREEN_WIDTH;
        } else if (TextUtils.equals(layoutType, LAYOUT_CENTER)) {
            defaultWidth = LAYOUR_CENTER_WIDTH;
        }

        int desiredWidth = defaultWidth;

        if (customWidth != 0) {
            desiredWidth = (int) (LAYOUT_FULLSCREEN_WIDTH * customWidth);
        }

        LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //layout 的宽度

        parentLayoutParams.width = desiredWidth;

        //整个气泡的 layout
        linearLayout.addView(mItemLayout, parentLayoutParams);

        // With no items the bubble is returned holding only the empty item container.
        if (items != null) {

            for (int i = 0; i < items.size(); i++) {

                final List<String> list = new ArrayList<>();

                // Carriage returns become newlines, and the result is written back to the SubItem,
                // so building the same template again gives the same label.
                String labelContent = items.get(i).getLabel().replace("\r", "\n");

                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                itemLayoutParams.leftMargin = (int) leftMargin;
                itemLayoutParams.rightMargin = (int) rightMargin;

                // A long press on any item reports the whole bubble layout rather than the single
                // TextView, and always consumes the event.
                View.OnLongClickListener l = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onCloudAutoReplyLongClickLisenter.onLongClick(linearLayout);
                        return true;
                    }
                };
                final SubItem item = items.get(i);
                item.setLabel(labelContent);

                final TextView tv = new TextView(mContext);
                list.addAll(getAllActions(items.get(i).getAction()));
                //保存对应的protocol action
                setTag(tv, list);
                tv.setTag(position);
                // Only the first item gets a top margin, which spaces the list from the bubble's
                // top edge.
                if(i == 0){
                    itemLayoutParams.topMargin = (int)textBottomMargin;
                }
                setItemDetail(itemLayoutParams, item, tv, wxTemplate);
                tv.setOnLongClickListener(l);

                // setItemDetail has already set a bottom margin. For a lone item it is reset here
                // to the text margin, even if the item has actions.
                if (items.size() == 1) {
                    itemLayoutParams.bottomMargin = (int) textBottomMargin;
                }
                mItemLayout.addView(tv, itemLayoutParams);

            }

        }
        return linearLayout;
    }


    private void setTag(View tv, List<String> list) {
        tv.setTag(R.id.template_item_action, list);
    }

    @NonNull
    private List<String> getAllActions(final String[]... actionArrays) {
        List<String> list = new ArrayList<>();
        if (actionArrays != null) {
            for (String[] strings : actionArrays) {
                if (strings != null) {
                    if (strings.length > 0) {
                        for (String actionString : strings) {
                            if (!TextUtils.isEmpty(actionString)) {
                                list.add(actionString);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }


    /**
     * Returns without setting any text when the action service cannot be found, the item or view
     * is null, or the label renders empty. Items with actions become action links; the others
     * become plain text with web URLs linked.
     */
    public void setItemDetail(LinearLayout.LayoutParams layoutParams, final SubItem item, final TextView tv, final Template wxTemplate) {
        final IWXActionService dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class, identifier, dataSourceType);
        if (dynamicCardService == null) {
            return;
        }
        if (item == null || null == tv) {
            return;
        }

        // Expression codes in the label are turned into image spans before styling, and the label
        // is copied into a builder so URL spans can be added.
        SpannableString spannableString = ExpressionTable.getExpressionStringWithCache(mContext, item.getLabel());

        if (TextUtils.isEmpty(spannableString)) {
            return;
        }
        SpannableStringBuilder itemLabel = new SpannableStringBuilder(spannableString);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

        // An item counts as an action link as soon as its action array is non-empty.
        if (item.getAction() != null && item.getAction().length > 0) {

            layoutParams.bottomMargin = (int) linkBottomMargin;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, linkTextSize);
            tv.setTextColor(mContext.getResources().getColor(R.color.mp_chat_item_msg_auto_reply_action));

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //防止用户重复点击, 过滤掉一秒内的
                    if (!IMClickManager.getInstance().isClickable1s(tv.getId())) {
                        return;
                    }

                    // Only a single action that starts with the auto-reply protocol takes this
                    // path. Any other action list, even one with a protocol entry among several,
                    // goes to the action service below.
                    if(item.getAction().length == 1 && !TextUtils.isEmpty(item.getAction()[0]) && item.getAction()[0].startsWith(AUTO_REPLY_PROTOCOL)) {
                        // The URI parsing and the request run off the main thread. The click
                        // returns at once, so the action service is not also called.
                        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                            @Override
                            public void execute() {
                                if(MessageLog.isDebug()){
                                    MessageLog.d("BaseRunnable", "run: 开始处理点击事件");
                                }
                                Uri uri = Uri.parse(item.getAction()[0]);
                                JSONObject params = null;
                                String fromId = null;
                                String toId = null;
                                CascProtocolReq.ChannelType channelType = CascProtocolReq.ChannelType.PAAS;
                                if (uri != null) {
                                    params = new JSONObject();
                                    // The conversation code travels as paas_client_cid inside the
                                    // request data.
                                    if(convCode != null) {
                                        params.put("paas_client_cid", convCode);
                                    }
                                    Set<String> keys = getQueryParameterNames(uri);
                                    if (!keys.isEmpty()) {

                                        for (String key : keys) {
                                            // serviceType (any case) becomes the cascade service
                                            // key and also stays in the data. toId (any case) is
                                            // taken out of the data and passed separately. The
                                            // exact key "api" only switches the channel to SAAS
                                            // and its value is dropped. Every other key is copied
                                            // into the data.
                                            if (key.equalsIgnoreCase("serviceType")) {
                                                // 云端服务的主键
                                                fromId = uri.getQueryParameter(key);
                                                params.put(key, fromId);
                                            }else if (key.equalsIgnoreCase("toId")) {
                                                toId = uri.getQueryParameter(key);
                                            }else if (key.equals("api")) {
                                                channelType = CascProtocolReq.ChannelType.SAAS;
                                            } else {
                                                String value = uri.getQueryParameter(key);
                                                try {
                                                    params.put(key, value);
                                                } catch (JSONException e) {
                                                    MessageLog.e("WxException", e.getMessage(), e);
                                                }
                                            }
                                        }
                                    }
                                    sendAutoReplyRsp(fromId, params, toId, channelType);
                                }
                            }
                        });
                        return;
                    }

                    // Reads the action list stored by handleCloudAutoReply instead of the raw
                    // array, so null and empty actions are already removed.
                    Object obj = tv.getTag(R.id.template_item_action);

                    if (obj != null) {
                        if (obj instanceof List) {
                            List<String> actions = (List) obj;
                            Map<String, Object> extraParam = new HashMap<>();

                            extraParam.put("identifier", identifier);
                            extraParam.put("bizType", bizType);
                            extraParam.put("targetId", targetId);
                            extraParam.put("targetType", targetType);
                            // Intents that the action service hands back are started by
                            // TemplateMsgCallback from this activity.
                            dynamicCardService.callActions(mContext, actions, extraParam, null, wxTemplate, new TemplateMsgCallback());
                        }
                    }

                }
            });
        } else {
            layoutParams.bottomMargin = (int) textBottomMargin;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            tv.setLinksClickable(true);
            tv.setTextColor(Color.parseColor("#333333"));

            // Plain items use the fixed text color #333333 and get a clickable span for each web
            // URL match in the label.
            if (null == webPattern) {
                webPattern = PatternsUtil.getWebUrlPattern();
            }
            matcher = webPattern.matcher(itemLabel);
            while (matcher.find()) {
                // Each URL span runs from the match start up to, but not including, its end.
                itemLabel.setSpan(new MyUrlSpan(mContext, itemLabel.subSequence(matcher.start(), matcher.end()).toString()),
                        matcher.start(), matcher.end(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            tv.setLinkTextColor(mContext.getResources().getColor(R.color.mp_chat_item_msg_link_left));
            // Without LinkMovementMethod the TextView would not send taps to the URL spans.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        tv.setVisibility(View.VISIBLE);

        tv.setText(itemLabel);
    }


    /**
     * Sends one auto-reply cascade request and uses the MD5 of the request data as a dedup key.
     * Identical data produces the same key, so a second tap while the first request is still
     * loading returns without sending. Once a request has finished, the same data may be sent
     * again. Any exception inside, including from the cascade call, is only printed.
     */
    private void sendAutoReplyRsp(String serviceType, JSONObject data, String toId, CascProtocolReq.ChannelType channelType) {
        try {
            String key = MD5Util.getInstance().getMD5String(data.toString());
            if(IMRequestStatusUtil.contains(key)){
                if(!IMRequestStatusUtil.isStart(key) && !IMRequestStatusUtil.isFinish(key)){
                    return;
                }
            }
            // The key is marked loading before the request starts. Both success and error set it
            // to finished, which lets the same data be sent again.
            IMRequestStatusUtil.setLoadStatus(key);
            final IWxCallback callback = new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {

                    if(MessageLog.isDebug()) {
                        MessageLog.d(TAG, "reqAutoReply success");
                    }
                    IMRequestStatusUtil.setFinishStatus(key);
                }

                @Override
                public void onError(int code, String info) {
                    MessageLog.w(TAG, "reqAutoReply error" + code + "  info:" + info);
                    IMRequestStatusUtil.setFinishStatus(key);
                }

                @Override
                public void onProgress(int i) {
                }
            };

            // 拼接protocol
            String wxContent = "cntaobao";
            JSONObject wangxinParams = new JSONObject();

            wangxinParams.put("version", Env.getSystemVersion());

            wangxinParams.put("data", data);
            // fromId is read from the data, so it is only set when the query had a parameter
            // literally named fromId.
            wangxinParams.put("fromId", data.getString("fromId"));
            wangxinParams.put("toId", toId);

            wangxinParams.put("appVersion", AppBuildInfo.getAppVersionName());

            CascProtocolReq cascProtocolReq = new CascProtocolReq(serviceType, wxContent, wangxinParams.toJSONString(), toId, channelType);

            CascProtocolService cascProtocolService = GlobalContainer.getInstance().get(CascProtocolService.class);

            // The cascade response string is not used; success and failure only update the dedup
            // status through the callback.
            cascProtocolService.cascRequest(identifier, cascProtocolReq, new RequestCallbackWrapper<String>() {

                @Override
                public void onSuccess(String s) {
                    callback.onSuccess();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    MessageLog.e(TAG, "send auto reply data failed:" + errorCode +"|"+ errorMsg);
                    callback.onError(errorCode, errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Collects the distinct decoded parameter names of the URI's query in their original order.
     * For example, "a=1&b&c=2" gives {a, b, c}: a name ends at '=' or, when there is no '=' before
     * the next '&', at that '&'. A URI with no query gives an empty set. An opaque URI such as
     * "mailto:x" throws instead.
     */
    private Set<String> getQueryParameterNames(Uri uri) {
        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        }

        String query = uri.getEncodedQuery();
        if (query != null) {
            Set<String> names = new LinkedHashSet<String>();
            int start = 0;
            do {
                int next = query.indexOf('&', start);
                int end = (next == -1) ? query.length() : next;

                int separator = query.indexOf('=', start);
                if (separator > end || separator == -1) {
                    separator = end;
                }

                String name = query.substring(start, separator);
                names.add(Uri.decode(name));

                // Move start to the beginning of the next name.
                start = end + 1;
            } while (start < query.length());

            // The set that is returned cannot be modified.
            return Collections.unmodifiableSet(names);
        } else {
            return Collections.emptySet();
        }
    }


    /**
     * A URL span that opens its link through the app's page helper from the activity. It falls
     * back to the standard URLSpan behaviour when there is no activity or the URL is empty.
     */
    static class MyUrlSpan extends URLSpan {
        private Activity mContext;

        public MyUrlSpan(Activity context, String url) {
            super(url);
            this.mContext = context;
        }

        @Override
        public void onClick(View v) {
            if (mContext != null && !TextUtils.isEmpty(getURL())) {
                PageInfo pageInfo = new PageInfo(Uri.parse(getURL()), null);
                PageHelper pageHelper = new PageHelper(mContext);
                pageHelper.open(pageInfo, null);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Only the result-intent case does anything: it starts the returned Intent from the activity.
     * Plain success and error are ignored.
     */
    private class TemplateMsgCallback implements IWXActionService.IActionCallback {

        @Override
        public void onSuccess(Map<String, Object> result) {

        }

        @Override
        public void onSuccessResultIntent(int requestCode, Intent data) {

            try {
                // A missing target activity is printed and does not crash the click.
                mContext.startActivity(data);
            } catch (ActivityNotFoundException exp) {
                exp.printStackTrace();
            }
        }

        @Override
        public void onError(int code, String info) {

        }
    }



    public interface OnCloudAutoReplyLongClickLisenter {
        /**
         * The boolean result is not used by the long-click handler in handleCloudAutoReply, which
         * always consumes the event.
         */
        boolean onLongClick(View view);
    }


}
