/*
 * A single guide page that shows one remote image chosen by its page index. The index is set
 * through initData before the fragment is attached. It is written out in onSaveInstanceState and
 * read back in onCreate, so an instance the system rebuilds with the empty constructor shows the
 * same image.
 */
package com.taobao.tblive_opensdk.publish4.livevideo.guide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tblive_opensdk.R;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class LiveVideoGuideItemFragment extends Fragment {
    /**
     * Set through initData and kept in the saved state, so a page the system recreates keeps its
     * index.
     */
    int mPosition;
    private TUrlImageView mGuideView;

    private View mRoot;

    private ViewPager mPager;

    /**
     * The public no-argument constructor lets the fragment framework recreate the page. The index
     * then comes only from the saved state.
     */
    public LiveVideoGuideItemFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The fallback is the current mPosition, so a missing key keeps whatever initData set,
            // which is 0 on a fresh instance.
            mPosition = savedInstanceState.getInt("guide_position", mPosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("guide_position", mPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates with the fragment's context and attachToRoot false, because the ViewPager adds
        // the returned view itself.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_fragment_guide, container, false);
        mGuideView = (TUrlImageView) mRoot.findViewById(R.id.guide_image);

        // Each index from 0 to 4 maps to one fixed image URL. Any other index leaves the image
        // view without a URL.
        switch (mPosition) {
            case 0:
                mGuideView.asyncSetImageUrl("https://img.alicdn.com/imgextra/i4/O1CN010h2VVZ25IQNhirsWd_!!6000000007503-2-tps-1073-1650.png");
                break;
            case 1:
                mGuideView.asyncSetImageUrl("https://img.alicdn.com/imgextra/i3/O1CN01dqXoXC29BKiMsPqkO_!!6000000008029-2-tps-1073-1650.png");
                break;
            case 2:
                mGuideView.asyncSetImageUrl("https://img.alicdn.com/imgextra/i4/O1CN01duqVhF1ntpeEe9W64_!!6000000005148-2-tps-1073-1650.png");
                break;
            case 3:
                mGuideView.asyncSetImageUrl("https://img.alicdn.com/imgextra/i1/O1CN01JQY3gU29FufnLWO1q_!!6000000008039-2-tps-1073-1650.png");
                break;
            case 4:
                mGuideView.asyncSetImageUrl("https://img.alicdn.com/imgextra/i1/O1CN01DSYpXv1N2zwydf9wI_!!6000000001513-2-tps-1073-1650.png");
                break;
        }
        return mRoot;
    }

    /**
     * Must be called before onCreateView runs, because that method reads mPosition once to pick
     * the image.
     */
    public void initData(int position) {
        mPosition = position;
    }


    public void setPager(ViewPager pager) {
        mPager = pager;
    }
}
