package com.taobao.taopai.business.qianniu.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer row of an {@link IRecyclerView}: hidden, loading, failed or at the end of the list.
 * More can be loaded while it is hidden or after a failure.
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE, LOADING, ERROR, THE_END
    }

    private final ProgressBar progress;
    private final TextView text;
    private Status status = Status.GONE;

    public LoadMoreFooterView(Context context) {
        super(context);
        progress = new ProgressBar(context);
        text = new TextView(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        this.status = status;
        progress.setVisibility(status == Status.LOADING ? View.VISIBLE : View.GONE);
        text.setVisibility(status == Status.ERROR || status == Status.THE_END ? View.VISIBLE : View.GONE);
        text.setText(status == Status.ERROR ? "加载失败" : "没有更多了");
    }

    public boolean canLoadMore() {
        return status == Status.GONE || status == Status.ERROR;
    }
}
