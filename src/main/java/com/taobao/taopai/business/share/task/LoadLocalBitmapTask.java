/*
 * Decodes an image file from a local path on a background thread and shows it in the given
 * ImageView, with a default drawable shown while it loads. If the file is missing or cannot be
 * decoded, the default drawable stays.
 */
package com.taobao.taopai.business.share.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.share.ShareConstants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LoadLocalBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    private ImageView mImageView;
    private String mLocalPicPath;

    public LoadLocalBitmapTask(String localPicPath, ImageView imageView) {
        mLocalPicPath = localPicPath;
        mImageView = imageView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before the background work, so the view shows the default image
        // instead of its previous content during loading.
        mImageView.setImageResource(R.drawable.taopai_image_selector_global_img_default);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(mLocalPicPath);
            // decodeStream yields null when the data is not a decodable image, and that null
            // reaches onPostExecute.
            bitmap = BitmapFactory.decodeStream(fileInputStream);
        } catch (FileNotFoundException e) {
            Log.w(ShareConstants.TAG_TAOPAI_SHARE, e.toString());
        } finally {
            if (fileInputStream != null) {
                try {
                    // Closed in finally so the stream is released whether decoding succeeded or
                    // threw.
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap means the file was missing or undecodable, in which case the default
        // drawable is kept.
        if (bitmap != null && !bitmap.isRecycled()) {
            mImageView.setImageBitmap(bitmap);
        }
    }
}
