package com.taobao.live4anchor.aiAgent.db.message;

import android.arch.lifecycle.ViewModel;

import com.taobao.live4anchor.aiAgent.db.AIDataBase;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Message Repository 消息表的包装类，提供异步的数据操作。（ RxJava + Room） <br/>
 * 插入消息 {@link #insertThen(Message2, Action)}
 * <p>
 * 加载单个消息{@link #fetchMessage(String, Consumer, Action)}
 */
public class MessageRepository extends ViewModel {

    /**
     * Shared DAO from the database singleton; every write and read in this class goes through it.
     */
    private MessageDao dao;

    public MessageRepository() {
        dao = AIDataBase.getInstance().messageDao();
    }

    /**
     * 异步插入一条消息
     *
     * @param message 消息
     */
    public void insertAsync(Message2 message) {
        // Runs the insert on the RxJava IO scheduler; completion and errors are both swallowed, so
        // callers get no signal.
        Completable.fromAction((Action) () -> insert(message))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> onComplete(), e -> logError(e));
    }

    /**
     * 插入一条消息
     *
     * @param message 消息
     */
    private void insert(Message2 message) throws Exception {
        dao.insert(message);
    }

    private static void logError(Throwable e) throws Exception {
        System.out.println("<>-------> receiver" + e.getMessage());
    }

    /**
     * 插入消息，并在插入完成后执行回调
     *
     * @param message 消息
     * @param action  成功回调
     */
    public void insertThen(Message2 message, Action action) {
        // The insert runs on the IO scheduler and no observeOn is set, so the action also runs on
        // that background thread, not on the main thread.
        Completable.fromAction((Action) () -> insertNow(message))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> runAction(action), e -> onFailure(e));
    }

    /**
     * 插入消息。
     *
     * @param message 消息
     */
    private void insertNow(Message2 message) throws Exception {
        dao.insert(message);
    }

    /**
     * 执行回调action。
     *
     * @param action 回调
     */
    private static void runAction(Action action) throws Exception {
        action.run();
    }

    /**
     * 分发结果。
     *
     * @param todo   成功时动作
     * @param onErr  失败时动作
     * @param result 目标查询结果
     */
    private static void dispatchResult(Consumer<Message2> todo, Action onErr, Message2 result) throws Exception {
        // A null result means no row matched the key, so it takes the same path as a failed query.
        if (result != null) {
            todo.accept(result);
        } else {
            onErr.run();
        }
    }

    /**
     * The error itself is dropped; callers only learn that nothing was loaded.
     */
    private static void runOnError(Action onErr, Throwable e) throws Exception {
        onErr.run();
    }

    /**
     * 异步更新消息
     *
     * @param message 要更新的消息
     */
    public void deleteAsync(Message2 message) {
        // Despite the doc comment, this routes to dao.delete, whose implementation runs the UPDATE
        // adapter keyed on message_id.
        Completable.fromAction((Action) () -> delete(message))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> doNothing(), e -> ignoreError(e));
    }

    /**
     * 更新消息
     *
     * @param message 消息
     */
    private void delete(Message2 message) throws Exception {
        dao.delete(message);
    }


    /**
     * 同步查询消息。因为查询操作是需要从磁盘读取数据，所以不建议在主线程中执行。
     *
     * @param messageKey 消息key
     * @return 目标消息
     */
    private Message2 findMessage(String messageKey) throws Exception {
        return dao.findById(messageKey);
    }

    /**
     * 加载单个消息，可空。如果消息为空或查询出错则执行onEmpty。
     *
     * @param messageKey 消息
     * @param todo       消息不为null时动作
     * @param onEmpty    消息为null时动作
     */
    public void fetchMessage(String messageKey, Consumer<Message2> todo, Action onEmpty) {
        Single.fromCallable(()  -> findMessage(messageKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(result  -> dispatchResult(todo, onEmpty, result)
                        , e -> runOnError(onEmpty, e));
    }

    private static void doNothing() throws Exception {
    }

    private static void ignoreError(Throwable e) throws Exception {
    }

    private static void onComplete() throws Exception {
    }

    private static void onFailure(Throwable e) throws Exception {
    }
}
