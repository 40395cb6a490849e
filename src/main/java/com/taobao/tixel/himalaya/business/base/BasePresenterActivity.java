package com.taobao.tixel.himalaya.business.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * A page that shows the view of the presenter that applyContentStyle gives and hands it the page's
 * lifecycle (start, resume, pause, destroy). A page whose launch data is missing
 * (applyFitsSystemWindows false) builds no presenter and closes.
 */
public abstract class BasePresenterActivity extends AppCompatActivity {

    private BasePresenter2 presenter;

    protected abstract BasePresenter2 applyContentStyle();

    protected abstract boolean applyFitsSystemWindows();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!applyFitsSystemWindows()) {
            finish();
            return;
        }
        presenter = applyContentStyle();
        setContentView(presenter.getView());
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    protected void onPause() {
        if (presenter != null) {
            presenter.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }
}
