/*
 * Supplies the conversation service and carries out follow tasks for one identifier and
 * data-source type. executeFollow turns a task into a content node through Task2NodeTransformer.
 * When that node holds a Conversation, it asks the relation service to follow or unfollow the
 * conversation's target and emits the Boolean result. Missing follow data or a node without a
 * conversation completes with no item, and a missing relation service ends the stream with an
 * IllegalStateException.
 */
package com.taobao.message.support.conversation;

import android.annotation.SuppressLint;

import com.taobao.message.biz.relation.IImbaRelationRemoteService;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.support.conversation.task.FollowData;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.task.exception.CommonException;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import io.reactivex.c.h;
import io.reactivex.n;
import io.reactivex.p;
import io.reactivex.q;
import io.reactivex.s;

public class IMBAConversationNodeAdapter extends BaseConversationNodeAdapter {

    private String mType;
    private String mIdentifier;

    public IMBAConversationNodeAdapter(String identifier, String dsType) {
        super(identifier);
        mIdentifier = identifier;
        mType = dsType;
    }

    @Override
    protected IConversationServiceFacade getService() {
        // Looks up the data SDK facade registered for this identifier and type, then returns its
        // conversation service.
        return GlobalContainer.getInstance()
                .get(IDataSDKServiceFacade.class, getIdentifier(), mType).getConversationService();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected n<Boolean> executeFollow(final Task<FollowData> task) {
        // The single task becomes a ContentNode, and flatMap starts one relation request for that
        // node.
        return n.just(task).compose(new Task2NodeTransformer()).flatMap(new h<ContentNode, s<Boolean>>() {
            @Override
            @SuppressLint("CheckResult")
            public s<Boolean> apply(final ContentNode contentNode) throws Exception {
                return n.create(new q<Boolean>() {
                    @Override
                    public void subscribe(final p<Boolean> emitter) throws Exception {
                        // If the object is not a Conversation, or the task has no data, nothing is
                        // emitted and the stream completes.
                        if(contentNode.getObject() instanceof Conversation){
                            FollowData followData = task.getData();
                            if(followData != null){
                                Conversation conversation = (Conversation)contentNode.getObject();
                                // Looked up on every call with the stored identifier and type, so
                                // a service registered later is still found.
                                IImbaRelationRemoteService service = GlobalContainer.getInstance().get(IImbaRelationRemoteService.class, mIdentifier, mType);
                                if(service != null && conversation != null){
                                    // The conversation target is the party that is followed or
                                    // unfollowed; isFollow decides which.
                                    service.updateRelation(conversation.getConversationIdentifier().getTarget(), followData.isFollow(), new DataCallback<Result<Boolean>>() {
                                        @Override
                                        public void onData(Result<Boolean> data) {
                                                // One Boolean is emitted per result; completion is
                                                // signalled from onComplete.
                                                emitter.onNext(data.getData());
                                        }

                                        @Override
                                        public void onComplete() {
                                            emitter.onComplete();
                                        }

                                        @Override
                                        public void onError(String errorCode, String errorMsg, Object data) {
                                            // Skips reporting to a subscriber that has already
                                            // disposed. Any Throwable raised while delivering the
                                            // error is logged, so it does not escape into the SDK
                                            // callback.
                                            if(!emitter.isDisposed()) {
                                                try {
                                                    emitter.onError(new CommonException(errorCode, errorMsg, data));
                                                } catch (Throwable ex) {
                                                    MessageLog.e("BaseConversationNodeAdapter",ex.toString());
                                                }
                                            }
                                        }
                                    });
                                }else {
                                    // Uses the same guarded error delivery for the case where no
                                    // relation service is registered.
                                    if(!emitter.isDisposed()) {
                                        try {
                                            emitter.onError(new IllegalStateException("IImbaRelationRemoteService is null!!!"));
                                        } catch (Throwable ex) {
                                            MessageLog.e("BaseConversationNodeAdapter",ex.toString());
                                        }
                                    }
                                }

                            }else {
                                // With no follow data there is nothing to send, so the stream
                                // completes with no result.
                                emitter.onComplete();
                            }
                        }else {
                            emitter.onComplete();
                        }
                    }
                });
            }
        });
    }
}
