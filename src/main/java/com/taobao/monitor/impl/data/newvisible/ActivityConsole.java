/*
 * Builds a small non-interactive TextView from the console_text layout, which
 * ActivityConsoleManager places over an activity and updates through showInfo.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.taobao.android.applicationmonitor.impl.R;

public class ActivityConsole implements IConsole {
    private TextView mTextView;
    ActivityConsole(Activity activity) {
        mTextView = (TextView) LayoutInflater.from(activity).inflate(R.layout.console_text, null, false);
        // Tags the view under key -307 with the value "INVALID".
        mTextView.setTag(-307, "INVALID");
        // Disabled and not clickable, so the overlay does not handle touches meant for the page.
        mTextView.setEnabled(false);
        mTextView.setClickable(false);
        mTextView.setLongClickable(false);
    }

    @Override
    public void showInfo(String info) {
        mTextView.setText(info);
    }

    public TextView textView() {
        return mTextView;
    }
}
