/*
 * Queries the device's images from the external MediaStore, newest first by date added, and shows
 * them in a four-column grid of square thumbnails. Tapping a cell passes that image's file path to
 * the host's onImageChosen. The host activity must implement ImageSelectorListener, because
 * onAttach casts the context to it. Images are loaded in onViewCreated, and each thumbnail is
 * decoded when its cell is bound.
 */
package com.taobao.taopai.business.share.imgpicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The image grid of the picker page: the device's images, newest first; a tap hands the image to
 * the page, which implements {@link ImageSelectorListener}.
 */
public class ImageSelectorFragment extends Fragment {

    public interface ImageSelectorListener {
        void showTitle(String title);

        void onImageChosen(String imagePath);

        void onImageSelected(String imagePath);

        void onImageDeselected(String imagePath);

        void onCameraCaptured(File imagePath);
    }

    private static final int COLUMNS = 4;

    private ImageSelectorListener listener;

    private final List<ImageItem2> images = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ImageSelectorListener makes this cast throw
        // ClassCastException.
        listener = (ImageSelectorListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new ImageAdapter());
        // The position indexes images directly because the adapter shows the list in the same
        // order.
        grid.setOnItemClickListener((parent, view, position, id) -> listener.onImageChosen(images.get(position).path));
        return grid;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter was set in onCreateView before the list was filled, so it must be told the
        // data changed.
        loadImages();
        ((BaseAdapter) ((GridView) view).getAdapter()).notifyDataSetChanged();
    }

    private void loadImages() {
        images.clear();
        // The column order fixes the indices read below: 0 is the file path, 1 the date added and
        // 2 the row id.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID};
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The resolver can return null, and the grid then stays empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String id = cursor.getString(2);
                // The first argument is a content URI string made of the external images URI, a
                // slash and the row id.
                images.add(new ImageItem2(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id, path,
                        cursor.getLong(1), id));
            }
        } finally {
            // Runs even if reading a row throws, so the cursor is always released.
            cursor.close();
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public ImageItem2 getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            // Each cell is a square one quarter of the screen width; on a 1080-pixel-wide screen
            // that is 270 by 270.
            int size = parent.getResources().getDisplayMetrics().widthPixels / COLUMNS;
            // Only a newly made view needs its scale type set, because recycled views keep
            // CENTER_CROP.
            if (view == null) {
                view = new ImageView(parent.getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setImageBitmap(decodeThumbnail(getItem(position).path, size));
            return view;
        }
    }

    /**
     * Reads only the bounds first, then picks the largest power-of-two sample that keeps both
     * sides at least size. For example, 4000 by 3000 with size 270 stops at sample 8 (500 by 375),
     * because 16 would give 250 by 187. A size of 0 or less leaves the sample at 1.
     */
    private static android.graphics.Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (size > 0 && options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
