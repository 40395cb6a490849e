/*
 * Fetches a window of conversation messages around a cursor message for the large-image viewer by
 * running two message-service queries, one with FetchTypeNew and one with FetchTypeOld, and
 * merging their answers. getObserverMessageList wraps each callback-based query in an Observable.
 * loadMessages zips the two, so the merge runs only after both queries have emitted. The merged
 * list is ordered as the FetchTypeNew results, then the cursor if needed, then the FetchTypeOld
 * results, and is handed to the DataCallback.
 */
package com.taobao.message.chat.interactive.model;

import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片大图浏览页加载消息记录helper
 */

public class ImageDetailLoadDataHelper {

    private static final String TAG = "ImageDetailLoadDataHelper";

    /**
     * Each direction asks for up to count messages, so the merged list holds at most twice count
     * plus the cursor. The result goes to onData once and then to onComplete, both on RxJava's io
     * scheduler because of the observeOn below.
     */
    public static void loadMessages(final IMessageService messageService, final int count,
                                final MessageFilter messageFilter, final Message cursor, final String conversationCode,
                                final String bizType, final DataCallback<List<Message>> callback) {


        // Zip pairs the single list from each source, so apply sees both complete answers at once.
        Observable.zip(getObserverMessageList(messageService, count, messageFilter, cursor, conversationCode, bizType,
                FetchType.FetchTypeNew), getObserverMessageList(messageService, count, messageFilter, cursor,
                conversationCode, bizType, FetchType.FetchTypeOld), new BiFunction<List<Message>, List<Message>, List<Message>>() {

            @Override
            public List<Message> apply(List<Message> newMessageList, List<Message> oldMessageList) throws Exception {
                List<Message> messageList = new ArrayList<>();
                messageList.addAll(newMessageList);
                if (cursor != null) {
                    // Membership is tested with List.contains, so the duplicate check depends on
                    // Message's equals.
                    boolean newDuplicate = messageList.contains(cursor);
                    boolean oldDuplicate = oldMessageList.contains(cursor);
                    // 两边都有重复消息，删掉新数据重复消息
                    if (newDuplicate && oldDuplicate) {
                        // Removing the copy from the FetchTypeNew part leaves a single copy of the
                        // cursor, at the head of the FetchTypeOld part, which sits right after the
                        // FetchTypeNew messages.
                        messageList.remove(cursor);
                    }
                    // 两边都没有当前消息，补上当前消息
                    if (!messageList.contains(cursor) && !oldMessageList.contains(cursor)) {
                        // Appending here puts the cursor between the two parts, so the viewer
                        // still holds the message it was opened on even when neither query
                        // returned it.
                        messageList.add(cursor);
                    }
                }
                messageList.addAll(oldMessageList);
                MessageLog.e(TAG, "loadMessages return " + messageList.size());
                return messageList;
            }
        }).observeOn(Schedulers.io())
                .subscribe(new Observer<List<Message>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<Message> messageList) {
                        callback.onData(messageList);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Each source already turns its failures into an empty list, so this is
                        // reached only by errors past those sources, such as an exception thrown
                        // in apply. The error code goes out as an empty string and the data as
                        // null.
                        callback.onError("", throwable.getMessage(), null);
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }
                });
    }

    /**
     * Adapts one listMessageByFilter query into an Observable that emits a single list and then
     * completes.
     */
    private static Observable<List<Message>> getObserverMessageList(final IMessageService messageService, final int count,
                                                                  final MessageFilter messageFilter, final Message cursor,
                                                                  final String conversationCode,
                                                                  final String bizType, final FetchType fetchType) {
        return Observable.create(
                new ObservableOnSubscribe<List<Message>>() {
                    // The list lives on the subscribe object, so every non-empty onData batch is
                    // added to the same list before onComplete emits it. A null or empty result
                    // adds nothing.
                    private List<Message> mMessageList = new ArrayList<>();
                    @Override
                    public void subscribe(final ObservableEmitter<List<Message>> emitter) throws Exception {
                        messageService.listMessageByFilter(conversationCode, bizType, messageFilter, cursor,
                                count, fetchType, null, new DataCallback<MessageResult>() {
                                    @Override
                                    public void onData(MessageResult messageResult) {
                                        if (messageResult != null &&
                                                messageResult.getData() != null && messageResult.getData().size() > 0) {
                                            mMessageList.addAll(messageResult.getData());
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        // The list is emitted only here, so a query that reports
                                        // data but never completes leaves the zip waiting.
                                        emitter.onNext(mMessageList);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMsg, Object data) {
                                        // The exception carries only the message text.
                                        // onErrorReturnItem below replaces it with an empty list,
                                        // so a failed direction adds no messages while the other
                                        // direction still reaches the caller.
                                        emitter.onError(new Exception(errorMsg));
                                    }
                                });
                    }
                }).onErrorReturnItem(new ArrayList<Message>());
    }
}
