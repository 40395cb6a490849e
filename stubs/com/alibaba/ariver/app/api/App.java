// Stand-in for the mini program kernel's App (com.alibaba.ariver.app.api.App): a running mini program
// as its callers see it (its id, start parameters, pages, data and key-value flags). No kernel runs here.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.EngineProxy;

public interface App {
    String getAppId();

    String getAppName();

    com.alibaba.ariver.resource.api.models.AppModel getAppModel();

    Bundle getStartParams();

    /** The url the app was started with. */
    String getStartUrl();

    AppContext getAppContext();

    EngineProxy getEngineProxy();

    Page getActivePage();

    int getChildCount();

    Page getPageByIndex(int index);

    boolean isFirstPage();

    boolean backPressed();

    void exit();

    <T> T getData(Class<T> type);

    boolean containsKey(String key);

    boolean getBooleanValue(String key);

    void putBooleanValue(String key, boolean value);

    int getIndexOfChild(Page page);

    void addPageReadyListener(PageReadyListener listener);

    /** Goes back to the page at index; false when there is none. */
    boolean popTo(int index, boolean fromUser, Bundle params);

    void restartFromServer(Bundle params);

    Bundle getSceneParams();

    interface PageReadyListener {
        void onPageReady(Page page);
    }
}
