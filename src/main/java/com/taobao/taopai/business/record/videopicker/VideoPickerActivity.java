package com.taobao.taopai.business.record.videopicker;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.taobao.pelrerix_opensdk.videopicker.VideoInfo;
import com.taobao.pelrerix_opensdk.videopicker.VideoPickerAdapter;
import com.taobao.pelrerix_opensdk.videopicker.VideoQueryTask;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.BaseActivity;

import java.util.List;

/**
 * A taopai page that picks a local video: the subclass gives the layout and its own views, the
 * local list (a grid {@code gv_video_picker_videos}) is filled by {@link #localScanner()}, and the
 * picked video goes on to the clip page.
 */
public abstract class VideoPickerActivity extends BaseActivity {

    public abstract int getLayoutId();

    public abstract void customFunction();

    @Override
    protected void init() {
        setContentView(getLayoutId());
        customFunction();
    }

    /**
     * Queries the device's videos, newest first, into the grid; a tap hands the video's path to
     * the clip page with the page's params.
     */
    protected void localScanner() {
        GridView gridView = (GridView) findViewById(R.id.gv_video_picker_videos);
        final VideoPickerAdapter adapter = new VideoPickerAdapter(this);
        adapter.setSingleSelect(true);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTaopaiParams.videoPath = adapter.getVideoInfoByPosition(position).getPath();
                startActivityWithTPParam(new Intent(VideoPickerActivity.this, ClipLocalVideoActivity.class));
            }
        });
        new VideoQueryTask(this) {
            @Override
            protected void onPostExecute(Object videos) {
                adapter.setData((List<VideoInfo>) videos);
                adapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
