/*
 * Shows local uploads still in progress and server-side upload tasks in one RecyclerView list.
 * Rows run in this order: local count header, local tasks, remote count header, remote tasks, and
 * an optional load-more footer. A header appears only when its section is non-empty, and the
 * footer only when load-more is enabled and remote tasks exist; getItemCount, getItemViewType and
 * onBindViewHolder must all agree on this layout. Local tasks are reloaded from TaskManager on
 * every notifyChanged, while the remote model is set, appended to, or extended by a just-finished
 * upload.
 */
package com.taobao.taopai.business.module.upload;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.base.BaseVH;
import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.request.upload.UploadTaskModel;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.util.GenerateVideoCover;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.utils.TPLogUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadTaskAdapter extends RecyclerView.Adapter<BaseVH> {

    private static final String TAG = "mj_UploadTaskAdapter";

    /**
     * View-type ids matched in onCreateViewHolder; a type that matches none of them yields a null
     * holder.
     */
    private static final int LOCAL_COUNT = 852;
    private static final int LOCAL_TASK = 831;
    private static final int DONE_TASK = 353;
    private static final int DONE_COUNT = 344;
    private static final int LOADMORE = 666;


    /**
     * Snapshot of TaskManager's tasks, refilled in place by notifyChanged.
     */
    private List<TaskModel> localTaskModels = new ArrayList<>();
    /**
     * Remote tasks plus the counts shown in the remote header. It stays null until it is set or
     * until a local upload completes.
     */
    private UploadTaskModel mUploadTaskModel;

    // 显示LOADMORE 那一项
    private boolean loadMoreEnable;

    // 显示LOADMORE 那一项的内容
    private boolean isEnd;
    /**
     * Receives long clicks on local task rows; may be null.
     */
    private Callback callback;

    /**
     * Copies the given list; null starts the adapter with no local tasks.
     */
    public UploadTaskAdapter(List<TaskModel> localTaskModels) {

        if (localTaskModels != null) {
            this.localTaskModels.addAll(localTaskModels);
        }
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseVH result = null;
        View view;
        if (viewType == LOCAL_COUNT) {
            view = inflate(parent, R.layout.taopai_upload_item_undo_count);
            result = new LocalTaskCountVH(view);
        } else if (viewType == LOCAL_TASK) {
            view = inflate(parent, R.layout.taopai_upload_item_task);
            result = new LocalTaskVH(view);
        } else if (viewType == DONE_COUNT) {
            view = inflate(parent, R.layout.taopai_upload_item_remote_count);
            result = new RemoteTaskCountVH(view);
        } else if (viewType == DONE_TASK) {
            view = inflate(parent, R.layout.taopai_upload_item_task);
            result = new RemoteTaskVH(view);
        } else if (viewType == LOADMORE) {
            view = inflate(parent, R.layout.taopai_item_loadmore);
            result = new FooterVH(view);
        }
        return result;
    }

    private View inflate(ViewGroup parent, int resId) {
        return LayoutInflater.from(parent.getContext())
                .inflate(resId, parent, false);
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        // RemoteTaskVH extends LocalTaskVH, so it must be tested before LocalTaskVH; otherwise
        // remote rows would be bound as local ones.
        if (holder instanceof LocalTaskCountVH) {
            LocalTaskCountVH vh = (LocalTaskCountVH) holder;
            vh.count.setText("" + localTaskModels.size());
        } else if (holder instanceof RemoteTaskCountVH) {
            RemoteTaskCountVH vh = (RemoteTaskCountVH) holder;
            if (mUploadTaskModel != null) {
                if (mUploadTaskModel.videoResponseVO != null)
                    vh.total.setText("" + mUploadTaskModel.videoResponseVO.total);
                vh.rej.setText("" + mUploadTaskModel.rejectNum);
                vh.ing.setText("" + mUploadTaskModel.pendingNum);
            }
        } else if (holder instanceof RemoteTaskVH) {
            RemoteTaskVH vh = (RemoteTaskVH) holder;
            int upingTask = localTaskModels.size();
            // Subtracts the rows above the remote section. Example: with 2 local tasks, header row
            // 0 and rows 1-2 are local and row 3 is the remote header, so row 4 maps to 4 - 2 - 2
            // = 0. Without local tasks, row 1 maps to 0.
            int index = upingTask > 0 ? position - upingTask - 2 : position - 1;
            vh.bindRemote(mUploadTaskModel.getTask().get(index));
        } else if (holder instanceof LocalTaskVH) {
            LocalTaskVH vh = (LocalTaskVH) holder;
            // Row 0 is the local header, so row i shows local task i-1.
            vh.bindLocal(localTaskModels.get(position - 1));
        } else if (holder instanceof FooterVH) {
            FooterVH vh = (FooterVH) holder;
            vh.bind();
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 local tasks, 3 remote tasks and load-more on give (2+1) + (3+1) + 1 = 8 rows;
        // no tasks at all give 0.
        int result = 0;

        int upingTask = localTaskModels.size();

        if (upingTask > 0) {
            result = upingTask + 1;
        } else {
            result += upingTask;
        }

        int doneTask = mUploadTaskModel == null ? 0 : mUploadTaskModel.size();

        if (doneTask > 0) {
            result += doneTask + 1;
        } else {
            result += doneTask;
        }

        if (loadMoreEnable && doneTask > 0) {
            result += 1;
        }

        return result;
    }

    @Override
    public int getItemViewType(int position) {

        // Maps a row to a type using the same layout as getItemCount. The footer is the last row
        // only when load-more is on and remote tasks exist.
        int result = DONE_COUNT;
        int upingTask = localTaskModels.size();
        int doneTask = mUploadTaskModel == null ? 0 : mUploadTaskModel.size();

        if (upingTask > 0) {
            if (position == 0) {
                result = LOCAL_COUNT;
            } else if (position > upingTask) {
                if (doneTask > 0) {
                    if (position == upingTask + 1) {
                        result = DONE_COUNT;
                    } else {
                        if (loadMoreEnable && doneTask > 0 && position == getItemCount() - 1) {
                            result = LOADMORE;
                        } else {
                            result = DONE_TASK;
                        }
                    }
                } else {
                    Log.d(TAG, "getItemViewType: error position :" + position);
                    // Falls back to the default view type, which matches no branch in
                    // onCreateViewHolder.
                    result = super.getItemViewType(position);
                }
            } else {
                result = LOCAL_TASK;
            }
        } else {
            if (position == 0) {
                result = DONE_COUNT;
            } else {
                if (loadMoreEnable && doneTask > 0 && position == getItemCount() - 1) {
                    result = LOADMORE;
                } else {
                    result = DONE_TASK;
                }
            }
        }

        return result;
    }


    ///////////////////// VIEW HOLDER //////////////////////

    public static class RemoteTaskCountVH extends BaseVH {
        /**
         * Remote header views: total is filled from videoResponseVO.total, ing from pendingNum and
         * rej from rejectNum.
         */
        TextView total = (TextView) find(R.id.tv_count);
        TextView ing = (TextView) find(R.id.tv_ing);
        TextView rej = (TextView) find(R.id.tv_rej);

        public RemoteTaskCountVH(View itemView) {
            super(itemView);
        }
    }

    public static class LocalTaskCountVH extends BaseVH {
        TextView count = (TextView) find(R.id.tv_count);

        public LocalTaskCountVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row for one upload task. Its views are looked up once at construction and rebound for each
     * position.
     */
    public class LocalTaskVH extends BaseVH {
        ImageView cover = (ImageView) find(R.id.iv_cover);
        ProgressBar progressBar = (ProgressBar) find(R.id.pb);
        TextView percent = (TextView) find(R.id.tv_percent);
        TextView status = (TextView) find(R.id.tv_status);
        ImageView control = (ImageView) find(R.id.iv_control);
        TextView title = (TextView) find(R.id.tv_title);

        int currStatus;

        TaskModel task;

        public LocalTaskVH(View itemView) {
            super(itemView);
        }

        /**
         * Binds the title, cover, progress and status of a local upload, and sets click listeners
         * that capture this task.
         */
        void bindLocal(final TaskModel task) {
            this.task = task;

            title.setText(task.video.mTitle);
            // With no stored cover path, a frame is produced from the local video asynchronously
            // and is set only if a bitmap comes back.
            if (TextUtils.isEmpty(task.video.mLocalVideoCoverPath)) {
                new GenerateVideoCover(task.video.mLocalVideoPath, new GenerateVideoCover.IGenerateVideoCoverListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap != null)
                            cover.setImageBitmap(bitmap);
                    }
                }).execute();
            } else {
                TPAdapterInstance.mImageAdapter.setImage(task.video.mLocalVideoCoverPath, cover);
            }

            // Tapping the resume button sets status 1, hides the button and hands the task back to
            // TaskManager for another attempt.
            control.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    task.status = 1;
                    control.setVisibility(View.INVISIBLE);
                    TaskManager.get().retry(task);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (callback != null)
                        callback.onLongClick(task);
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });

            percent.setText("" + task.progress + "%");
            progressBar.setProgress(task.progress);

            // Status 3 shows the failure text in yellow with the resume button. Status 4 shows the
            // resume button with empty text. Any other status is described by progress.
            if (task.status == 3) {
                status.setText("上传失败，请稍后再试");
                control.setImageResource(R.drawable.taopai_upload_resume);
                control.setVisibility(View.VISIBLE);
                status.setTextColor(status.getResources().getColor(R.color.taopai_yellow_ffc700));

            } else if (task.status == 4) {
                control.setImageResource(R.drawable.taopai_upload_resume);
                status.setTextColor(status.getResources().getColor(R.color.taopai_gray_9));

                status.setText("");
                control.setVisibility(View.VISIBLE);

            } else {
                status.setTextColor(status.getResources().getColor(R.color.taopai_gray_9));
                // Progress 0 hides the button and leaves the bar's visibility as it was; 1 to 99
                // shows the bar; 100 or more reads as finished.
                if (task.progress == 0) {
                    status.setText("上传中");
                    control.setVisibility(View.INVISIBLE);
                } else if (task.progress < 100) {
                    status.setText("上传中");
                    progressBar.setVisibility(View.VISIBLE);
                    control.setVisibility(View.INVISIBLE);
                } else {
                    status.setText("上传完成");
                    percent.setText("" + task.progress + "%");
                }
            }
        }
    }

    /**
     * Server-side task row. It reuses LocalTaskVH's views but hides the control, percent and
     * progress widgets in its constructor.
     */
    public class RemoteTaskVH extends LocalTaskVH {

        public RemoteTaskVH(View itemView) {
            super(itemView);

            control.setVisibility(View.GONE);
            percent.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

        void bindRemote(UploadTaskModel.UploadTaskBean taskBean) {
            if (TextUtils.isEmpty(taskBean.coverImg)) {
                new GenerateVideoCover(taskBean.localVideoPath, new GenerateVideoCover.IGenerateVideoCoverListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap != null)
                            cover.setImageBitmap(bitmap);
                    }
                }).execute();
            } else {
                TPAdapterInstance.mImageAdapter.setImage(taskBean.coverImg, cover);
            }
            control.setVisibility(View.GONE);
            title.setText(taskBean.title);
            // Status 0 or 2 reads as under review, -1 as rejected, and 1 or 666 as approved; any
            // other value leaves the status text unchanged.
            if (0 != taskBean.status && 2 != taskBean.status) {
                if (-1 == taskBean.status) {
                    status.setText("视频审核未通过");
                } else if (1 == taskBean.status || 666 == taskBean.status) {
                    status.setText("视频审核通过");
                }
            } else {
                status.setText("视频审核中");
            }
        }
    }

    public class FooterVH extends BaseVH {
        ProgressBar progressBar = (ProgressBar) find(R.id.progressBar);
        TextView end = (TextView) find(R.id.end);

        public FooterVH(View itemView) {
            super(itemView);
        }

        public void bind() {
            // isEnd switches the footer between a spinner and the end text, and it is read at bind
            // time.
            progressBar.setVisibility(isEnd ? View.GONE : View.VISIBLE);
            end.setVisibility(isEnd ? View.VISIBLE : View.GONE);
        }
    }


    /////////////////// PUBLIC METHODS ///////////////////////

    public void setUploadTaskModel(UploadTaskModel uploadTaskModel) {
        // Ignored unless both the model and its videoResponseVO are present. Local tasks are
        // reloaded as well.
        if (uploadTaskModel != null && uploadTaskModel.videoResponseVO != null) {
            this.mUploadTaskModel = uploadTaskModel;
            notifyChanged();
        }
    }

    public void appendTask(UploadTaskModel taskModel) {
        if (taskModel != null) {
            TPLogUtils.d("appendTask() called with: taskModel = [" + taskModel.getTask() + "]");
            // Expects a remote model to be set already, since the counts are copied onto it.
            this.mUploadTaskModel.pendingNum = taskModel.pendingNum;
            this.mUploadTaskModel.rejectNum = taskModel.rejectNum;

            List<UploadTaskModel.UploadTaskBean> tasks = taskModel.getTask();
            // A new bean is appended only if contains finds no equal one already in the list, so
            // reloading a page does not add the same bean twice.
            for (UploadTaskModel.UploadTaskBean t : tasks) {
                if (!mUploadTaskModel.getTask().contains(t))
                    mUploadTaskModel.getTask().add(t);
            }

            notifyChanged();
        }
    }

    public void notifyChanged() {
        // reload local tasks from TaskManager
        localTaskModels.clear();
        // Replaces the local list with TaskManager's current tasks, then redraws the whole list.
        localTaskModels.addAll(TaskManager.get().getTasks());
        if (localTaskModels == null)
            localTaskModels = new ArrayList<>();
        notifyDataSetChanged();
    }

    public boolean hasTask() {
        // True when any row, headers included, would be shown.
        return getItemCount() != 0;
    }


    /////////////// TASK CALL BACK ////////////////////////

    public void onProgress(ShareVideoInfo video, int progress) {
        // Updates the first local task whose video equals the given one and redraws; an unknown
        // video changes nothing.
        if (localTaskModels != null) {
            for (TaskModel localTaskModel : localTaskModels) {
                if (localTaskModel.video.equals(video)) {
                    localTaskModel.progress = progress;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void onTaskRemove(ShareVideoInfo video) {
        // Reloads local tasks, so the removed task disappears once TaskManager no longer holds it.
        notifyChanged();
    }

    /**
     * Creates any missing part of the remote model, counts the upload as one more total and one
     * more pending task, puts a bean built from the video at the top of the remote list, then
     * reloads local tasks.
     */
    public void onTaskCompleted(ShareVideoInfo video) {
        if (mUploadTaskModel == null) {
            mUploadTaskModel = new UploadTaskModel();
        }

        if (mUploadTaskModel.videoResponseVO == null) {
            mUploadTaskModel.videoResponseVO = new UploadTaskModel.UploadVO();
        }

        if (mUploadTaskModel.videoResponseVO.list == null) {
            mUploadTaskModel.videoResponseVO.list = new ArrayList<>();
        }

        mUploadTaskModel.videoResponseVO.total++;
        mUploadTaskModel.pendingNum++;
        mUploadTaskModel.videoResponseVO.list.add(0, UploadTaskModel.UploadTaskBean.createFromVideo(video));
        notifyChanged();
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
        // Redraws immediately, since the row count depends on this flag.
        notifyDataSetChanged();
    }

    public void setEnd(boolean end) {
        // Does not redraw; the footer picks up the new value on its next bind.
        isEnd = end;
    }

    /////////////////////////////////


    public interface Callback {
        void onLongClick(TaskModel task);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
