/*
 * A ViewPager adapter that shows one prebuilt PageItem view per page and loads that page's image
 * into its FeatureGPUImageView. Each instantiateItem gives the view a new stage from the bootstrap
 * on the shared session, adds the view, shows a loading overlay, then fetches the bitmap at the
 * size from ImageUtils2. Success stores the bitmap size on the item's MediaImage, sets the view's
 * ratio and image, and hides the overlay; failure shows a retry overlay whose button fetches
 * again. The overlay in rl_info_container is only shown for images not marked local. An optional
 * listener hears loading, loaded and failed events with the page position.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.util.ImageUtils2;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.session.SessionComponents;
import com.taobao.taopai.facade.ImageFacade;
import com.taobao.taopai.stage.StageOutput2;

import java.util.List;

public class MultipleEditAdapter extends PagerAdapter {

    private Context context;
    private Session session;
    private SessionComponents bootstrap;
    /**
     * The list is held, not copied; views come from these items rather than being inflated here,
     * and adapter positions index straight into it.
     */
    private List<ImageMultipleEditFragment.PageItem> items;
    private OnBitmapLoadListener bitmapLoadedListener;

    public MultipleEditAdapter(Context context, List<ImageMultipleEditFragment.PageItem> items, Session session, SessionComponents bootstrap) {
        this.context = context;
        this.items = items;
        this.session = session;
        this.bootstrap = bootstrap;
    }

    /**
     * onBitmapLoading and the first-load onBitmapLoaded are posted to views; failures and retry
     * successes are reported from the fetch callbacks with the item's index from indexOf.
     */
    public interface OnBitmapLoadListener{

        public void onBitmapLoaded(Bitmap bitmap, int position);

        public void onBitmapLoading(int position);

        public void onBitmapLoadFailed(int position);
    }

    public void setOnBitmapLoadedListener(OnBitmapLoadListener mOnBitmapLoadListener){
        this.bitmapLoadedListener = mOnBitmapLoadListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container,final int position) {

        // The PageItem owns its view, so after destroyItem removes it, a later instantiateItem
        // adds the same view back.
        final ImageMultipleEditFragment.PageItem item = items.get(position);
        final View itemView = item.itemView;
        final FeatureGPUImageView gpuImageView = item.getGpuImageView();
        final RelativeLayout infoContainer = (RelativeLayout) itemView.findViewById(R.id.rl_info_container);

        // A new stage is created and bound to the GPU view each time the page is instantiated, not
        // once per item.
        StageOutput2 compositor = bootstrap.createStage(session);
        // every shard bit set but 0x20000 (-131073 is ~(1 << 17))
        compositor.setLayer(-131073);

        gpuImageView.setCompositor(session, compositor);

        container.addView(itemView);

        // expanded tracks whether a bitmap is on the page: false while loading or after failure,
        // true after success.
        item.setExpanded(false);

        // Posted so the overlay and the loading callback run after instantiateItem returns and the
        // view is in the container.
        container.post(new Runnable() {
            @Override
            public void run() {
                showLoading(item, infoContainer);
                if(bitmapLoadedListener != null)
                    bitmapLoadedListener.onBitmapLoading(position);
            }
        });

        String path = item.image.getRegularPath();
        BitmapSize bitmapSize = ImageUtils2.getSize(context);
        // A drawable without a bitmap ends the callback here: the overlay stays, expanded stays
        // false, and no listener callback fires.
        ImageFacade.fetchBitmap(path, new ImageOptions.Builder().size(bitmapSize.getWidth(), bitmapSize.getHeight()).build()).subscribe((drawable) -> {
            final Bitmap bitmap = drawable.getBitmap();
            if(bitmap == null)
                return;
            item.setExpanded(true);
            item.image.setWidth(bitmap.getWidth());
            item.image.setHeight(bitmap.getHeight());
            // Ratio is width over height, so a 1080 by 1440 bitmap gives 0.75.
            gpuImageView.setRatio(1.0f * bitmap.getWidth() / bitmap.getHeight());
            gpuImageView.setImage(bitmap);
            gpuImageView.post(new Runnable() {
                @Override
                public void run() {
                    hideLoading(item, infoContainer);
                    if(bitmapLoadedListener != null)
                        bitmapLoadedListener.onBitmapLoaded(bitmap, position);
                }
            });
        },(err) -> {
            // The failure path reports the item's current index from indexOf, not the position
            // captured at instantiation.
            showLoadFailure(infoContainer, item);
            item.setExpanded(false);
            if(bitmapLoadedListener != null)
                bitmapLoadedListener.onBitmapLoadFailed(items.indexOf(item));
        });

        return itemView;
    }

    /**
     * Local images skip all of this. For remote ones it shows the retry button, failure icon and
     * message. A retry that fails calls this method again, so the button stays available for
     * further tries.
     */
    private void showLoadFailure(RelativeLayout container, ImageMultipleEditFragment.PageItem item) {
        if(container == null)
            return;
        if(item.image.isLocal()){
            return;
        }
        container.setVisibility(View.VISIBLE);

        TextView action = (TextView) container.findViewById(R.id.tv_action_btn);
        action.setVisibility(View.VISIBLE);

        ImageView icon = (ImageView) container.findViewById(R.id.tiv_icon);
        icon.setImageResource(R.drawable.taopai_image_edit_dowload_failed);

        final FeatureGPUImageView gpuImageView = item.getGpuImageView();
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = item.image.getRegularPath();
                BitmapSize bitmapSize = ImageUtils2.getSize(context);
                // The retry uses the same path and size options as the first load in
                // instantiateItem.
                ImageFacade.fetchBitmap(path, new ImageOptions.Builder().size(bitmapSize.getWidth(), bitmapSize.getHeight()).build()).subscribe((drawable) -> {
                    final Bitmap bitmap = drawable.getBitmap();
                    if(bitmap == null)
                        return;
                    item.image.setWidth(bitmap.getWidth());
                    item.image.setHeight(bitmap.getHeight());

                    // Unlike the first load, the retry reports onBitmapLoaded at once, before the
                    // image is set, and without posting.
                    item.setExpanded(true);
                    if(bitmapLoadedListener != null)
                        bitmapLoadedListener.onBitmapLoaded(bitmap, items.indexOf(item));
                    gpuImageView.setRatio(1.0f * bitmap.getWidth() / bitmap.getHeight());
                    gpuImageView.setImage(bitmap);
                    gpuImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading(item, container);
                        }
                    });
                },(err) -> {
                    showLoadFailure(container, item);
                    item.setExpanded(false);
                    if(bitmapLoadedListener != null)
                        bitmapLoadedListener.onBitmapLoadFailed(items.indexOf(item));
                });
            }
        });

        TextView info = (TextView)container.findViewById(R.id.tv_title);
        info.setText("图片加载失败，请重试");
        info.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the action button so retry cannot be tapped while a load is under way.
     */
    private void showLoading(ImageMultipleEditFragment.PageItem item, RelativeLayout container) {
        if(container == null)
            return;
        if(item.image.isLocal()){
            return;
        }
        container.setVisibility(View.VISIBLE);

        TextView action = (TextView) container.findViewById(R.id.tv_action_btn);
        action.setVisibility(View.GONE);

        ImageView icon = (ImageView) container.findViewById(R.id.tiv_icon);
        icon.setImageResource(R.drawable.taopai_image_edit_downloading);

        TextView info = (TextView)container.findViewById(R.id.tv_title);
        info.setText("图片加载中，请稍等");
        info.setVisibility(View.VISIBLE);
    }

    /**
     * Only remote images get the overlay hidden; for local images the container is never touched.
     */
    private void hideLoading(ImageMultipleEditFragment.PageItem item, RelativeLayout container){

        if(container == null)
            return;
        if(item.image.isLocal()){
            return;
        }

        container.setVisibility(View.GONE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the PageItem keeps it for the next instantiateItem.
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the item's view itself as the page key.
        return view == object;
    }

}
