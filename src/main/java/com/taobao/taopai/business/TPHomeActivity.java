/*
 * Home screen that links to a video picker, a bottom banner page, an upload manager and a
 * horizontal list of course pages, and logs each of those clicks with the user id. onCreate wires
 * every view first and only then asks the server for courses; the request callbacks show the
 * course title and list only for a non-empty result and hide both otherwise. Between onResume and
 * onStop a weakly held listener is registered with UploadClient, so changes in the upload task
 * count redraw the file-manager button.
 */
package com.taobao.taopai.business;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.module.upload.TaskListenerImpl;
import com.taobao.taopai.business.module.upload.UploadClient;
import com.taobao.taopai.business.module.upload.UploadManagerActivity;
import com.taobao.taopai.business.qianniu.home.CourseListModel;
import com.taobao.taopai.business.qianniu.home.FetchCourseBusiness;
import com.taobao.taopai.business.qianniu.home.FetchCourseRequestParams;
import com.taobao.taopai.business.record.widget.FileManagerView;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.common.TPAdapterInstance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class TPHomeActivity extends Activity {

    private final static String TAG = "TPHomeActivity";

    /**
     * Request code shared by both startActivityForResult calls, the picker and the upload manager,
     * so it alone does not tell their results apart.
     */
    private final static int TP_HOME_REQUEST_CODE = 221;

    private ImageView mBanner;
    private LinearLayout mCourseTitle;
    private RecyclerView mRecyclerView;
    /**
     * Starts empty so getItemCount is 0 before data arrives; onSuccess swaps in the response list
     * as a whole rather than adding to it.
     */
    private List<CourseListModel.CourseModel> mDataSource = new ArrayList<>();

    /**
     * Built once on the first onResume and then kept, so onStop removes the very instance that was
     * added.
     */
    private FileUploadListener fileUploadListener;
    private FileManagerView llFileManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taopai_activity_home);

        initActionBarView();
        initActionView();

        initFileManagerView();
        initCourseView();

        // Must come after initCourseView, because every callback of this request touches
        // mCourseTitle and mRecyclerView.
        requestCourseData();
    }

    private void initFileManagerView() {
        llFileManager = (FileManagerView) this.findViewById(R.id.ll_home_file_manage);
        llFileManager.setOnClickListener(new FileManagerClickImp());
    }

    /**
     * 更新文件管理按钮
     */
    private void onTaskCountChanged(int count) {
        // The null check lets a count arrive before initFileManagerView has run without throwing.
        if (llFileManager != null) {
            llFileManager.updateUI(count);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TPUTUtil.pageAppear(this);
        TPUTUtil.updatePageName(this, "Page_Index");

        if (fileUploadListener == null) {
            fileUploadListener = new FileUploadListener(this);
        }
        // The listener only reports changes, so the next line reads the current task list to seed
        // the button; with 3 tasks pending the button shows 3 at once.
        new UploadClient(this).addTaskListener(fileUploadListener);
        onTaskCountChanged(new UploadClient(this).getTasks().size());

        // Page properties are sent only when a login adapter exists, so the user id is never sent
        // as an empty string here.
        if (TPAdapterInstance.mLoginAdapter != null) {
            Map<String, String> args = new HashMap<>();
            args.put("userId", TPAdapterInstance.mLoginAdapter != null ? TPAdapterInstance.mLoginAdapter.getUserId() : "");
            TPUTUtil.updatePageProperties(this, args);
        }

        Log.d(TAG, "onResume getRecordBlackList: " + BeautyValueConverter.getRecordBlackList());
    }

    @Override
    protected void onStop() {
        // Takes the same listener off before super.onStop, so task changes stop reaching a stopped
        // screen until the next onResume adds it again.
        new UploadClient(this).removeTaskListener(fileUploadListener);
        super.onStop();
    }

    private void initActionBarView() {

        ImageView mBtnBack = (ImageView) findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView mBtnMore = (ImageView) findViewById(R.id.btnMore);
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no action-bar adapter set, the More button does nothing.
                if (TPAdapterInstance.mActionBarAdapter != null) {
                    TPAdapterInstance.mActionBarAdapter.onMoreButtonClick(v);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ");

    }

    private void initActionView() {

        LinearLayout mBtnGoRecorderPage = (LinearLayout) findViewById(R.id.btnGoRecorder);
        mBtnGoRecorderPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TPHomeActivity.this, QNVideoPickerActivity.class);
                Uri uri = Uri.parse("http://h5.media.example/taopai/qn_picker.html?speed_change_off=1&record_music_entry_off=1&max_duration=60&bizcode=wantu_business&biztype=qianniu&back_camera=1&disablebeautify=0&preset_record_aspect=1&max_clip_duration=180&shot_ratio=011");

                intent.setData(uri);
                // Opens the picker with a fixed data URI, under the shared request code.
                startActivityForResult(intent, TP_HOME_REQUEST_CODE);
                Map<String, String> args = new HashMap<>();
                // The user id falls back to an empty string when no login adapter is set; the same
                // pattern appears in every click event below.
                args.put("userId", TPAdapterInstance.mLoginAdapter != null ? TPAdapterInstance.mLoginAdapter.getUserId() : "");
                TPUTUtil.commit("Index", "Button", "Page_Index_DetailVideo", args);
            }
        });

        mBanner = (ImageView) findViewById(R.id.tp_btm_banner);
        mBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens only with a navigation adapter, but the click event below is
                // committed either way.
                if (TPAdapterInstance.mNavAdapter != null) {
                    TPAdapterInstance.mNavAdapter.openPage(TPHomeActivity.this, "https://market.shop.example/markets/fuwu/anli?spm=a21go.8142497.0.0&wh_ttid=phone");
                }

                Map<String, String> args = new HashMap<>();
                args.put("userId", TPAdapterInstance.mLoginAdapter != null ? TPAdapterInstance.mLoginAdapter.getUserId() : "");
                TPUTUtil.commit("Index", "Button", "Button-VideoList", args);
            }
        });
    }

    private void initCourseView() {
        mCourseTitle = (LinearLayout) findViewById(R.id.llCourseTitle);
        // Hidden until onSuccess receives a non-empty list.
        mCourseTitle.setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) findViewById(R.id.rvContent);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal, so courses scroll sideways in one row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void requestCourseData() {
        FetchCourseBusiness business = new FetchCourseBusiness();
        business.execute(new FetchCourseRequestParams(), new MtopRequestListener<CourseListModel>() {
            @Override
            public void onSystemFailure(MtopResponse mtopResponse) {
                mCourseTitle.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(CourseListModel response) {
                // Null response, null list and empty list all take the hiding branch, the same as
                // onFailure and onSystemFailure.
                if (response != null && response.result != null && !response.result.isEmpty()) {
                    mCourseTitle.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mDataSource = response.result;
                    // The adapter is attached only here, after mDataSource points at the new list;
                    // with 4 courses getItemCount then returns 4.
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mCourseTitle.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(MtopResponse response) {
                mCourseTitle.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads mDataSource on every call rather than keeping a copy, so it sees the list swapped in
     * by onSuccess.
     */
    private RecyclerView.Adapter<ItemViewHolder> mAdapter = new RecyclerView.Adapter<ItemViewHolder>() {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder();
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            CourseListModel.CourseModel model = mDataSource.get(position);
            holder.setData(model);
        }

        @Override
        public int getItemCount() {
            return mDataSource.size();
        }
    };

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImage;
        private TextView mTitle;

        public ItemViewHolder() {
            // Inflated with no parent, so each holder builds its own item view.
            super(View.inflate(TPHomeActivity.this, R.layout.taopai_listitem_home_course, null));
            mImage = (ImageView) itemView.findViewById(R.id.image);
            mTitle = (TextView) itemView.findViewById(R.id.name);
        }

        public void setData(final CourseListModel.CourseModel model) {
            // The item is hidden when the model is null, has no url, or no image adapter is set; a
            // course with a cover and title but an empty url is hidden too.
            if (model == null || TextUtils.isEmpty(model.url) || TPAdapterInstance.mImageAdapter == null) {
                itemView.setVisibility(View.GONE);
                return;
            }

            TPAdapterInstance.mImageAdapter.setImage(model.coverUrl, mImage);
            mTitle.setText(model.title);
            // The listener captures this model, and binding the holder again replaces it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TPAdapterInstance.mNavAdapter != null) {
                        TPAdapterInstance.mNavAdapter.openPage(TPHomeActivity.this, model.url);
                    }

                    Map<String, String> args = new HashMap<>();
                    args.put("userId", TPAdapterInstance.mLoginAdapter != null ? TPAdapterInstance.mLoginAdapter.getUserId() : "");
                    // The clicked course url is logged with the user id.
                    args.put("caseUrl", model.url);
                    TPUTUtil.commit("Index", "Button", "Page_Index_CaseView", args);
                }
            });

        }
    }

    /**
     * 点击文件管理
     */
    private class FileManagerClickImp implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(TPHomeActivity.this, UploadManagerActivity.class);
            Uri uri = Uri.parse("http://h5.media.example/taopai/uploadmanager.html?speed_change_off=1&record_music_entry_off=1&max_duration=60&bizcode=wantu_business&biztype=qianniu&back_camera=1&disablebeautify=0&preset_record_aspect=1&max_clip_duration=180&shot_ratio=011");
            intent.setData(uri);
            // Uses the same fixed request code as the picker launch.
            startActivityForResult(intent, TP_HOME_REQUEST_CODE);
        }
    }

    /**
     * Static, and holds the activity only weakly, so the upload target keeping this listener does not
     * keep a finished activity alive.
     */
    private static class FileUploadListener extends TaskListenerImpl {
        WeakReference<TPHomeActivity> ref;

        public FileUploadListener(TPHomeActivity activity) {
            this.ref = new WeakReference<>(activity);
        }

        @Override
        public void onTaskCountChanged(int count) {
            // Calls super first, then forwards only while the activity is still reachable; after
            // it is collected, counts are dropped.
            super.onTaskCountChanged(count);
            TPHomeActivity activity = ref.get();
            if (activity != null) {
                activity.onTaskCountChanged(count);
            }
        }
    }
}
