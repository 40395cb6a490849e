/*
 * Display contract the presenter drives: switching between loading, empty, error and content
 * states, starting and stopping exposure checks, and wiring the retry and scroll-to-bottom
 * listeners.
 */
package com.taobao.taopai.business.music.list2;

import com.taobao.taopai.business.music.MusicRefreshListener;
import com.taobao.taopai.business.music.MusicRetryListener;

public interface MusicListView2
{

    void checkExposure();

    void cancelCheckExposure();

    void setErrorRetryListener(MusicRefreshListener listener);

    void setScrollToBottomListener(MusicRetryListener listener);

    void showLoading();

    void showEmpty();

    void showError();

    void showContent();
}
