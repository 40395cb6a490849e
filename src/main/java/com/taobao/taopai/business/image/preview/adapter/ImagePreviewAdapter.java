/*
 * Supplies the pages of a ViewPager, one full-screen PhotoView per MediaImage. Each page is loaded
 * from the image's regular path through ImageFacade, using options built once in the constructor.
 * A page gets the tap listener only if one was set before that page was created. Every page is
 * reported as changed, so a data-set change rebuilds all pages.
 */
package com.taobao.taopai.business.image.preview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.taopai.facade.ImageFacade;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.preview.view.PhotoView;
import com.taobao.taopai.business.image.preview.view.ImagePreviewView;

import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {

    private Context context;
    private List<MediaImage> images;
    private ImageOptions imageOptions;
    private ImagePreviewView.ViewTapListener tapListener;

    public ImagePreviewAdapter(Context context, List<MediaImage> images) {
        this.imageOptions = new ImageOptions.Builder().placeholder(0).build();
        this.context = context;
        this.images = images;
    }

    /**
     * Pages that already exist keep whatever listener they received when they were built.
     */
    public void setOnViewTapListener(ImagePreviewView.ViewTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page view itself is the key object returned, which is why isViewFromObject compares
        // by identity and destroyItem casts the object back to a View.
        String path = images.get(position).getRegularPath();
        PhotoView photoView = new PhotoView(context);
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(photoView);
        ImageFacade.loadImage(photoView, path, imageOptions);
        if (tapListener != null) {
            photoView.setOnViewTapListener(tapListener);
        }
        return photoView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page instead of
        // keeping cached ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
