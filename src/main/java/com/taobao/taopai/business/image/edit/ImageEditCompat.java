/*
 * A bindable state object for a paged image editor that links the media image list, the page
 * adapter's fragments and a merge manager. It tracks the current page and each image's state, and
 * notifies fixed binding property ids when they change. Several methods cast adapter items to
 * ImagePageFragment, so the adapter must supply that type. setMergeMananger must be called before
 * getMergeBitmap.
 */
package com.taobao.taopai.business.image.edit;

import android.databinding.BaseObservable;
import android.graphics.Bitmap;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.stage.StageOutput2;

import java.util.List;

public class ImageEditCompat extends BaseObservable {
    public static String STATE_START = "state_start";
    public static String STATE_LOADED = "state_loaded";
    public static String STATE_ERROR = "state_error";

    private int mCurrentImagePage;
    private ImageMergeMananger mMergeMananger;
    private List<MediaImage> mMediaImageList;
    private ImagePageAdapter mPageAdapter;

    public ImageEditCompat(List<MediaImage> mediaImageList, ImagePageAdapter pageAdapter) {
        mMediaImageList = mediaImageList;
        mPageAdapter = pageAdapter;
    }

    public void setMergeMananger(ImageMergeMananger mergeMananger) {
        mMergeMananger = mergeMananger;

    }

    /**
     * The count comes from the adapter, not from the media list, so the two must stay the same
     * size.
     */
    public int getImageSize() {
        return mPageAdapter.getCount();
    }

    /**
     * Not range-checked. getCurrentImageState and filterTrackChange later index the list and
     * adapter with this value.
     */
    public void setCurrentImagePage(int currentImagePage) {
        this.mCurrentImagePage = currentImagePage;
        notifyPropertyChanged(42);
    }

    public void setImageState(int imageIndex, String imageState) {
        mMediaImageList.get(imageIndex).setState(imageState);
        notifyPropertyChanged(43);

    }

    public int getCurrentImagePage() {
        return mCurrentImagePage;
    }

    public String getCurrentImageState() {
        return mMediaImageList.get(mCurrentImagePage).getState();
    }

    /**
     * Tells the current page's compositor that its project changed, then copies the project's
     * editor filter onto the current media image so the list matches the project.
     */
    public void filterTrackChange() {
        Project project = ((ImagePageFragment) mPageAdapter.getItem(mCurrentImagePage)).getProject();
        StageOutput2 compositor = ((ImagePageFragment) mPageAdapter.getItem(mCurrentImagePage)).getCompositor();
        compositor.getContentTypes().onProjectChanged(project, 1);
        FilterRes1 filterRes1 = ProjectEditUtils.getEditorFilter(project);
        mMediaImageList.get(mCurrentImagePage).setFilterRes(filterRes1);

    }

    public Project getProject() {
        return ((ImagePageFragment) mPageAdapter.getItem(mCurrentImagePage)).getProject();
    }

    public String getImagePath(int imageIndex) {
        return mMediaImageList.get(imageIndex).getRegularPath();
    }

    /**
     * The draft is saved first so the capture reflects the latest edits. If mergeCallback is null,
     * the captured bitmap is dropped.
     */
    public void getMergeBitmap(int imageIndex, ImageMergeCallback mergeCallback) {
        ImagePageFragment imagePageFragment = (ImagePageFragment) mPageAdapter.getItem(imageIndex);
        imagePageFragment.saveSyncDraft(mMergeMananger.getModuleManager(), mMediaImageList, false);
        mMergeMananger.captureBitmap(mMediaImageList.get(imageIndex), imageIndex, new ImageMergeMananger.CaptureCallback() {
            @Override
            public void onCaptured(Bitmap bitmap) {
                if (mergeCallback != null) {
                    mergeCallback.onMerged(bitmap);
                }
            }
        });
    }

    /**
     * After replacing the path, resets the id to Long.MIN_VALUE, clears the draft id and turns off
     * draft sync. It then refreshes the adapter pages and the page-bound property.
     */
    public void setImagePath(int imageIndex, String image_path) {
        mMediaImageList.get(imageIndex).setPath(image_path);
        mMediaImageList.get(imageIndex).setId(Long.MIN_VALUE);
        mMediaImageList.get(imageIndex).setDraftId("");
        mMediaImageList.get(imageIndex).setShouldSyncDraft(false);
        mPageAdapter.notifyDataSetChanged();
        notifyPropertyChanged(42);
    }
}
