/*
 * Shows a full-screen dialog that loads an image from a content URI given in the arguments and
 * lets the user rotate, reset and crop it at fixed aspect ratios. On confirm it saves the cropped
 * bitmap and passes the string returned by ImageFileStore.saveBitmap to a callback. onCreateView
 * and onStart both size the window, onViewCreated reads the arguments and wires the views, and one
 * shared click listener dispatches every button by view id. The callback must be set with
 * setOnCropCallback before confirm is pressed, and it is called at most once per fragment
 * instance.
 */
package com.taobao.tblive_opensdk.publish4.crop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.taobao.tblive_opensdk.R;
import com.taobao.mira.core.config.ImageFileStore;
import com.taobao.mira.core.utils.ImgUtils;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;

public class PelreRixCropDialogFragment extends DialogFragment {
    /**
     * Bundle keys the caller fills. onViewCreated reads CROP_URI, CROP_WIDTH, CROP_HEIGHT,
     * CROP_END and CROP_RATIO.
     */
    public static String CROP_RATIO = "crop_ratio";
    public static String CROP_URI = "crop_uri";
    public static String CROP_RESULT_PATH = "crop_result_path";
    public static String CROP_WIDTH = "crop_width";
    public static String CROP_HEIGHT = "crop_height";
    public static String CROP_END = "crop_end";
    public static String NEED_DECORATE = "need_decorate";
    public static final String RATIO1_1 = "ratio1_1";
    public static final String RATIO9_16 = "ratio9_16";
    public static final String RATIO16_9 = "ratio16_9";
    public static final String RATIO3_4 = "ratio3_4";
    private RadioGroup mRadioGroup;
    private PissarroCropView mCropView;
    private View mBottomImage;
    private View ratio169View;
    private View ratio11View;

    private boolean needDecoate = true;
    /**
     * Taken from the CROP_END argument in onViewCreated, defaulting to false.
     */
    private boolean cropEnd = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window feature is requested before the layout is inflated and attached, since
        // Android rejects feature requests after content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Fills the screen here; onStart sets the same size again and clears the window
        // background.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        return inflater.inflate(R.layout.activity_taolive_crop,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Uri uri = (Uri) getArguments().getParcelable(CROP_URI);
        int width = getArguments().getInt(CROP_WIDTH,0);
        int height = getArguments().getInt(CROP_HEIGHT,0);
        cropEnd = getArguments().getBoolean(CROP_END,false);
        // With no URI the dialog is dismissed and the method returns before any view is looked up
        // or any listener is attached.
        if (uri == null) {
            dismissAllowingStateLoss();
            return;
        }

