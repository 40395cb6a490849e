/*
 * Loads the messages on both sides of a cursor message in one conversation and returns them as a
 * single merged list. getObserverMessageList builds a cold Observable that runs one filtered
 * listMessageByFilter query and emits the collected page once the service calls onComplete.
 * loadMessages builds two of these, one with FetchTypeNew and one with FetchTypeOld. It zips them,
 * places the cursor between the two lists once, and passes the result to the caller's DataCallback
 * on a computation thread.
 */
package com.taobao.message.uibiz.mediaviewer.model;

import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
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
import java.util.Collection;
import java.util.List;

public class ImageDetailLoadDataHelper {
    private static final String TAG = "ImageDetailLoadDataHelper";

    public static void loadMessages(final IMessageServiceFacade messageServiceFacade,
                                    final int size,
                                    final MessageFilter messageFilter,
                                    final Message cursor,
                                    final String conversationCode,
                                    final DataCallback<List<Message>> callback) {
        Observable<List<Message>> preObserverMessageList = getObserverMessageList(messageServiceFacade, size, messageFilter, cursor, conversationCode, FetchType.FetchTypeNew);
        Observable<List<Message>> oldObserverMessageList = getObserverMessageList(messageServiceFacade, size, messageFilter, cursor, conversationCode, FetchType.FetchTypeOld);
        // zip emits only after both sources have emitted, so the callback fires only once both
        // service queries have completed; if either query never calls onComplete, nothing is
        // delivered.
        Observable.zip(preObserverMessageList, oldObserverMessageList, new BiFunction<List<Message>, List<Message>, List<Message>>() {
            @Override
            public List<Message> apply(List<Message> messages, List<Message> messages2) throws Exception {
                List<Message> messageList = new ArrayList<>();
                messageList.addAll(messages);
                // Cursor placement relies on Message.equals. Example: newer [A,B,C], older [C,D]
                // and cursor C give [A,B] plus [C,D], which is [A,B,C,D]. Newer [A,B] and older
                // [D] give [A,B,C,D], with C inserted. When only one side holds C, the lists are
                // joined as they are.
                if (cursor != null) {
                    boolean topContains = messageList.contains(cursor);
                    boolean bottomContains = messages2.contains(cursor);
                    if(topContains && bottomContains) {
                        // remove drops only the first equal element, so C still appears in the
                        // result through the older list.
                        messageList.remove(cursor);
                    }
                    if (!messageList.contains(cursor) && !messages2.contains(cursor)) {
                        messageList.add(cursor);
                    }
                }
                messageList.addAll(messages2);
                MessageLog.e(TAG, "loadMessages return " + messageList.size());
                return messageList;
            }
        }).observeOn(Schedulers.computation())
                .subscribe(new Observer<List<Message>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Because of observeOn, onNext, onError and onComplete run on a computation
                    // scheduler thread, so the callback methods are called off the main thread,
                    // once with onData and then once with onComplete.
                    @Override
                    public void onNext(List<Message> messageList) {
                        callback.onData(messageList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Each source turns its own errors into an empty list, so this path is
                        // reached only when the zip function throws. The code passed is always
                        // empty and the message can be null.
                        callback.onError("", e.getMessage(), null);
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }
                });
    }

    private static Observable<List<Message>> getObserverMessageList(final IMessageServiceFacade messageServiceFacade,
                                                                       final int size,
                                                                       final MessageFilter messageFilter,
                                                                       final Message cursor,
                                                                       final String conversationCode,
                                                                       final FetchType fetchType) {
        return Observable.create(new ObservableOnSubscribe<List<Message>>() {
            // Collects the pages from every onData call. It belongs to the Observable instance,
            // not to a single subscription, so its contents persist as long as that Observable
            // does.
            private List<Message> mMessageList = new ArrayList<>();
            @Override
            public void subscribe(final ObservableEmitter<List<Message>> emitter) throws Exception {
                messageServiceFacade.listMessageByFilter(conversationCode, messageFilter, cursor, size, fetchType, null, new DataCallback<MessageResult>() {
                    @Override
                    public void onData(MessageResult messageResult) {
                        // Null, data-less or empty results are skipped, so a query with no matches
                        // still emits an empty list when onComplete arrives.
                        if(messageResult == null || messageResult.getData() == null || messageResult.getData().size() <= 0) {
                            return;
                        }
                        mMessageList.addAll((Collection) messageResult.getData());
                    }

                    @Override
                    public void onComplete() {
                        // The whole accumulated list is emitted once, and only at completion.
                        emitter.onNext(mMessageList);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String code, String errorMsg, Object extra) {
                        // The error becomes an Exception carrying errorMsg, which
                        // onErrorReturnItem then replaces with an empty list, so a failed side
                        // only shortens the merged result.
                        emitter.onError(new Exception(errorMsg));
                    }
                });
            }
        }).onErrorReturnItem(new ArrayList<Message>());

    }
}
