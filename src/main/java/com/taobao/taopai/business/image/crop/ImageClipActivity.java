/*
 * Shows an image in a crop view and, on confirm, crops it, saves the result off the main thread
 * and forwards the saved path to the image edit route. onCreate builds the views first and then
 * loads the bitmap named by the IMAGE_PATH extra into the crop view, so cropView must exist before
 * loading. The aspect ratio comes from the ImageManager config read at construction, and a
 * positive ratio locks the crop frame. A load error, an empty path or a null cropped bitmap each
 * end the activity.
 */
package com.taobao.taopai.business.image.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.external.EditStatistics.ExternalEvents;
import com.taobao.taopai.business.image.external.ImageOptions;
import com.taobao.taopai.business.image.util.ImageUtils2;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.facade.ImageFacade;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 *   图片裁剪
 */
public class ImageClipActivity extends BaseControllerActivity {

    private PissarroCropView cropView;

    /**
     * Snapshot of the shared ImageManager config, taken when the activity object is constructed,
     * before onCreate. Only its aspect ratio is read here.
     */
    private ImageOptions cropSettings;

    public ImageClipActivity() {
        this.cropSettings = ImageManager.getInstance().getConfig();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated toolbar
        // and views pick it up.
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_clip_activity);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        // Must run before loadImage, because the load callback writes into cropView.
        setupViews();

        String path = getIntent().getStringExtra("IMAGE_PATH");
        // With no path there is nothing to crop, so the activity closes without starting a load.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        } else {
            loadImage(path);
        }
    }

    private void loadImage(String path) {
        // The fetch asks for the size from ImageUtils2.getSize rather than the file's own
        // dimensions, and the crop works on that decoded bitmap.
        BitmapSize crop_bmp_size = ImageUtils2.getSize(this);


        com.taobao.taopai.business.image.effect.loader.ImageOptions mImageOptions = new com.taobao.taopai.business.image.effect.loader.ImageOptions.Builder()
                .size(crop_bmp_size.getWidth(), crop_bmp_size.getHeight())
                .build();
        findViewById(android.R.id.content).setEnabled(false);
        ImageFacade.fetchBitmap(path, mImageOptions)
                .subscribe(new SingleObserver<Object>() {

                    @Override
                    public void onError(Throwable throwable) {
                        finish();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        // The fetched object is cast to BitmapDrawable; any other type throws
                        // ClassCastException here.
                        showBitmap((BitmapDrawable) t);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    public void showBitmap(BitmapDrawable bitmapDrawable) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        if (bitmap != null) {
                            cropView.getCropImageView().setImageBitmap(bitmap);
                        } else {
                            // A drawable without a bitmap is treated like a failed load.
                            finish();
                        }
                    }
                });
    }

    private void setupViews() {
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        tb.setTitleTextColor(getResources().getColor(R.color.taopai_pissarro_gray));
        setSupportActionBar(tb);
        final ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setTitle(getString(R.string.tp_edit_cut));

        Drawable navIcon = tb.getNavigationIcon();
        if (navIcon != null) {
            navIcon.setColorFilter(
                    getResources().getColor(R.color.taopai_pissarro_gray),
                    PorterDuff.Mode.SRC_ATOP
            );
        }

        cropView = (PissarroCropView) findViewById(R.id.cropview);
        AspectRatio aspectRatio = cropSettings.getAspectRatio();
        // The frame is locked only when both ratio parts are positive; otherwise the crop view
        // keeps its default cropping. The target ratio is width over height, so 3:4 gives 0.75.
        if (aspectRatio != null && aspectRatio.getAspectRatioX() > 0 && aspectRatio.getAspectRatioY() > 0) {
            //裁剪比例固定

            cropView.getOverlayView().setFreestyleCropMode(0);
            cropView.getCropImageView().setTargetAspectRatio(aspectRatio.getAspectRatioX() * 1.0F / aspectRatio.getAspectRatioY()); //宽/高
            cropView.getCropImageView().setImageToWrapCropBounds(false);
        }

        final TextView tv = (TextView) findViewById(R.id.ensure);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop is recorded in the edit statistics first, even when the crop then
                // yields no bitmap.
                ExternalEvents.setCropped(true);

                final Bitmap bitmap = cropView.getCroppedBitmap();
                if (bitmap == null) {
                    finish();
                    return;
                }

                // The compress task runs in the background. Its onPostExecute runs back on the
                // main thread, where the saved path (null if the task returned none) is passed on.
                BitmapCompressTask compressTask = new BitmapCompressTask(ImageClipActivity.this) {
                    @Override
                    protected void onPostExecute(String path) {
                        super.onPostExecute(path);
                        returnResult(path);
                    }
                };
                compressTask.execute(bitmap);
            }
        });

    }


    private void returnResult(String path) {
        Intent data = getIntent();
        // The TaopaiParams received by this activity are copied into the new bundle under the same
        // key, next to the saved path, so the edit screen gets the same parameters.
        TaopaiParams mTP = (TaopaiParams) data.getSerializableExtra("pissaro_taopai_param");
        Bundle bundle = new Bundle();
        bundle.putSerializable("pissaro_taopai_param", mTP);
        bundle.putString("IMAGE_PATH", path);

        // The edit route is chosen from the params' bizScene, and the result is requested with
        // code 132 and tag imageEdit.
        String action = RouteConstants.getImageEditUrl(mTP.bizScene, this);
        RouterHolder.getRouter(this).openForResultWithTag(action, bundle,  132, "imageEdit");

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            // The up arrow closes the activity, and the event is still passed to super afterwards.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }


}
