/*
 * Renders one playlist category as a square, rounded cover with an optional usage badge over its
 * top-left corner and a name of up to two lines below. Sizes are fixed once at construction from
 * the screen width so that three items fit across. bindData then fills the views and replaces the
 * click handler on each bind, so a recycled view reports its latest position and item.
 */
package com.taobao.taopai.business.music.tab.songlist;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.preview.view.roundedimageview.RoundedImageView;
import com.taobao.taopai.business.music.base.ItemBinder;
import com.taobao.taopai.business.share.imgpicker.a.StorageUtils;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.container.edit.util.DrawableFactory;
import com.taobao.taopai.facade.ImageFacade;
import com.taobao.taopai.material.bean.MusicCategoryBean;

class MusicSongItemView extends LinearLayout implements ItemBinder<MusicCategoryBean> {

    private RoundedImageView mCoverIv;
    private TextView mNameTv;
    private TextView mUsingTv;
    private ItemClickListener mClickListener;
    /**
     * Side of the square cover and width of the name, in pixels, set once in initView.
     */
    private int mItemWidth;

    public MusicSongItemView(Context context, ItemClickListener itemClickListener) {
        super(context);
        mClickListener = itemClickListener;

        initView();
    }

    @Override
    public void bindData(int position, MusicCategoryBean item) {
        // The badge text is set even when the badge is hidden; a zero or negative count hides it.
        mUsingTv.setVisibility(item.useCount > 0 ? VISIBLE : GONE);
        mUsingTv.setText(getShowCount(item.useCount));

        ImageFacade.loadImage(mCoverIv, item.logoUrl);
        mNameTv.setText(item.name);

        // The listener given to the constructor must not be null, or taps will throw.
        setOnClickListener(v -> mClickListener.onItemClick(position, item));
    }

    /**
     * Counts below 10000 are shown whole with one suffix. Larger counts are divided by 10000 with
     * integer truncation and use another suffix, so 9999 shows 9999 while 25999 shows 2.
     */
    private String getShowCount(int useCount){
        String des;
        if(useCount < 10000) {
            des = useCount + getResources().getString(R.string.taopai_music_using_count);
        }else {
            int over = useCount / 10000;
            des = over + getResources().getString(R.string.taopai_music_using_count_over);
        }
        return des;
    }

    private void initView(){
        int padding = DensityUtil2.dp2px(getContext(),12);
        // Three items plus three paddings fill the screen width minus the recommendation right
        // padding. For example, a 1080 px screen, 45 px right padding and 36 px padding give (1080
        // - 45 - 108) / 3 = 309 px. The context must be an Activity.
        mItemWidth = (StorageUtils.getScreenWidth((Activity) getContext()) - (int)getResources().getDimension(R.dimen.taopai_music_recommend_right_padding) - padding * 3) / 3;

        // Padding is on the right only, so the gap follows each item, including the last.
        setPadding(0, 0, padding, 0);

        setOrientation(VERTICAL);
        FrameLayout coverContainer = new FrameLayout(getContext());
        // Width and height both equal mItemWidth, so the cover is square.
        addView(coverContainer, mItemWidth, mItemWidth);
        addCover(coverContainer);
        // The badge is added after the cover, so the FrameLayout draws it on top.
        addUsingCount(coverContainer);
        addName();
    }

    private void addCover(FrameLayout frameLayout){
        mCoverIv =new RoundedImageView(getContext());
        mCoverIv.setCornerRadius(DensityUtil2.dp2px(getContext(), 6));
        mCoverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameLayout.addView(mCoverIv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void addUsingCount(FrameLayout frameLayout){
        mUsingTv = new TextView(getContext());
        mUsingTv.setTextColor(0xffffffff);
        mUsingTv.setTextSize(12);
        mUsingTv.setSingleLine();
        mUsingTv.setGravity(Gravity.CENTER_VERTICAL);
        mUsingTv.setPadding(StorageUtils.dp2px(getContext(),4),0,StorageUtils.dp2px(getContext(),4),0);
        mUsingTv.setBackgroundDrawable(DrawableFactory.createRoundRect(StorageUtils.dp2px(getContext(),10), getResources().getColor(R.color.taopai_music_list_use_num_color)));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            StorageUtils.dp2px(getContext(),20));
        // The badge is 20 dp tall and sits 5 dp in from the top-left; the 20 dp right margin
        // limits how far a long count can stretch.
        params.leftMargin = params.topMargin = StorageUtils.dp2px(getContext(),5);
        params.rightMargin = StorageUtils.dp2px(getContext(),20);

        frameLayout.addView(mUsingTv,params);
    }

    private void addName(){
        mNameTv = new TextView(getContext());
        mNameTv.setTextColor(0xffffffff);
        mNameTv.setTextSize(14);
        mNameTv.setMaxLines(2);
        mNameTv.setEllipsize(TextUtils.TruncateAt.END);

        // The name is exactly as wide as the cover, so long names wrap within the column and are
        // ellipsized after two lines.
        LayoutParams params = new LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = StorageUtils.dp2px(getContext(),8);
        addView(mNameTv,params);
    }
}
