/*
 * Wraps the data services of the interactive detail page for one conversation target, biz type and
 * identity. The constructor looks up the message, profile, conversation, expression, like/comment
 * and goods services once, and every other method works through those fields. The message,
 * group-member, conversation and update queries are submitted to ThreadPoolManager's async pool
 * and return their results through a DataCallback, so callbacks may arrive off the caller's
 * thread. loadGoods turns the goods attached to an image or video message into one RxJava
 * Observable that fetches up to three items and merges them into a single list.
 */
package com.taobao.message.chat.interactive.helper;

import android.text.SpannableString;

import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.interactive.api.ILikeCommentDanmakuService;
import com.taobao.message.chat.util.DegradeUtil;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.wx.goods.IGoodService;
import com.taobao.message.datasdk.facade.message.newmsgbody.GoodsInfo;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交互详情页回复辅助类
 */

public class InteractiveDetailHelper {

    private static final String TAG = "InteractiveDetailHelper";

    /**
     * 消息服务
     */
    private IMessageService mMessageService;

    /**
     * 会话服务
     */
    private IConversationService mConversationService;

    /**
     * 账号服务
     */
    private IProfileService mProfileService;

    /**
     * 表情
     */
    private IExpressionService mExpressionService;

    private ILikeCommentDanmakuService mLikeCommentDanmakuService;

    /**
     * 商品相关
     */
    private IGoodService mGoodsService;

    /**
     * The biz type is converted to a string once for the like/comment calls. The group-member
     * calls convert mBizType again with String.valueOf, and handleSendLiked converts its own
     * bizType argument instead.
     */
    private final String mBizTypeString;
    private final int mCvsType;
    private final String mIdentity;
    private final String mDataSource;
    private final int mBizType;
    private final Target mTarget;
    private final String mEntityType;

    public InteractiveDetailHelper(Target target, int cvsType, int bizType, String entityType, String identity, String dataSource) {
        mTarget = target;
        mEntityType = entityType;
        mIdentity = identity;
        mDataSource = dataSource;
        mBizType = bizType;
        mBizTypeString = String.valueOf(bizType);
        mCvsType = cvsType;

        // The fields start null in a new instance, so each of these checks passes and each lookup
        // runs exactly once. Lookups can return null: the like/comment methods and
        // getSpannableString check their service, while the other methods call their services
        // directly.
        if (null == mMessageService) {
            mMessageService = GlobalContainer.getInstance().get(IMessageService.class, mIdentity, mDataSource);
        }

        if (null == mProfileService) {
            mProfileService = GlobalContainer.getInstance().get(IProfileService.class, mIdentity, mDataSource);
        }

        if (null == mConversationService) {
            mConversationService = GlobalContainer.getInstance().get(IConversationService.class, mIdentity, mDataSource);
        }

        if (null == mExpressionService) {
            mExpressionService = DelayInitContainer.getInstance().get(IExpressionService.class, mIdentity, mDataSource);
        }

        if (null == mLikeCommentDanmakuService) {
            mLikeCommentDanmakuService = DelayInitContainer.getInstance().get(ILikeCommentDanmakuService.class, mIdentity, mDataSource);
        }

        if (null == mGoodsService) {
            // The goods service is looked up by identity alone, without the data source used for
            // the other services.
            mGoodsService = GlobalContainer.getInstance().get(IGoodService.class, mIdentity);
        }
    }

    /**
     * 获取帐号服务
     */
    public IProfileService getProfileService() {
        return mProfileService;
    }

    /**
     * 处理Like与评论
     *
     * @param callback 回调
     */
    public void handleLikeAndComment(Message message, final DataCallback<Map<String, Object>> callback) {
        // When no like/comment service is registered, the request is dropped and the callback is
        // never invoked.
        if (null != mLikeCommentDanmakuService) {
            mLikeCommentDanmakuService.handleLikeAndComment(message, callback, mTarget, mBizTypeString, mEntityType);
        }
    }

    /**
     *  处理点赞消息发送
     */
    public void handleSendLiked(GroupMember intimacy, GroupMember interior, int bizType, Message message, final DataCallback dataCallback){
        // Uses the bizType passed in rather than the helper's own mBizType; only the entity type
        // comes from the helper.
        if(null != mLikeCommentDanmakuService){
            mLikeCommentDanmakuService.handleSendLiked(intimacy,interior,String.valueOf(bizType),mEntityType,message,dataCallback);
        }
    }

