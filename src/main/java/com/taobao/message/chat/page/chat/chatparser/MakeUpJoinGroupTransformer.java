/*
 * Makes the current user join a group before a chat room with a group entity opens. A context
 * whose bizType is a chat room per ChatConstants and whose entityType is "G" triggers a joinGroup
 * request for the user, and the stream waits for the callback. All other contexts pass through at
 * once. Every outcome, including a missing member service and a join error, still emits the
 * context and completes, so a failed join does not stop the chat from opening.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * <p>Title: MakeUpJoinGroupTransformer</p>
 * <p>Description: 进入聊天室群时补充加入群</p>
 */
public class MakeUpJoinGroupTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {
    private static final String TAG="MakeUpJoinGroupTransformer";
    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
        return upstream.flatMap(new Function<ChatIntentContext, ObservableSource<ChatIntentContext>>() {
            @Override
            public ObservableSource<ChatIntentContext> apply(final ChatIntentContext context) throws Exception {
               // Both conditions must hold; a chat-room bizType with a non-"G" entity skips
               // joining.
               if(ChatConstants.isChattingRoom(context.bizType)&&"G".equals(context.entityType)){
                    return PureObservable.create(new ObservableOnSubscribe<ChatIntentContext>() {
                        @Override
                        public void subscribe(final ObservableEmitter<ChatIntentContext> p1) throws Exception {
                            GroupMemberService groupMemberService = GroupMgr.getInstance(context.identifier, context.dataSourceType).getGroupMemberService();
                            // Without a member service there is nothing to call, so the context is
                            // emitted and completed right away.
                            if(groupMemberService == null){
                                p1.onNext(context);
                                p1.onComplete();
                                return;
                            }
                            // The member target pairs type "3" with the user id from the account
                            // for this identifier, while the group target comes from the context.
                            Target member = Target.obtain("3", AccountContainer.getUserId(context.identifier));
                            Target group = Target.obtain(context.targetType, context.targetId);
                            groupMemberService.joinGroup(group, member, null, new DataCallback<Boolean>() {
                                // onData emits nothing; the context is only emitted from onError
                                // or onComplete.
                                @Override
                                public void onData(Boolean aBoolean) {}

                                @Override
                                public void onError(String errorCode, String errorMsg, Object data) {
                                    // The error code and message are logged concatenated, and the
                                    // flow then continues exactly as on success.
                                    MessageLog.e(TAG,errorCode+errorMsg);
                                    p1.onNext(context);
                                    p1.onComplete();
                                }

                                @Override
                                public void onComplete() {
                                    p1.onNext(context);
                                    p1.onComplete();
                                }
                            });
                        }
                    });
               }else{
                   // Contexts that are not group chat rooms are passed on unchanged without any
                   // join.
                   return Observable.just(context);
               }
            }
        });
    }
}
