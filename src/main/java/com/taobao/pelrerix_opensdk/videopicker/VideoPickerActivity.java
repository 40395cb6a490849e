/*
 * Lets the user choose videos from the device gallery and returns the choice as JSON. onCreate
 * reads the filter limits and any earlier selection ("check_infos") from the launching intent,
 * builds a confirm button in the action bar, then checks storage permission. Once permission is
 * present, loadVideos runs a VideoQueryTask with the limits turned into milliseconds and bytes and
 * hands its result to the grid adapter. selectedVideos is the shared selection: the adapter's
 * check listener updates it in multi-select mode, and a grid tap replaces it in single-select
 * mode. finishWithResult serializes it back under "check_infos".
 */
package com.taobao.pelrerix_opensdk.videopicker;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.analytics.a.w;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.PelreRixBaseActivity;
import com.taobao.pelrerix_opensdk.util.PermissionUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoPickerActivity extends PelreRixBaseActivity {
    public static final String IS_SINGLE_SELECT = "is_single_select";

    public static final String MIN_DURATION = "MinDuration";
    public static final String MAX_DURATION = "MaxDuration";
    public static final String MAX_VIDEO_SIZE = "MaxVideoSize";
    public static final String IS_NEED_FILTER_RESOLUTION = "isNeedFilterResolution";
    public static final String IS_NEED_FILTER_RATIO = "isNeedFilterRatio";
    /**
     * Result of the last VideoQueryTask, as passed to the adapter.
     */
    private List<VideoInfo> loadedVideos;
    /**
     * Seeded from the incoming JSON and changed only by the listeners in onCreate; its contents
     * are exactly what finishWithResult returns.
     */
    private List<VideoInfo> selectedVideos;
    private GridView gridView;
    private TextView tipText;
    private VideoPickerAdapter adapter;
    private TextView confirmButton;
    private boolean singleSelect = false;
    private int totalVideoCount;
    private VideoQueryTask loadTask;

    private String checkInfosJson;
    private boolean needFilterResolution = true;
    private boolean needFilterRatio = true;
    /**
     * Duration limits are in seconds; loadVideos multiplies them by 1000 before passing them to
     * the query.
     */
    private int minDuration = 3;
    private int maxDuration = 60;
    /**
     * Size limit in megabytes, converted to decimal bytes in loadVideos (15 becomes 15,000,000).
     */
    private int maxVideoSize = 15;


    //可选视频最小分辨率
    public static final String MIN_VIDEO_RESOLUTION = "minResolution";
    private int minResolution = 0;


    /**
     * 是否根据宽高比过滤视频
     */
    public static final String IS_NEED_FILTER_RATIO_RANGE = "isNeedFilterRatioRange";
    private boolean needFilterRatioRange = false;


    /**
     * 宽高比过滤的范围最小值
     */
    public static final String MIN_VIDEO_RANGE_MIN_RATIO = "minRatioRange";
    private float minRatioRange = 0.45f;

    /**
     * 宽高比过滤的范围最大值
     */
    public static final String MIN_VIDEO_RANGE_MAX_RATIO = "maxRatioRange";
    /**
     * Defaults to about 2.222, the same value used as the intent default in onCreate.
     */
    private float maxRatioRange = 1920 / 864f;

    /**
     * 是否需要过滤视频类型
     */
    public static final String IS_NEED_VIDEO_TYPE_FILTER = "isNeedFilterVideoType";
    private boolean needFilterVideoType = false;

    /**
     * 需要过滤的视频类型
     */
    public static final String MIN_VIDEO_VIDEO_TYPE_FILTER_LIST = "mFilterVideoTypeList";

    /**
     * 不符合筛选条件的提示
     */
    public static final String FILTER_DESC = "filter_desc";

    /**
     * 需要过滤的视频类型
     */
    private ArrayList<String> filterVideoTypes;
    private String filterDesc;

    @Override
    protected void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tb_live_activity_video_picker);
        setTitle("视频筛选");

        // Single-select mode hides the confirm button and checkboxes, and finishes on the first
        // grid tap.
        singleSelect = getIntent().getBooleanExtra(IS_SINGLE_SELECT, false);
        checkInfosJson = getIntent().getStringExtra("check_infos");
        needFilterResolution = getIntent().getBooleanExtra(IS_NEED_FILTER_RESOLUTION, true);
        needFilterRatio = getIntent().getBooleanExtra(IS_NEED_FILTER_RATIO, true);
        minDuration = getIntent().getIntExtra(MIN_DURATION, 3);
        maxDuration = getIntent().getIntExtra(MAX_DURATION, 60);
        maxVideoSize = getIntent().getIntExtra(MAX_VIDEO_SIZE, 15);
        minResolution = getIntent().getIntExtra(MIN_VIDEO_RESOLUTION, 0);
        needFilterRatioRange = getIntent().getBooleanExtra(IS_NEED_FILTER_RATIO_RANGE, false);
        minRatioRange = getIntent().getFloatExtra(MIN_VIDEO_RANGE_MIN_RATIO, 0.45f);
        maxRatioRange = getIntent().getFloatExtra(MIN_VIDEO_RANGE_MAX_RATIO, 1920 / 864f);
        needFilterVideoType = getIntent().getBooleanExtra(IS_NEED_VIDEO_TYPE_FILTER, false);
        filterVideoTypes = getIntent().getStringArrayListExtra(MIN_VIDEO_VIDEO_TYPE_FILTER_LIST);
        filterDesc = getIntent().getStringExtra(FILTER_DESC);

        // Only a string that passes the w.e check is parsed into VideoInfo objects; otherwise
        // selectedVideos stays null and is replaced below.
        if (!w.e(checkInfosJson))
            selectedVideos = JSON.parseArray(checkInfosJson, VideoInfo.class);

        // From here on selectedVideos is never null, so the size checks and loops below can use it
        // directly.
        if (selectedVideos == null) {
            selectedVideos = new LinkedList<>();
        }

        // The confirm button is created in code and placed at the right edge of the action bar as
        // its custom view; getSupportActionBar must return a bar for this to work.
        confirmButton = new TextView(this);
        confirmButton.setTextSize(15);
        ActionBar actionBar = getSupportActionBar();
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        confirmButton.setLayoutParams(params);
        actionBar.setCustomView(confirmButton);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        // Initial button state follows the same rule as the check listener: red, clickable and
        // showing the count when something is selected, otherwise grey and not clickable.
        if (selectedVideos.size() > 0) {
            confirmButton.setText("完成(" + selectedVideos.size() + ")");
            confirmButton.setTextColor(Color.parseColor("#FF003F"));
            confirmButton.setClickable(true);
        } else {
            confirmButton.setText("完成");
            confirmButton.setTextColor(Color.parseColor("#666666"));
            confirmButton.setClickable(false);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        // Not needed in single-select mode, because a grid tap finishes the activity there.
        confirmButton.setVisibility(singleSelect ? View.GONE : View.VISIBLE);

        gridView = findViewById(R.id.gv_video_picker_videos);
        tipText = findViewById(R.id.tv_video_picker_video_tip);

        // Loading may start here when permission is already granted. The adapter update still
        // lands safely, because the task's onPostExecute runs on the main thread only after
        // onCreate has finished and assigned adapter below.
        checkStoragePermission();

        adapter = new VideoPickerAdapter(this);
        // Earlier selections are matched to grid cells by image ID, so their checkboxes show as
        // ticked.
        List<Long> checkedList = new LinkedList<>();
        for (VideoInfo checkVideo : selectedVideos) {
            checkedList.add(checkVideo.getImageId());
        }
        adapter.setCheckedData(checkedList);
        adapter.setSingleSelect(singleSelect);
        adapter.setlistener(new VideoPickerAdapter.ItemCheckListener() {
            @Override
            public void onSelectionChanged(boolean isChecked, VideoInfo info) {
                // In single-select mode checkboxes are hidden and selection goes through item
                // clicks instead.
                if (singleSelect) {
                    return;
                }

                if (isChecked) {
                    // The contains guards keep the list free of duplicates and make removal a
                    // no-op when the item is absent.
                    if (!selectedVideos.contains(info)) {
                        selectedVideos.add(info);
                    }
                } else if (selectedVideos.contains(info)) {
                    selectedVideos.remove(info);
                }
                if (selectedVideos.size() > 0) {
                    confirmButton.setText("完成(" + selectedVideos.size() + ")");
                    confirmButton.setTextColor(Color.parseColor("#FF003F"));
                    confirmButton.setClickable(true);
                } else {
                    confirmButton.setText("完成");
                    confirmButton.setTextColor(Color.parseColor("#666666"));
                    confirmButton.setClickable(false);
                }
                System.out.println("-------->" + selectedVideos.size());
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // In multi-select mode a tap on the cell does nothing; only the checkbox changes
                // the selection.
                VideoInfo info = adapter.getVideoInfoByPosition(index);
                if (singleSelect) {
                    selectedVideos.clear();
                    selectedVideos.add(info);
                    finishWithResult();
                }
            }
        });
    }

    private void finishWithResult() {
        // The same "check_infos" key used for input carries the result, so a caller can feed it
        // back in to restore the selection.
        checkInfosJson = JSONObject.toJSONString(selectedVideos);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("check_infos", checkInfosJson);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When granted, the grid loads and the hint hides; otherwise the hint stays visible and a
        // toast asks for file permissions.
        if (PermissionUtils.isAllPermissionsGranted(requestCode, permissions, grantResults)) {
            loadVideos();
            findViewById(R.id.tv_permission_hint).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_permission_hint).setVisibility(View.VISIBLE);
            Toast.makeText(VideoPickerActivity.this, "权限不足, 请打开文件读写权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkStoragePermission() {
        String[] permissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE };
        // On Android 13 (TIRAMISU) and later, the media-specific read permissions replace the
        // storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[] {
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO };
        }
        // A false return is treated as nothing left to request, so videos load at once; true
        // leaves the hint showing until onRequestPermissionsResult.
        if (!PermissionUtils.requestPermissions(this, permissions)) {
            loadVideos();
        } else {
            findViewById(R.id.tv_permission_hint).setVisibility(View.VISIBLE);
        }
    }

    private void loadVideos() {
        // The anonymous subclass sends onPostExecute to onVideosLoaded, which still calls the base
        // onPostExecute before updating the grid.
        loadTask = new VideoQueryTask(this) {
            @Override
            protected void onPostExecute(Object videos) {
                onVideosLoaded((List<VideoInfo>) videos);
            }

            protected void onVideosLoaded(List<VideoInfo> videos) {
                super.onPostExecute(videos);
                loadedVideos = videos;
                // loadTask is this same task instance, so the count read here belongs to the query
                // that just finished.
                totalVideoCount = loadTask.getTotalCount();
                adapter.setData(loadedVideos);
                adapter.notifyDataSetChanged();
                // For an empty result the tip text is replaced with a no-matching-videos message.
                if (videos == null || videos.isEmpty()) {
                    tipText.setText("亲，您的相册没有符合要求的视频哦~");
                }
            }
        };

        loadTask.setNeedFilterResolution(needFilterResolution);
        loadTask.setNeedFilterRatio(needFilterRatio);
        // Seconds become milliseconds: the defaults 3 and 60 become 3000 and 60000.
        loadTask.setMinDuration(minDuration * 1000);
        loadTask.setMaxDuration(maxDuration * 1000);
        // Megabytes become decimal bytes (1000 * 1000 per MB), not 1024-based.
        loadTask.setMaxVideoSize(maxVideoSize * 1000 * 1000);
        loadTask.setMinResolution(minResolution);
        loadTask.setNeedFilterRatioRange(needFilterRatioRange);
        loadTask.setMinRatioRange(minRatioRange);
        loadTask.setMaxRatioRange(maxRatioRange);
        loadTask.setNeedFilterVideoType(needFilterVideoType);
        loadTask.setFilterVideoTypes(filterVideoTypes);
        // setLocalRender is called before executeOnExecutor, so it takes effect before the
        // background query reads it.
        boolean forLocalRender = this.getIntent().getBooleanExtra("ForLocalRender", false);
        if (forLocalRender) {
            loadTask.setLocalRender();
        }

        // Runs on the shared thread pool rather than AsyncTask's default serial executor, so it
        // does not queue behind other tasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Local-render mode always shows its fixed tip. Otherwise a caller-supplied filterDesc
        // wins and the return skips the default, which substitutes only maxVideoSize into its
        // text.
        if (forLocalRender) {
            tipText.setText("可导入大小1G以下，时长2小时内，分辨率720P、1080P，比例9:16或16:9的视频");
        } else {
            if (!TextUtils.isEmpty(filterDesc)) {
                tipText.setText(filterDesc);
                return;
            }

            tipText.setText("可导入时长为3-60秒,文件大小≤" + maxVideoSize + "M，尺寸为16：9的视频");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
