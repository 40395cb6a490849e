/*
 * Shows the device's images in a grid and turns a tap into an upload. ImageCursorHelper loads the
 * images and calls onLoadFinished, which fills the list shared with ImageGalleryAdapter. When the
 * "needCrop" argument is true, a tap opens PelreRixCropDialogFragment, and its cropRdy callback
 * uploads the cropped file; otherwise the image's regular path is uploaded directly. uploadPath
 * shows a progress overlay and starts an async upload, and the shared taskListener hides it and,
 * on success, posts the file URL as a "decorate_imagepicker_upload" event. The arguments are read
 * on each tap and in the listener, so the fragment expects them to be set.
 */
package com.taobao.pelrerix_opensdk.decorate.gallery.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.taopai.business.image.edit.view.GridItemDecoration;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.gallery.loader.ImageCursorHelper;
import com.taobao.pelrerix_opensdk.extend.decorate.gallery.loader.MediaImage;
import com.taobao.tblive_opensdk.publish4.crop.PelreRixCropDialogFragment;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageGalleryFragment extends Fragment implements ImageCursorHelper.LoaderCallback,PelreRixCropDialogFragment.OnCropCallback {

    private ImageCursorHelper mImageCursorHelper;
    private RecyclerView mRecyclerView;
    private TextView mNoImageView;

    private ImageGalleryAdapter mImageGalleryAdapter;
    private List<MediaImage> mMediaImageList;

    private IUploaderManager manager;
    /**
     * Static and recreated in every onCreate; it is bound to the main looper and passed to
     * uploadAsync with each upload.
     */
    private static Handler handler;
    /**
     * Created on the first tap that needs cropping and reused for later taps; released in
     * onDestroy.
     */
    private PelreRixCropDialogFragment mPelreRixCropDialogFragment;

    /**
     * Progress overlay that uploadPath shows and that both the success and failure callbacks hide.
     */
    private FrameLayout mProgresses;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        manager = UploaderCreator.get();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_gallery,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.gallery_grid);
        mNoImageView = (TextView) view.findViewById(R.id.no_gallery_image_textview);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new GridItemDecoration(ScreenUtils.dpToPx(getContext(),2.0f)));

        // This same list object is handed to the adapter, so onLoadFinished only has to change it
        // and call notifyDataSetChanged.
        mMediaImageList = new ArrayList<>();
        mImageGalleryAdapter = new ImageGalleryAdapter(mMediaImageList);
        mRecyclerView.setAdapter(mImageGalleryAdapter);
        mImageGalleryAdapter.setOnItemClickListener(new ImageGalleryAdapter.onItemClickListener() {
            @Override
            public void click(final int position) {
                if (mMediaImageList.get(position) == null) return;

                // getArguments() must be non-null here. A missing "needCrop" key reads as false,
                // so the image is uploaded without cropping.
                if (getArguments().getBoolean("needCrop")) {
                    if (mPelreRixCropDialogFragment == null) {
                        mPelreRixCropDialogFragment = new PelreRixCropDialogFragment();
                        mPelreRixCropDialogFragment.setOnCropCallback(ImageGalleryFragment.this);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("crop_ratio", getArguments().getString("crop_ratio"));
                    bundle.putBoolean("crop_end", true);
                    mPelreRixCropDialogFragment.setArguments(bundle);
                    // The URI is added after setArguments, which still works because the dialog
                    // was given this same Bundle object.
                    bundle.putParcelable(PelreRixCropDialogFragment.CROP_URI, mMediaImageList.get(position).getContentUri());
                    // Stops a second show while the reused dialog is still attached or on its way
                    // out, such as on a quick double tap.
                    if (!mPelreRixCropDialogFragment.isAdded() && !mPelreRixCropDialogFragment.isVisible()
                            && !mPelreRixCropDialogFragment.isRemoving()) {
                        mPelreRixCropDialogFragment.show(getActivity().getSupportFragmentManager(), "PelreRixCropDialogFragment");
                    }
                } else {
                    uploadPath(mMediaImageList.get(position).getRegularPath());
                }
            }
        });

        View back = view.findViewById(R.id.taolive_gallery_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PelreRixEventCenter.getInstance().postEvent("decorate_imagepicker_dialog_hide");
            }
        });

        // Needs getActivity() to be a FragmentActivity. The arguments, which may hold an "ALBUM"
        // entry, decide which album is queried.
        mImageCursorHelper = new ImageCursorHelper(getActivity(),this);
        mImageCursorHelper.start(getArguments());
        mProgresses = view.findViewById(R.id.progress_loading);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loader and drops this fragment as its callback, so no load result arrives
        // after destruction.
        mImageCursorHelper.destory();
        if (mPelreRixCropDialogFragment != null) {
            // The callback is cleared before dismissing so that a late crop result cannot reach
            // this destroyed fragment.
            mPelreRixCropDialogFragment.setOnCropCallback(null);
            mPelreRixCropDialogFragment.dismissAllowingStateLoss();
            mPelreRixCropDialogFragment = null;
        }
    }

    @Override
    public void onLoadFinished(List<MediaImage> mediaImages) {
        // A non-empty result replaces the shared list in place and scrolls the grid back to the
        // top. An empty result hides the grid and shows the empty-gallery label, while the old
        // items stay in the list.
        if (mediaImages.size() > 0){
            mMediaImageList.clear();
            mMediaImageList.addAll(mediaImages);
            mImageGalleryAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoImageView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 9 and RESULT_OK carry a cropped file path to upload.
        if (resultCode == Activity.RESULT_OK && requestCode == 9) {
            final String path = data.getStringExtra(PelreRixCropDialogFragment.CROP_RESULT_PATH);

            uploadPath(path);
        }
    }

    /**
     * Shared by every upload. Only success and failure do any work, and both hide the progress
     * overlay first.
     */
    private ITaskListener taskListener = new ITaskListener() {
        @Override
        public void onWait(IUploaderTask iUploaderTask) {

        }

        @Override
        public void onStart(IUploaderTask iUploaderTask) {

        }

        @Override
        public void onResume(IUploaderTask iUploaderTask) {

        }

        @Override
        public void onPause(IUploaderTask iUploaderTask) {

        }

        @Override
        public void onProgress(IUploaderTask iUploaderTask, int i) {

        }

        @Override
        public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
            mProgresses.setVisibility(View.GONE);

            String path = iTaskResult.getFileUrl();
            JSONObject jsb = new JSONObject();
            jsb.put("upload_path", path);
            // The payload is JSON such as {"upload_path": <url>, "from": <the "from" argument>},
            // so listeners can tell which caller asked for the image.
            jsb.put("from", getArguments().getString("from"));
            PelreRixEventCenter.getInstance().postEvent("decorate_imagepicker_upload", jsb.toJSONString());
        }

        @Override
        public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
            mProgresses.setVisibility(View.GONE);
            // The toast is skipped when the fragment is no longer attached to an activity.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(getContext(), "图片选择失败，请稍后重试~");
                    }
                });
            }
        }

        @Override
        public void onCancel(IUploaderTask iUploaderTask) {

        }
    };

    /**
     * Shows the overlay and starts one async upload, whose results come back through taskListener.
     */
    private void uploadPath(final String path) {
        mProgresses.setVisibility(View.VISIBLE);

        IUploaderTask task = new IUploaderTask() {
            @Override
            @NonNull
            public String getBizType() {
                return "pelrerix";
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }

            @Override
            @NonNull
            public String getFilePath() {
                return path;
            }

            @Override
            @NonNull
            public String getFileType() {
                // The file type is always reported as ".png", whatever the source image's format.
                return "." + "png";
            }
        };
        manager.uploadAsync(task, taskListener, handler);
    }

    @Override
    public void cropRdy(final String cropPath) {
        // Moved onto the UI thread because uploadPath changes the visibility of the progress view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadPath(cropPath);
            }
        });
    }
}
