/*
 * Turns picked media images into export Image objects. In artwork mode the paths are wrapped and
 * returned at once. Otherwise a progress dialog is shown and one ImageLoadTask per image runs in
 * parallel, with results gathered under a lock and delivered, sorted, once all of them have
 * arrived.
 */
package com.taobao.taopai.business.image.export;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.view.ProgressDialog2;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageCompressManager {

    private Context context;
    private ProgressDialog2 progressDialog;

    private Object lock = new Object();

    public ImageCompressManager(Context context) {
        this.context = context;
        this.progressDialog = new ProgressDialog2(context);
    }


    public void processImages(List<MediaImage> images, final CompressCallback callback) {
        if (CollectionUtils.isEmpty(images)) {
            // Null or empty input returns without calling the callback or showing the dialog.
            return; //ignore empty
        }

        final List<Image> result = new ArrayList<>();

        if (ImageManager.getInstance().isEnabled()) {
            //artwork mode

            for (MediaImage run : images) {
                Image realImage = new Image();
                realImage.setPath(run.getPath());
                result.add(realImage);
            }

            // Delivered synchronously on the calling thread, with no progress dialog.
            callback.onImagesReady(result);
            String message = "artwork mode = " + result;
            return;
        }

        progressDialog.show();

        //执行并行处理
        final int total = images.size();
        for (int run = 0; run < images.size(); run++) {
            MediaImage mediaImage = images.get(run);
            // Tasks complete in any order, so each image carries its input position for the sort
            // at delivery.
            mediaImage.setSequence(run);

            new ImageLoadTask(context){

                @Override
                protected void onPostExecute(Image image) {
                    onImageLoaded(image);
                }

                protected void onImageLoaded(Image realImage) {
                    // onPostExecute is overridden to route here, so the base implementation is
                    // called explicitly.
                    super.onPostExecute(realImage);
                    synchronized (lock) {
                        result.add(realImage);
                        // Example with 3 images: the third result to arrive, whichever image it
                        // is, triggers the sort and the callback.
                        if (result.size() == total) {
                            Collections.sort(result); //按照顺序排序
                            callback.onImagesReady(result);

                            // Dismissing happens only for an Activity context that is not
                            // finishing.
                            if (context instanceof Activity
                                && !((Activity)context).isFinishing()) {
                                dismissProgress();
                            }
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mediaImage);
        }
    }


    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public interface CompressCallback {

        void onImagesReady(List<Image> images);

    }
}
