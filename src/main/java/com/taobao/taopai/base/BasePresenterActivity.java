/*
 * Creates the presenter in onCreate, shows its view and calls init, then passes resume, pause and
 * destroy on to it.
 */
package com.taobao.taopai.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * A page that shows the view of the presenter it creates and hands it the page's lifecycle.
 */
public abstract class BasePresenterActivity extends AppCompatActivity {

    protected BasePresenter2 presenter;

    protected abstract BasePresenter2 createPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        setContentView(presenter.getView());
        presenter.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        // The presenter pauses, and later is destroyed, before the platform's own callback runs,
        // the reverse of resume, where super goes first.
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
