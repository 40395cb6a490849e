/*
 * Keeps conversation database work off the caller's thread with RxJava. Inserts and updates are
 * fired on the io scheduler and report nothing back. loadConversation runs the lookup there and
 * hands the outcome to one of two callbacks on the Android main thread. The DAO comes from the
 * AIDataBase singleton at construction, so every repository instance works on the same database.
 */
package com.taobao.live4anchor.aiAgent.db.conversation;

import com.taobao.live4anchor.aiAgent.db.AIDataBase;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class ConversationRepository {

  private ConversationDao dao;

  public ConversationRepository() {
    dao = AIDataBase.getInstance().conversationDao();
  }

  public void insertConversation(ConversationEntity conversationEntity) {

    // subscribeOn moves the DAO call onto the io scheduler, so this method returns at once, before
    // the row is written.
    Completable.fromAction( () -> {
      insertSync(conversationEntity);
    })
        .subscribeOn(Schedulers.io())
        .subscribe(ConversationRepository::onInsertComplete, ConversationRepository::onInsertError);
  }

  private void insertSync(ConversationEntity conversationEntity) throws Exception {
    dao.insertConversation(conversationEntity);
  }

  private static void onInsertComplete() throws Exception {

  }

  private static void onInsertError(Throwable throwable) throws Exception {

  }

  public void updateConversation(ConversationEntity conversationEntity) {

    Completable.fromAction( () -> {
      updateSync(conversationEntity);
    })
        .subscribeOn(Schedulers.io())
        .subscribe(ConversationRepository::onUpdateComplete, ConversationRepository::onUpdateError);
  }

  private void updateSync(ConversationEntity conversationEntity) throws Exception {
    dao.updateConversation(conversationEntity);
  }

  private static void onUpdateComplete() throws Exception {

  }

  private static void onUpdateError(Throwable throwable) throws Exception {

  }


  private ConversationEntity findSync(String conversationId) throws Exception {
    return dao.findConversation(conversationId);
  }

  // Looks the conversation up in the background; onEmpty runs on the main thread when it is missing or the query fails
  public void loadConversation(String conversationId,
                               Consumer<ConversationEntity> onResult, Action onEmpty) {
    Single.fromCallable( () -> findSync(conversationId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe( conversationEntity -> {
          deliverResult(onResult, onEmpty, conversationEntity);}
        , throwable -> runFallbackOnError(onEmpty, throwable));
  }

  /**
   * The throwable is dropped, so onEmpty cannot tell a failed query from an absent row.
   */
  private static void runFallbackOnError(Action onEmpty, Throwable throwable) throws Exception {
    onEmpty.run();
  }

  private static void deliverResult(Consumer<ConversationEntity> onResult, Action onEmpty,
                                    ConversationEntity conversationEntity) throws Exception {
    if(conversationEntity != null) {
      onResult.accept(conversationEntity);
    } else {
      onEmpty.run();
    }
  }
}
