/*
 * Runs user DAO work off the caller's thread with RxJava. insertUser fires the insert on the io
 * scheduler and reports nothing back. loadUser performs the lookup there and calls onResult or
 * onEmpty on the Android main thread. The DAO is taken from the AIDataBase singleton when the
 * repository is built.
 */
package com.taobao.live4anchor.aiAgent.db.user;

import com.taobao.live4anchor.aiAgent.db.AIDataBase;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class UserRepository  {

  private UserDao dao;

  public UserRepository() {
    dao = AIDataBase.getInstance().userDao();
  }

  public void insertUser(UserEntity userEntity) {

   Completable.fromAction(() -> {
      insertSync(userEntity);
    })
        .subscribeOn(Schedulers.io())
        .subscribe(UserRepository::onInsertComplete, UserRepository::onInsertError);
  }

  private void insertSync(UserEntity userEntity) throws Exception {
    dao.insertUser(userEntity);
  }

  private static void onInsertComplete() throws Exception {

  }

  private static void onInsertError(Throwable throwable) throws Exception {

  }

  private UserEntity findSync(String userId) throws Exception {
    return dao.findUser(userId);
  }

  // Looks the user up in the background; onEmpty runs on the main thread when it is missing or the query fails
  public void loadUser(String userId, Consumer<UserEntity> onResult, Action onEmpty) {
    Single.fromCallable(() -> findSync(userId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe( userEntity -> {
            deliverResult(onResult, onEmpty, userEntity);
          }
          , throwable -> {
          runFallbackOnError(onEmpty, throwable);
          });
  }

  /**
   * The throwable is ignored, so onEmpty has no way to tell a failed lookup from a missing user.
   */
  private static void runFallbackOnError(Action onEmpty, Throwable throwable) throws Exception {
    onEmpty.run();
  }

  private static void deliverResult(Consumer<UserEntity> onResult, Action onEmpty,
                                    UserEntity userEntity) throws Exception {
    if(userEntity != null) {
      onResult.accept(userEntity);
    } else {
      onEmpty.run();
    }
  }
}
