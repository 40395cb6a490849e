/*
 * Backs a detail page for one chat message: it resolves the message, loads its sender, like and
 * goods data, and pushes each result to an IInteractiveDetailControlListener. The message comes
 * either from the launch Bundle or, for the Uri constructor, from a two-step lookup: first the
 * conversation, then the message code inside it. onLoadPage then runs in a thread-pool runnable
 * and starts several async lookups. Their callbacks write the shared fields (message,
 * senderAvatar/senderNick, likeTotal/liked, group members, mGoodsList), which the getters expose
 * to the listener. onLiked relies on the group members that onLoadPage fills for "G"
 * conversations, and refreshInteractiveDetail swaps the message and reruns onLoadPage.
 */
package com.taobao.message.chat.interactive.data;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.interactive.IInteractiveDetailControlListener;
import com.taobao.message.chat.interactive.api.ILikeCommentDanmakuService;
import com.taobao.message.chat.interactive.helper.InteractiveDetailHelper;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InteractiveDetailDomain {
    private static final String TAG = "InteractiveDetailDomain";
    /**
     * Returned by getSenderAvatar whenever senderAvatar is null or empty.
     */
    private static final String INTERACTIVE_DETAIL_DEF_SENDER_AVATAR = "https://images.example/default_avatar-144-144.png";
    /**
     * The Bundle given to the first constructor, or null after the Uri constructor; getBundle
     * fills it in place or creates it when it is null.
     */
    private Bundle bundle;
    public Target target;
    /**
     * Built from the user id that AccountContainer gives for identity; group lookups match member
     * ids against it to find the current user's own entry.
     */
    public Target userTarget;
    public int cvsType;
    public int bizType;
    public String entityType;
    public String identity;
    public String dataSource;
    /**
     * May stay null until handleMessage resolves it; onLoadPage does nothing while it is null.
     */
    public Message message;
    private String ccode;
    /**
     * Set only on the "G" path of onLoadPage, by async callbacks, so either may still be null when
     * onLiked passes them to handleSendLiked.
     */
    GroupMember userGroupMember;
    GroupMember senderGroupMember;
    /**
     * Seeded from message ext, replaced by handleLikeAndComment results, and raised by one locally
     * after a successful like.
     */
    int likeTotal;
    boolean liked;
    IInteractiveDetailControlListener interactiveDetailControlListener;
    InteractiveDetailHelper interactiveDetailHelper;
    private ILikeCommentDanmakuService mLikeCommentDanmakuService;
    /**
     * Sender display values shared by the title callbacks; the getters substitute defaults while
     * they are empty.
     */
    String senderAvatar;
    String senderNick;
    String sendTime;
    /**
     * Key in the message's localExt under which the goods list is cached as a JSON array, read at
     * load time and rewritten by checkNeedUpdateGoodsToLocalExt.
     */
    public static final String MEDIA_GOODSEXT = "mediaGoodsExt";
    /**
     * Latest goods list, from the localExt cache or the helper's loadGoods stream; read by the
     * listener through getGoods.
     */
    List<Goods> mGoodsList;

    public String getCcode() {
        return ccode;
    }

    public Target getTarget() {
        return target;
    }

    public int getBizType() {
        return bizType;
    }

    public String getIdentity() {
        return identity;
    }

    public String getDataSource() {
        return dataSource;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * Returns an empty string, never null, when the message, its code or the message id is
     * missing.
     */
    public String getMessageId() {
        return null != message && null != message.getCode() && null != message.getCode().getMessageId() ? message.getCode().getMessageId() : "";
    }

    /**
     * Builds state from the launch Bundle. cvsType and bizType default to -1 when absent. If the
     * Bundle already carries the message, the page loads at once; otherwise the message is fetched
     * asynchronously.
     */
    public InteractiveDetailDomain(Activity context, Bundle bundle, IInteractiveDetailControlListener interactiveDetailControlListener){
        this.bundle = bundle;
        this.target = (Target) bundle.getSerializable("MESSAGE_PARAM_TARGET");
        this.cvsType = bundle.getInt("MESSAGE_PARAM_CVSTYPE",-1);
        this.bizType = bundle.getInt("MESSAGE_PARAM_BIZTYPE",-1);
        // entityType and dataSource are not in the Bundle; they come from the biz-type mapping
        // looked up by the decimal bizType string, and both stay null when no mapping is returned.
        ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(String.valueOf(this.bizType));
        this.entityType = types != null ? types.entityType  : null ;
        this.identity = bundle.getString("MESSAGE_PARAM_IDENTIFY");
        this.dataSource = types != null ? types.dataSourceType: null ;
        this.message = (Message) bundle.getSerializable("MEDIA_CHOOSE_ORI_MESSAGE");
        this.ccode = message != null ? message.getConversationCode() : null;
        this.userTarget = Target.obtain("3", AccountContainer.getUserId(identity));
        this.interactiveDetailControlListener = interactiveDetailControlListener;
        // The helper receives the same identifiers, so every field it needs must be set before
        // this point.
        this.interactiveDetailHelper = new InteractiveDetailHelper(this.target,cvsType,bizType,entityType,this.identity,this.dataSource);
        if(mLikeCommentDanmakuService == null){
            mLikeCommentDanmakuService = DelayInitContainer.getInstance().get(ILikeCommentDanmakuService.class,identity,dataSource);
        }
        // All fields above must be assigned first, because both branches read target, bizType,
        // entityType and the helper.
        if(this.message == null){
            handleMessage(context, null);
        }else{
            onLoadPage();
        }
    }

    /**
     * Builds state from Uri query parameters instead of a Bundle, so bundle stays null.
     * Integer.parseInt throws NumberFormatException when cvsType or bizType is absent or not
     * numeric. The message is always fetched, never taken directly.
     */
    public InteractiveDetailDomain(Activity context, Uri uri, IInteractiveDetailControlListener interactiveDetailControlListener) {
        this.target = Target.obtain(uri.getQueryParameter("targetType"), uri.getQueryParameter("targetId"));
        this.cvsType = Integer.parseInt(uri.getQueryParameter("cvsType"));
        this.bizType = Integer.parseInt(uri.getQueryParameter("bizType"));
        this.entityType = uri.getQueryParameter("entityType");
        this.identity = uri.getQueryParameter("identifier");
        this.dataSource = uri.getQueryParameter("dataSourceType");
        this.userTarget = Target.obtain("3", AccountContainer.getUserId(identity));
        this.interactiveDetailControlListener = interactiveDetailControlListener;
        this.interactiveDetailHelper = new InteractiveDetailHelper(this.target,cvsType,bizType,entityType,this.identity,this.dataSource);
        if(mLikeCommentDanmakuService == null){
            mLikeCommentDanmakuService = DelayInitContainer.getInstance().get(ILikeCommentDanmakuService.class,identity,dataSource);
        }
        // The messageCode parameter holds JSON that fastjson maps onto MsgCode; this code is then
        // used to locate the message in its conversation.
        MsgCode msgCode = JSONObject.parseObject(uri.getQueryParameter("messageCode"), MsgCode.class);
        handleMessage(context,msgCode);
    }

    /**
     * Two chained async lookups: the conversation for (target, bizType as text, entityType), then
     * the message with msgCode inside that conversation's code. An error at either step finishes
     * the activity if it is not already finishing. A null conversation or message ends the chain
     * silently.
     */
    private void handleMessage(Activity context,MsgCode msgCode){
        interactiveDetailHelper.handleConversation(new ConversationIdentifier(target, bizType + "", entityType), new DataCallback<Conversation>() {
            @Override
            public void onData(Conversation data) {
                if(data != null){
                    interactiveDetailHelper.handleMessage(msgCode, data.getConversationCode(), new DataCallback<Message>() {
                        @Override
                        public void onData(Message data) {
                            if (data != null){
                                // Ignores a result whose id equals the held message's id, compared
                                // case-insensitively, so the same message is not loaded twice.
                                if(null != message && message.getCode().getMessageId().equalsIgnoreCase(data.getCode().getMessageId())){
                                    return;
                                }
                                message = data;
                                // ccode must follow the new message, because getCcode exposes it
                                // to callers.
                                ccode = message.getConversationCode();
                                onLoadPage();
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object extra) {
                            if(context != null && !context.isFinishing()){
                                context.finish();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
                if(context != null && !context.isFinishing()){
                    context.finish();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Loads everything the page shows for the current message. It first inits the page and pushes
     * ext-based like data and the send time. It then resolves the sender through group members
     * ("G") or the view map and profile service, and finally loads goods from the localExt cache
     * and from the helper. The listener calls in this method come from inside the thread-pool
     * runnable, except the goods stream result, which is observed on the Android main thread.
     */
    private void onLoadPage() {
        if(message == null){
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                /**
                 * 初始化界面
                 */
                interactiveDetailControlListener.handleInitInteractiveDetail();

                Map ext = message.getExt();
                // Missing keys give 0 and false; the flag passed next is true only for "G"
                // conversations.
                likeTotal = ValueUtil.getInteger(ext,"likeTotal",0);
                liked = ValueUtil.getBoolean(ext,"likeStatus",false);
                interactiveDetailControlListener.handleInteractiveDetailAction(InteractiveDetailDomain.this, "G".equals(entityType));
                //更新消息发送时间
                sendTime = TimeUtil.formatTimeForMsgCenterCategory(message.getSendTime(), new SimpleDateFormat("yy/MM/dd HH:mm", Locale.getDefault()));
                // The title is pushed early only when both values are already known, for example
                // after an earlier load of another message. On a first load both are null, so the
                // lookups below push it.
                if(!TextUtils.isEmpty(senderAvatar) && !TextUtils.isEmpty(senderNick)){
                    interactiveDetailControlListener.handleInteractiveDetailTitle(InteractiveDetailDomain.this);
                }
                if("G".equals(entityType)){
                    //群聊，则查询群信息，并更新发送人的信息


                    //当前登录人群信息
                    if(userGroupMember == null){
                        interactiveDetailHelper.handleCurrentGroupMember(new DataCallback<List<GroupMember>>() {
                            @Override
                            public void onData(List<GroupMember> data) {
                                if(data!= null && !data.isEmpty()){
                                    for(GroupMember groupMember:data){
                                        if(groupMember.getTargetId().equalsIgnoreCase(userTarget.getTargetId())){
                                            userGroupMember = groupMember;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object extra) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                    // Looks up the sender's group entry. A non-empty "remark" in its ext info
                    // replaces the display name. The title is refreshed only when the avatar or
                    // name differs, ignoring case, from the held value. Example: held nick "Bob"
                    // and remark "Boss" give the name "Boss", which differs, so the title updates.
                    List<Target> targetList = new ArrayList<>();
                    targetList.add(message.getSender());
                    //更新群成员头像和昵称
                    interactiveDetailHelper.handleGroupMember(targetList, new DataCallback<List<GroupMember>>() {
                        @Override
                        public void onData(List<GroupMember> data) {
                            if (data != null && !data.isEmpty()) {
                                for (GroupMember groupMember : data) {
                                    if (groupMember.getTargetId().equalsIgnoreCase(message.getSender().getTargetId())) {
                                        boolean needUpdateUI = false;
                                        String avatar = groupMember.getAvatarURL();
                                        String name = groupMember.getDisplayName();
                                        String remark = groupMember.getExtInfo().get("remark");
                                        if (!TextUtils.isEmpty(remark)) {
                                            name = remark;
                                        }
                                        if (TextUtils.isEmpty(senderAvatar) || !senderAvatar.equalsIgnoreCase(avatar)) {
                                            needUpdateUI = true;
                                        }
                                        if (TextUtils.isEmpty(senderNick) || !senderNick.equalsIgnoreCase(name)) {
                                            needUpdateUI = true;
                                        }
                                        // The fields are overwritten even when nothing changed, so
                                        // senderGroupMember is available to onLiked.
                                        senderGroupMember = groupMember;
                                        senderAvatar = avatar;
                                        senderNick = name;
                                        if(needUpdateUI){
                                            interactiveDetailControlListener.handleInteractiveDetailTitle(InteractiveDetailDomain.this);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object extra) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                    // Replaces the message's ext with the returned map and rereads the like count
                    // and status from it. The flag is fixed to true because only the "G" path
                    // reaches here.
                    interactiveDetailHelper.handleLikeAndComment(message, new DataCallback<Map<String, Object>>() {
                        @Override
                        public void onData(Map<String, Object> data) {
                            if(data != null){
                                message.setExt(data);
                                likeTotal = ValueUtil.getInteger(data,"likeTotal",0);
                                liked = ValueUtil.getBoolean(data,"likeStatus",false);
                                interactiveDetailControlListener.handleInteractiveDetailAction(InteractiveDetailDomain.this,true);
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object extra) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                }else{
                    // Non-group path: the view map values are used only when they are Strings;
                    // anything else leaves the fields untouched.
                    Object displayNameObj = message.getViewMap().get("displayName");
                    if(null != displayNameObj && displayNameObj instanceof String){
                        senderNick = (String) displayNameObj;
                    }
                    Object avatarUrlObj = message.getViewMap().get("avatarURL");
                    if(null != avatarUrlObj && avatarUrlObj instanceof String){
                        senderAvatar = (String) avatarUrlObj;
                    }
                    // With no nick, the sender is taken from the first profile returned for target
                    // under this bizType. If the profile service is null, this path makes no title
                    // update.
                    if (TextUtils.isEmpty(senderNick)) {
                        if (interactiveDetailHelper.getProfileService() != null) {
                            ProfileParam profileParam = new ProfileParam(target);
                            profileParam.setBizType(String.valueOf(bizType));
                            interactiveDetailHelper.getProfileService().listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {

                                @Override
                                public void onData(List<Profile> data) {
                                    if (data != null && data.size() > 0) {
                                        Profile profile = data.get(0);
                                        senderNick = profile.getNick();
                                        senderAvatar = profile.getAvatarURL();
                                        interactiveDetailControlListener.handleInteractiveDetailTitle(InteractiveDetailDomain.this);
                                    }
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object extra) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    }else{
                        interactiveDetailControlListener.handleInteractiveDetailTitle(InteractiveDetailDomain.this);
                    }
                }

                // Shows cached goods before any remote load. The List is cast to JSONArray, and
                // only JSONObject elements become Goods. A non-empty array shows the goods view;
                // an empty one hides it. Any throwable from the cast or conversion is logged and
                // dropped.
                if(message.getLocalExt().get(MEDIA_GOODSEXT) instanceof List){
                    try {
                        JSONArray goodsArray = (JSONArray) message.getLocalExt().get(MEDIA_GOODSEXT);
                        if(goodsArray != null && goodsArray.size() > 0){
                            List<Goods> goodsList = new ArrayList<>();
                            for(Object obj : goodsArray){
                                if(obj instanceof JSONObject){
                                    JSONObject json = (JSONObject)obj;
                                    Goods goods = JSON.toJavaObject(json,Goods.class);
                                    goodsList.add(goods);
                                }
                            }
                            mGoodsList = goodsList;

                            showInteractiveGoodsView();
                        }else{
                            hideInteractiveGoodsView();
                        }
                    }catch (Throwable throwable){
                        MessageLog.e("BaseRunnable",android.util.Log.getStackTraceString(throwable));
                    }
                }

                // The helper returns null when it has no goods source, and then the goods view is
                // hidden. Each emission replaces mGoodsList, but the view is redrawn only when the
                // list differs from the cache, which is also rewritten.
                Observable<List<Goods>> loadGoods = interactiveDetailHelper.loadGoods(message);
                if(null != loadGoods){
                    loadGoods.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer(){
                                @Override
                                public void accept(Object o) throws Exception {
                                    mGoodsList = (List<Goods>) o;
                                    if(checkNeedUpdateGoodsToLocalExt(mGoodsList)){
                                        showInteractiveGoodsView();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    MessageLog.e(TAG, Log.getStackTraceString(throwable));
                                }
                            });
                }else{
                    hideInteractiveGoodsView();
                }
            }
        });

    }

    /**
     * Returns true and persists newGoods only when it differs from the cached list. Null or empty
     * input returns false with no write. The cache is decoded the same way onLoadPage does, and
     * the two lists are compared with List.equals, so order counts. Example: cached [A,B] and new
     * [A,B] return false; new [B,A] returns true. A decode failure or an empty cache also counts
     * as a change.
     */
    final boolean checkNeedUpdateGoodsToLocalExt(List<Goods> newGoods){
        if(newGoods == null || newGoods.size() == 0){
            return  false;
        }
        boolean needUpdate = true;
        try {
            JSONArray goodsArray = (JSONArray) message.getLocalExt().get(MEDIA_GOODSEXT);
            if (goodsArray != null && goodsArray.size() > 0) {
                List<Goods> oldGoods = new ArrayList<>();
                for (Object obj : goodsArray) {
                    if (obj instanceof JSONObject) {
                        JSONObject json = (JSONObject) obj;
                        Goods goods = JSON.toJavaObject(json, Goods.class);
                        oldGoods.add(goods);
                    }
                }
                if(newGoods != null && oldGoods.equals(newGoods)){
                    needUpdate = false;
                }
            }
        }catch (Throwable e){
            MessageLog.e(TAG,Log.getStackTraceString(e));
            needUpdate = true;
        }

        //需要更新
        if(needUpdate) {
            //更新到扩展字段中
            message.getLocalExt().put(MEDIA_GOODSEXT, JSON.toJSON(newGoods));
            // The whole localExt map is sent as the update under the "localExt" key, together with
            // the message and conversation codes, so the stored message matches the in-memory one.
            Map<String, Object> updateExt = new HashMap<>();
            updateExt.put("localExt", message.getLocalExt());
            MessageUpdateData updateData = new MessageUpdateData();
            updateData.setUpdate(updateExt);
            updateData.setCode(message.getCode());
            updateData.setConversationCode(message.getConversationCode());
            interactiveDetailHelper.handleUpdateMessage(Arrays.asList(updateData), message);
            return  true;
        }
        return  false;
    }
    /**
     * 刷新详情页
     * @param message
     */
    public void refreshInteractiveDetail(Message message){
        // A null argument is ignored. The held message must be non-null, because its code is read
        // without a check.
        if(null == message ){
            return;
        }
        String old = this.message.getCode().getMessageId();
        String newId = message.getCode().getMessageId();
        // Equal ids, compared case-insensitively, mean no reload. If either id is empty, the
        // messages count as different and the page reloads.
        if(!TextUtils.isEmpty(old) && !TextUtils.isEmpty(newId) && old.equalsIgnoreCase(newId)){
            return;
        }
        this.message = message;
        onLoadPage();
    }

    /**
     * 点赞按钮出发事件
     */
    public void onLiked(){
        // Does nothing when already liked. On success it marks ext likeStatus, sets liked and adds
        // one to the local count without refetching it, then asks the listener to redraw the like
        // state. Errors leave all state unchanged.
        if(!liked){
            interactiveDetailHelper.handleSendLiked(userGroupMember, senderGroupMember, bizType, message, new DataCallback() {
                @Override
                public void onData(Object data) {
                    message.getExt().put("likeStatus", true);
                    liked = true;
                    likeTotal = likeTotal + 1;
                    interactiveDetailControlListener.refreshLiked(InteractiveDetailDomain.this);
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object extra) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    public String getSenderAvatar(){
        // Falls back to the default avatar while no avatar has been resolved.
        return TextUtils.isEmpty(senderAvatar)? INTERACTIVE_DETAIL_DEF_SENDER_AVATAR : senderAvatar;
    }

    public String getSenderNick(){
        // Falls back to the literal "未知" while no nick has been resolved.
        return TextUtils.isEmpty(senderNick)? "未知" : senderNick;
    }

    public String getSendTime(){
        // Null until onLoadPage has run for a message.
        return sendTime;
    }

    public int getLikeTotal(){
        return likeTotal;
    }

    public boolean isLiked(){
        return liked;
    }

    public int getMsgType(){
        // Returns 0 when no message is held.
        if(null != message){
            return message.getMsgType();
        }
        return  0;
    }

    /**
     * Message type 111 reads the action URL through ShareGoodsMsgBody. Type 64001 reads
     * "actionUrl" from the original data, where String.valueOf turns a missing key into the text
     * "null". Any other type, or no message, gives "".
     */
    public String getGoodsUrl(){
        String res = "";
        if(message != null) {
            if (111 == getMsgType()) {
                ShareGoodsMsgBody body = new ShareGoodsMsgBody(message.getOriginalData());
                res = body.getActionUrl();
            } else if (64001 == getMsgType()) {
                Map data = message.getOriginalData();
                if(data != null) {
                    res = String.valueOf(message.getOriginalData().get("actionUrl"));
                }
            }
        }
        return res;
    }

    public List<Goods> getGoods(){
        return mGoodsList;
    }

    /**
     * For the two goods message types it writes goods_image, goods_price and goods_content into
     * the held Bundle; after the Bundle constructor this is the caller's own Bundle. The image
     * falls back to the original data's "pic", which can become "null" text. Other types build the
     * image-detail Bundle only when none is held. With no message, the held Bundle, possibly null,
     * is returned unchanged.
     */
    public Bundle getBundle(){
        if(message != null){
            if(getMsgType() == 111 || getMsgType() == 64001){
                if(bundle == null){
                    bundle = new Bundle();
                }
                String title, picUrl, price;
                ShareGoodsMsgBody body = new ShareGoodsMsgBody(message.getOriginalData());
                picUrl = body.getPicUrl();
                price = body.getPrice();
                title = body.getTitle();
                if(TextUtils.isEmpty(picUrl) && message.getOriginalData() != null){
                    picUrl = String.valueOf(message.getOriginalData().get("pic"));
                }
                bundle.putString("goods_image", picUrl);
                bundle.putString("goods_price", price);
                bundle.putString("goods_content", title);
            }else{
                if(bundle == null){
                    bundle = buildImageDetailBundle();
                }
            }
        }
        return bundle;
    }

    /**
     * Gathers media-view extras in an Intent and returns its extras Bundle, with a count of 9 and
     * Long.MAX_VALUE size limits. Its MESSAGE_PARAM_TARGET, MESSAGE_PARAM_CVSTYPE,
     * MESSAGE_PARAM_BIZTYPE, MESSAGE_PARAM_IDENTIFY and MEDIA_CHOOSE_ORI_MESSAGE keys match the
     * ones the Bundle constructor reads.
     */
    private Bundle buildImageDetailBundle(){
        int chosenCount = 9;
        Intent dataIntent = new Intent();
        dataIntent.putExtra("MEDIA_MAXCOUNT",chosenCount);
        dataIntent.putExtra("MEDIA_ENABLE_ORIGINAL",true);
        dataIntent.putExtra("MEDIA_ENABLE_EDITIMAGE",true);
        dataIntent.putExtra("MEDIA_MAX_VIDEO_SIZE",Long.MAX_VALUE);
        dataIntent.putExtra("MEDIA_MAX_IMAGE_SIZE",Long.MAX_VALUE);
        dataIntent.putExtra("MEDIA_DEFAULT_IMAGE_RESID",0);
        dataIntent.putExtra("MESSAGE_PARAM_IDENTIFY", identity);
        dataIntent.putExtra("MESSAGE_PARAM_PAGENAME", "Page_ChatInteract_Detail");
        dataIntent.putExtra("MEDIA_ENABLE_VIDEO",true);
        dataIntent.putExtra("MEDIA_MAX_TOAST","");
        dataIntent.putExtra("MEDIA_TOP_CENTER_TEXT","");
        dataIntent.putExtra("MEDIA_RIGHT_BOTTOM_TEXT","");
        dataIntent.putExtra("MEDIA_PRE_CHECKED_LIST",new ArrayList());
        dataIntent.putExtra("EXTRA_SOURCE_TYPE",3);
        dataIntent.putExtra("ALUBM_PARAM_CUR_INDEX",0);
        dataIntent.putExtra("MESSAGE_PARAM_TARGET", target);
        dataIntent.putExtra("MESSAGE_PARAM_CVSTYPE", cvsType);
        dataIntent.putExtra("MESSAGE_PARAM_BIZTYPE", bizType);
        dataIntent.putExtra("MEDIA_CHOOSE_ORIGINAL",false);
        dataIntent.putExtra("MEDIA_CHOOSE_EXPRESSION_MESSAGE", false);
        dataIntent.putExtra("MEDIA_CHOOSE_VIDEO_MESSAGE", true);
        dataIntent.putExtra("MEDIA_CHOOSE_ORI_MESSAGE",message);
        return dataIntent.getExtras();
    }

    public InteractiveDetailHelper getInteractiveDetailHelper(){
        return interactiveDetailHelper;
    }


    public void hidInteractiveDetailView(){
        // Forwards only when a listener was supplied.
        if(interactiveDetailControlListener != null){
            interactiveDetailControlListener.hidInteractiveDetailView();
        }
    }

    public void showInteractiveDetailView(){
        if(interactiveDetailControlListener != null){
            interactiveDetailControlListener.showInteractiveDetailView();
        }
    }

    public void showInteractiveGoodsView(){
        if(interactiveDetailControlListener != null){
            // Passes this domain so the listener can read getGoods.
            interactiveDetailControlListener.showInteractiveGoodsView(this);
        }
    }

    public void hideInteractiveGoodsView(){
        if(interactiveDetailControlListener != null){
            interactiveDetailControlListener.hideInteractiveGoodsView(this);
        }
    }

    /**
     * Obtained once at construction from the delayed-init container for this identity and data
     * source.
     */
    public ILikeCommentDanmakuService getLikeCommentDanmakuService() {
        return mLikeCommentDanmakuService;
    }
}
