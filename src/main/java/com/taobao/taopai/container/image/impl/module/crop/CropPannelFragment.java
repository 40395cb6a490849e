/*
 * Shows the current page's merged bitmap in a crop view and lets the user rotate it, reset it or
 * pick a fixed aspect ratio. On confirm, the cropped bitmap is written to a disk cache and the
 * page is pointed at the stored file. The image editor and plugin helper come from the module's
 * session in onCreate, so they exist before onViewCreated loads the bitmap and wires the controls.
 * One shared click listener handles every control by view id. Confirm and cancel both close the
 * "Crop" module through the plugin helper, and onDestroy drops any confirm work still queued.
 */
package com.taobao.taopai.container.image.impl.module.crop;

import com.taobao.taopai.business.R;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.taobao.taopai.business.bean.ratio.VideoRatio;
import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai.business.image.edit.fragment.ImageCropFragment;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.taopai.business.image.external.EditStatistics.ExternalEvents;
import com.taobao.taopai.container.edit.mediaeditor.ImageEditor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;
import com.taobao.taopai.logging.Log;
import com.taobao.pelrerix_opensdk.publish4.crop.disk.DiskLruCacheHelper;

public class CropPannelFragment extends CustomFragment<CropPannelModule>{

    private PissarroCropView mCropView;
    private ImageEditor mImageEditor;
    private RadioGroup mRadioGroup;