    /**
     * 处理消息更新
     *
     * @param updateDataList updateDataList
     * @param message        message
     */
    public void handleUpdateMessage(final List<MessageUpdateData> updateDataList, Message message) {
        // The message serves only as a guard for the call; the update list is what gets sent, with
        // null for the two remaining arguments, and no result is reported back.
        if (null == message) {
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                mMessageService.updateMessage(updateDataList, null, null);
            }
        });
    }

    /**
     * 根据消息code查询消息实体
     *
     * @param msgCode        消息code
     * @param conversationId 会话id
     * @param callback       callback
     */
    public void handleMessage(final MsgCode  msgCode, final String conversationId, final DataCallback<Message> callback) {
        // Builds a single MsgLocate from the code and conversation id and asks for composed data.
        // Among the returned messages, only those whose message id matches msgCode ignoring case
        // reach callback.onData, once per match. When nothing matches, the callback gets neither
        // data nor an error. Errors are forwarded, and onComplete is not passed on.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Map<String, Object> extra = new HashMap<String, Object>();
                extra.put("needComposeData", true);
                extra.put("conversationId", conversationId);
                MsgLocate msgLocate = new MsgLocate();
                msgLocate.setCode(msgCode);
                msgLocate.setCid(conversationId);
                mMessageService.listMessageByMessageCode(Collections.singletonList(msgLocate), extra, new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {
                        if(data != null && !data.isEmpty()){
                            for (Message message : data) {
                                if(message.getCode().getMessageId().equalsIgnoreCase(msgCode.getMessageId())){
                                    callback.onData(message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object postData) {
                        callback.onError(errorCode, errorMsg, postData);
                    }
                });
            }
        });
    }

    /**
     * 根据taget获取群成员
     *
     * @param targetList 成员列表
     * @param callback   callback
     */
    public void handleGroupMember(final List<Target> targetList, final DataCallback<List<GroupMember>> callback) {
        // Deduplicates by target id on the caller's thread, keeping the first occurrence. For
        // example, targets A, B, A become A, B, so the same member is not requested twice.
        final List<String> targetIdMap = new ArrayList<>();
        final List<Target> filterTargetList = new ArrayList<>();
        for (Target target : targetList) { //去重
            if (!targetIdMap.contains(target.getTargetId())) {
                targetIdMap.add(target.getTargetId());
                filterTargetList.add(target);
            }
        }

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // A new MemberMergeImpl is created per call and queried for this conversation's
                // target and biz type. Its strategy fetches from the remote side when local data
                // is invalid. Data and errors are forwarded, and onComplete is dropped.
                MemberMergeImpl mergeService = new MemberMergeImpl(mIdentity, mDataSource);
                mergeService.getGroupMemberByTargetListMergeName(new TargetAndBizType(mTarget, String.valueOf(mBizType)), filterTargetList, null, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
                    @Override
                    public void onData(List<GroupMember> data) {
                        callback.onData(data);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object postData) {
                        callback.onError(errorCode, errorMsg, postData);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    /**
     * 获取当前登录用户对应的群成员
     */
    public void handleCurrentGroupMember(final DataCallback<List<GroupMember>> callback){

        // Unlike the other queries, this call runs on the caller's thread. Errors are swallowed,
        // so the callback hears only about successful data.
        MemberMergeImpl mergeService = new MemberMergeImpl(mIdentity, mDataSource);

        mergeService.getCurrentUserInGroupInfo(new TargetAndBizType(mTarget, String.valueOf(mBizType)), new DataCallback<List<GroupMember>>() {
            @Override
            public void onData(List<GroupMember> groupMemberList) {
                callback.onData(groupMemberList);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {

            }
        });
    }


    /**
     * 根据target获取Conversation
     */
    public void handleConversation(final ConversationIdentifier identifier, final DataCallback<Conversation> callback) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // Queries with the single identifier and passes on each returned conversation
                // whose target id equals the requested one ignoring case. Errors and completion
                // are not forwarded, so a failure leaves the callback silent.
                mConversationService.listConversationByIdentifiers(Collections.singletonList(identifier), null, new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> data) {
                        if (data != null && !data.isEmpty()) {
                            for (Conversation item : data) {
                                if (item.getConversationIdentifier().getTarget().getTargetId().equalsIgnoreCase(identifier.getTarget().getTargetId())) {
                                    // 得到当前会话
                                    callback.onData(item);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object postData) {

                    }
                });
            }
        });
    }


    /**
     * 获取消息对应的商品列表
     */
    public Observable<List<Goods>> loadGoods(Message message) {
        // Type 102 is handled as an image body and 105 as a video body. Goods are read only when
        // the body carries goods info and DegradeUtil reports rich media as enabled; any other
        // type leaves goodsList null. The returned Observable may be null, so callers must check
        // it. The result list is fresh for each call and is filled by the zip function.
        final List<Goods> result = new ArrayList<>();
        List<GoodsInfo> goodsList = null;
        if (message.getMsgType() == 102) {//图片
            NewImageMsgBody body = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
            if (body.hasGoodsInfo() && DegradeUtil.isOpenRichMedia()) {
                goodsList = body.getGoodsInfo();
            }
        } else if (message.getMsgType() == 105) {//视频
            NewVideoMsgBody body = new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt());
            if (body.hasGoodsInfo() && DegradeUtil.isOpenRichMedia()) {
                goodsList = body.getGoodsInfo();
            }
        }

        // Only the first three goods are fetched. With five goods, items 0, 1 and 2 are zipped and
        // the last two are ignored.
        if (goodsList == null || goodsList.size() == 0) {
            return null;
        } else if (goodsList.size() == 1) {

            return getLoadGoodsObservable(goodsList.get(0).itemId);

        } else if (goodsList.size() == 2) {

            // zip waits for one emission from each source. Because each source turns an error into
            // an empty list, a failed fetch adds nothing to the merged list rather than failing
            // it. For example, goods lists of sizes 1 and 0 merge into a list of size 1.
            return Observable.zip(getLoadGoodsObservable(goodsList.get(0).itemId), getLoadGoodsObservable(goodsList.get(1).itemId),
                    new BiFunction<List<Goods>, List<Goods>, List<Goods>>() {
                        @Override
                        public List<Goods> apply(List<Goods> goods, List<Goods> goods2) throws Exception {
                            result.addAll(goods);
                            result.addAll(goods2);
                            return result;
                        }
                    });

        } else if (goodsList.size() >= 3) {
            return Observable.zip(getLoadGoodsObservable(goodsList.get(0).itemId), getLoadGoodsObservable(goodsList.get(1).itemId), getLoadGoodsObservable(goodsList.get(2).itemId),
                    new Function3<List<Goods>, List<Goods>, List<Goods>, List<Goods>>() {
                        @Override
                        public List<Goods> apply(List<Goods> goods1, List<Goods> goods2, List<Goods> goods3) throws Exception {
                            result.addAll(goods1);
                            result.addAll(goods2);
                            result.addAll(goods3);
                            return result;
                        }
                    });
        }
        return null;
    }

    /**
     * Adapts the callback-based listGoods into an Observable. Each onData emits a one-element
     * list, and completion is passed through. An error becomes an Exception whose message joins
     * code and text, and onErrorReturnItem then replaces it with an empty list followed by
     * completion.
     */
    public Observable<List<Goods>> getLoadGoodsObservable(final String itemId) {

        return Observable.create(new ObservableOnSubscribe<List<Goods>>() {

            @Override
            public void subscribe(final ObservableEmitter<List<Goods>> e) throws Exception {
                mGoodsService.listGoods(itemId, new DataCallback<Goods>() {
                    @Override
                    public void onData(Goods data) {
                        e.onNext(Arrays.asList(data));
                    }

                    @Override
                    public void onComplete() {
                        e.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object postData) {
                        e.onError(new Exception(errorCode + errorMsg));
                    }
                });
            }
        }).onErrorReturnItem(new ArrayList<Goods>());
    }

    /**
     * The expression service only gates the conversion. The text itself is converted through
     * ExpressionTable's cached lookup with the application context, and null is returned when no
     * expression service was found.
     */
    public SpannableString getSpannableString(String content) {
        if (mExpressionService != null) {
            return ExpressionTable.getExpressionStringWithCache(Env.getApplication(), content);
        }
        return null;
    }
}