        mCropView =  (PissarroCropView) view.findViewById(R.id.crop_image);
        ratio169View = view.findViewById(R.id.crop_169_view);
        ratio11View = view.findViewById(R.id.crop_11_view);
        try {
            // When both target sizes are positive, the image is decoded twice. The first pass only
            // fills options with the bounds, so its bitmap is null. The second pass decodes
            // subsampled at the computed inSampleSize, so 2 turns a 4000x3000 image into
            // 2000x1500. Each pass opens a new stream because the first is consumed.
            if(width > 0 && height >0){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeStream(getContext().getContentResolver().openInputStream(uri),
                        null,
                        options);
                int sampleSize = ImgUtils.calculateInSampleSize(options, width, height);
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
                // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeStream(getContext().getContentResolver().openInputStream(uri),
                        null,
                        options);
                if(bitmap != null) {
                    mCropView.getCropImageView().setImageBitmap(bitmap);
                }

            }else{
                // With no target size the image is decoded at full resolution in the default
                // config.
                Bitmap bitmap = BitmapFactory.decodeStream(getContext().getContentResolver().openInputStream(uri));
                if(bitmap != null) {
                    mCropView.getCropImageView().setImageBitmap(bitmap);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        view.findViewById(R.id.rorate).setOnClickListener(clickListener);
        view.findViewById(R.id.reset).setOnClickListener(clickListener);
        view.findViewById(R.id.cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.confirm).setOnClickListener(clickListener);
        mRadioGroup = view.findViewById(R.id.radioGroup_size);
        // Saving is disabled so that a restored instance state cannot re-check a ratio button on
        // its own.
        mRadioGroup.setSaveEnabled(false);
        mBottomImage = view.findViewById(R.id.bottom_image);
        // Setting any click listener makes the view clickable, so taps on it are consumed here.
        mBottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        String ratio = getArguments().getString(CROP_RATIO);
        // The ratio is given as "w:h", so "3:4" gives 3/4 = 0.75. "none" leaves the crop view's
        // own ratio settings untouched.
        if(!ratio.equals("none")){
            String[] rs = ratio.split(":");
            float rw = Float.parseFloat(rs[0]);
            float rh = Float.parseFloat(rs[1]);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(1.0f * rw/rh);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }
        view.findViewById(R.id.radioButton_size_9).setOnClickListener(clickListener);
        view.findViewById(R.id.radioButton_size_1).setOnClickListener(clickListener);
        view.findViewById(R.id.radioButton_size_16).setOnClickListener(clickListener);
        view.findViewById(R.id.radioButton_size_34).setOnClickListener(clickListener);

        view.findViewById(R.id.radioButton_size_9).setSaveEnabled(false);
        view.findViewById(R.id.radioButton_size_1).setSaveEnabled(false);
        view.findViewById(R.id.radioButton_size_16).setSaveEnabled(false);
        view.findViewById(R.id.radioButton_size_34).setSaveEnabled(false);
        // The guide views start hidden and are only sized in the posted runnable below.
        ratio169View.setVisibility(View.GONE);
        ratio11View.setVisibility(View.GONE);
        // Posting defers this work until after layout, when getWidth and getCropRect return
        // measured values. With a 1080 px wide view and 21 dp = 63 px, the 16:9 guide is 1017 tall
        // and 1017*9/16 = 572 wide, with leftMargin 1080*7/16/2 = 236.
        mCropView.post(new Runnable() {
            @Override
            public void run() {
                RectF rectF = mCropView.getCropRect();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ratio169View.getLayoutParams();
                layoutParams.width = (mCropView.getWidth() - dpToPx(getContext(), 21)) * 9 / 16;
                layoutParams.height = mCropView.getWidth() - dpToPx(getContext(), 21);
                layoutParams.topMargin = (int) rectF.top + dpToPx(getContext(), 11);
                layoutParams.leftMargin = mCropView.getWidth() * 7 / 16 / 2;
                ratio169View.setLayoutParams(layoutParams);

                layoutParams = (FrameLayout.LayoutParams) ratio11View.getLayoutParams();
                layoutParams.width = mCropView.getWidth() - dpToPx(getContext(), 21);
                layoutParams.height = mCropView.getWidth() - dpToPx(getContext(), 21);
                layoutParams.topMargin = (int) rectF.top + dpToPx(getContext(), 11);
                // The square guide is the view width minus 21 dp on each side and sits 11 dp from
                // the left and from the crop rect top.
                layoutParams.leftMargin = dpToPx(getContext(), 11);
                ratio11View.setLayoutParams(layoutParams);
            }
        });
    }
    /**
     * Converts using xdpi / 160. At xdpi 480 the factor is 3, so 11 dp gives 33 px, rounded to the
     * nearest pixel.
     */
    public static int dpToPx(Context context,float dp) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null){
                window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Color 0 is fully transparent, so no dialog background shows around the layout.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    /**
     * Set after the first delivered result. Later confirms still save a bitmap but no longer call
     * the callback.
     */
    private boolean click = false;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.rorate) {
                // Rotates by -90 degrees per tap, and reset restores the view's initial state.
                mCropView.rotateByAngle(-90);

            } else if (i == R.id.cancel) {
                dismissAllowingStateLoss();

            } else if (i == R.id.confirm) {
                // A null or recycled bitmap makes confirm do nothing. Confirm never dismisses the
                // dialog itself.
                Bitmap bitmap = mCropView.getCroppedBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // The name is the numeric sum of the time in milliseconds and hashCode, e.g.
                    // 1000 + 42 gives "1042", not the two joined.
                    String filePatch = String.valueOf(System.currentTimeMillis() + hashCode());
                    String ret = ImageFileStore.saveBitmap(getContext(), bitmap, filePatch);
                    if (mOnCropCallback != null && !click) {
                        mOnCropCallback.cropRdy(ret);
                        click = true;
                    }
                }
            } else if (i == R.id.reset) {
                mCropView.reset();
            }  else if (i == R.id.radioButton_size_9) {
                mRadioGroup.check(R.id.radioButton_size_9);
                mCropView.getOverlayView().setFreestyleCropMode(0);
                mCropView.getCropImageView().setTargetAspectRatio(1.f * 9 / 16);
                mCropView.getCropImageView().setImageToWrapCropBounds(false);

            } else if (i == R.id.radioButton_size_1) {
                mRadioGroup.check(R.id.radioButton_size_1);
                mCropView.getOverlayView().setFreestyleCropMode(0);
                mCropView.getCropImageView().setTargetAspectRatio(1.f * 1/1);
                mCropView.getCropImageView().setImageToWrapCropBounds(false);

            } else if (i == R.id.radioButton_size_16) {
                mRadioGroup.check(R.id.radioButton_size_16);
                mCropView.getOverlayView().setFreestyleCropMode(0);
                // 16/9 is about 1.78, a landscape crop, while 9/16 and 3/4 are portrait.
                mCropView.getCropImageView().setTargetAspectRatio(1.f * 16/9);
                mCropView.getCropImageView().setImageToWrapCropBounds(false);

            } else if (i == R.id.radioButton_size_34) {
                mRadioGroup.check(R.id.radioButton_size_34);
                mCropView.getOverlayView().setFreestyleCropMode(0);
                mCropView.getCropImageView().setTargetAspectRatio(1.f * 3/4);
                mCropView.getCropImageView().setImageToWrapCropBounds(false);

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public interface OnCropCallback{
        /**
         * Receives exactly the string ImageFileStore.saveBitmap returned for the cropped image.
         */
        void cropRdy(String ret);
    }
    OnCropCallback mOnCropCallback;
    /**
     * Replaces any earlier callback. If it is null when confirm is pressed, the image is saved but
     * no one is told.
     */
    public void setOnCropCallback(OnCropCallback callback){
        mOnCropCallback = callback;
    }

}