    private PluginCompat mPluginCompat;
    /**
     * Runs the delayed confirm step and is cleared in onDestroy.
     */
    private Handler mHandler;
    private View mBottomImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because both the merge callback and the confirm runnable read and write
        // the current page through it.
        mImageEditor = getModule().getSession().getImageEditor();
        mPluginCompat = new PluginCompat(getModule().getSession());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the layout's root are not resolved against
        // the container.
        return inflater.inflate(R.layout.taopai_image_clip_fragment,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCropView = view.findViewById(R.id.crop_image);
        mHandler = new Handler();
        // no ratio is preselected
        int selectedRatio = -2;
        AspectRatio aspect = ImageManager.getInstance().getConfig().getAspectRatio();
        if (aspect != null ){
            // A config ratio locks the crop only when both parts are positive. For example, 3 and
            // 4 give a target of 0.75, and the * 1.0f forces float division so that 3/4 does not
            // become 0.
            if (aspect.getAspectRatioX() > 0 && aspect.getAspectRatioY() > 0){
                // These three calls are the same ones each ratio button makes in the click
                // listener.
                mCropView.getOverlayView().setFreestyleCropMode(0);
                mCropView.getCropImageView().setTargetAspectRatio(aspect.getAspectRatioX() * 1.0f / aspect.getAspectRatioY());
                mCropView.getCropImageView().setImageToWrapCropBounds(false);
            }
        }
        // The progress indicator stays up until the merge callback fires. It is dismissed before
        // the bitmap check, so a null or recycled result still clears it.
        showProgress();
        mImageEditor.getMergeBitmap(mImageEditor.getCurrentPage(), new ImageMergeCallback() {
            @Override
            public void onMerged(Bitmap bitmap) {
                dismissProgress();
                if(null != bitmap && !bitmap.isRecycled()) {
                    mCropView.getCropImageView().setImageBitmap(bitmap);
                }
            }
        });


        view.findViewById(R.id.rorate).setOnClickListener(clickListener);
        view.findViewById(R.id.reset).setOnClickListener(clickListener);
        view.findViewById(R.id.cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.confirm).setOnClickListener(clickListener);

        mRadioGroup = view.findViewById(R.id.radioGroup_size);
        // Turning off state saving on the group and on each button keeps Android from restoring an
        // earlier checked button on recreation, so the checked state only comes from this code.
        mRadioGroup.setSaveEnabled(false);
        mBottomImage = view.findViewById(R.id.bottom_image);
        // swallow clicks on the bottom area
        mBottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // With cut ratios disabled, the group is hidden and the method returns early, so no ratio
        // button gets the listener and no preset is applied.
        if (!getModule().getParams().enableCutRatio) {
            mRadioGroup.setVisibility(View.GONE);
            return;
        }
        view.findViewById(R.id.radioButton_size_9).setOnClickListener(clickListener);
        view.findViewById(R.id.radioButton_size_1).setOnClickListener(clickListener);
        view.findViewById(R.id.radioButton_size_16).setOnClickListener(clickListener);
        view.findViewById(R.id.radioButton_size_34).setOnClickListener(clickListener);
        view.findViewById(R.id.radioButton_size_9).setSaveEnabled(false);
        view.findViewById(R.id.radioButton_size_1).setSaveEnabled(false);
        view.findViewById(R.id.radioButton_size_16).setSaveEnabled(false);
        view.findViewById(R.id.radioButton_size_34).setSaveEnabled(false);

        // A ratio button stays visible only when the module params list that ratio.
        if ( !getModule().getParams().hasAspectRatio(VideoRatio.VIDEO_RATIO_1_1)) {
            view.findViewById(R.id.radioButton_size_1).setVisibility(View.GONE);
        }
        if ( !getModule().getParams().hasAspectRatio(VideoRatio.VIDEO_RATIO_9_16)) {
            view.findViewById(R.id.radioButton_size_9).setVisibility(View.GONE);
        }
        if ( !getModule().getParams().hasAspectRatio(VideoRatio.VIDEO_RATIO_16_9)) {
            view.findViewById(R.id.radioButton_size_16).setVisibility(View.GONE);
        }
        if ( !getModule().getParams().hasAspectRatio(VideoRatio.VIDEO_RATIO_3_4)) {
            view.findViewById(R.id.radioButton_size_34).setVisibility(View.GONE);
        }

        // Each branch acts only if its button is still visible. It checks the button, then
        // performClick runs the shared listener so the crop view gets the same ratio a user tap
        // would give; the branch taken depends on selectedRatio set above.
        if (selectedRatio == VideoRatio.VIDEO_RATIO_3_4) {
            if( view.findViewById(R.id.radioButton_size_34).getVisibility() != View.GONE ){
                mRadioGroup.clearCheck();
                mRadioGroup.check(R.id.radioButton_size_34);
                view.findViewById(R.id.radioButton_size_34).performClick();
            }
        } else if(selectedRatio == VideoRatio.VIDEO_RATIO_9_16) {
            if (view.findViewById(R.id.radioButton_size_9).getVisibility() != View.GONE) {
                mRadioGroup.clearCheck();
                mRadioGroup.check(R.id.radioButton_size_9);
                view.findViewById(R.id.radioButton_size_9).performClick();
            }
        } else if( selectedRatio == VideoRatio.VIDEO_RATIO_1_1) {
            if( view.findViewById(R.id.radioButton_size_1).getVisibility() != View.GONE){
                mRadioGroup.clearCheck();
                mRadioGroup.check(R.id.radioButton_size_1);
                view.findViewById(R.id.radioButton_size_1).performClick();
            }
        } else if( selectedRatio == VideoRatio.VIDEO_RATIO_16_9) {
            if( view.findViewById(R.id.radioButton_size_16).getVisibility() != View.GONE){
                mRadioGroup.clearCheck();
                mRadioGroup.check(R.id.radioButton_size_16);
                view.findViewById(R.id.radioButton_size_16).performClick();
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.rorate){
                mCropView.rotateByAngle(-90f);
            }
            else if(view.getId() == R.id.cancel){

                // Cancel closes the module without touching the page image.
                mPluginCompat.closeImageModule("Crop");
            }else if(view.getId()== R.id.confirm){
               // The crop runs after a fixed 1000 ms delay on mHandler while the progress
               // indicator shows. If the fragment is destroyed first, onDestroy removes this
               // pending runnable.
               showProgress();
                mHandler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        dismissProgress();
                        Bitmap croppedBitmap = mCropView.getCroppedBitmap();
                        if ( croppedBitmap != null && !croppedBitmap.isRecycled()) {
                            // The cache key is the current time in milliseconds plus this
                            // runnable's own hash code, as a string; for example 1000 plus 42
                            // gives "1042".
                            String path = String.valueOf(System.currentTimeMillis()+hashCode());
                            // The store runs on the thread that created the handler, the UI thread
                            // here, and its returned path replaces the current page's image path.
                            String cropPath = DiskLruCacheHelper.syncStoreBitmap(getContext(), croppedBitmap, path);
                            mImageEditor.setImagePath(mImageEditor.getCurrentPage(), cropPath);
                            // Recycling waits until the bitmap has been stored and the path set,
                            // since the store reads its pixels.
                            if (null != croppedBitmap && !croppedBitmap.isRecycled()) {
                                croppedBitmap.recycle();
                            }
                            mPluginCompat.closeImageModule("Crop");
                            // Cropping is marked as done only on this success path.
                            ExternalEvents.setCropped(true);

                        }else{
                            // With a null or recycled crop the module still closes, and the page
                            // image stays unchanged.
                            Log.e(ImageCropFragment.class.getName(),"null bitmap");
                        mPluginCompat.closeImageModule("Crop");


                        }

                    }
                },1000);

            }else if(view.getId()== R.id.reset){
                mCropView.reset();
            }else if(view.getId()== R.id.radioButton_size_9){
                // Each ratio button checks itself in the group and then makes the same three calls
                // as the config ratio, with the target given as width over height: 9/16 = 0.5625,
                // 1, 16/9 ≈ 1.78 and 3/4 = 0.75.
                mRadioGroup.check(R.id.radioButton_size_9);
                mCropView.getOverlayView().setFreestyleCropMode(0);
                mCropView.getCropImageView().setTargetAspectRatio(9f/16f);
                mCropView.getCropImageView().setImageToWrapCropBounds(false);
            }else if(view.getId()== R.id.radioButton_size_1){
                mRadioGroup.check(R.id.radioButton_size_1);
                mCropView.getOverlayView().setFreestyleCropMode(0);
                mCropView.getCropImageView().setTargetAspectRatio(1f);
                mCropView.getCropImageView().setImageToWrapCropBounds(false);
            }else if(view.getId()== R.id.radioButton_size_16){
                mRadioGroup.check(R.id.radioButton_size_16);
                mCropView.getOverlayView().setFreestyleCropMode(0);
                mCropView.getCropImageView().setTargetAspectRatio(16f/9f);
                mCropView.getCropImageView().setImageToWrapCropBounds(false);
            }else if(view.getId()== R.id.radioButton_size_34){
                mRadioGroup.check(R.id.radioButton_size_34);
                mCropView.getOverlayView().setFreestyleCropMode(0);
                mCropView.getCropImageView().setTargetAspectRatio(3f/4f);
                mCropView.getCropImageView().setImageToWrapCropBounds(false);
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mHandler is null if the view was never created. Removing all callbacks drops a pending
        // confirm runnable, so it cannot reach the crop view or context after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
