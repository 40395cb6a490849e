/*
 * Sets the action bar title and up arrow, and adds the log fragment to the content area on first
 * creation only. The up arrow then acts like the back key.
 */
package com.alibaba.triver.tools;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/** Shows the current mini program's saved log (LogcatViewerFragment) below an action bar with a back button. */
public class LogcatListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("日志");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // After re-creation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, LogcatViewerFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen the same way as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
