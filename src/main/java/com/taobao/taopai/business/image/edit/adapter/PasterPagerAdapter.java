/*
 * Builds one ViewPager page per PasterGroup. Each page inflates a grid layout holding a
 * four-column RecyclerView with spacing from dimension resources and a StickerAdapter over that
 * group's pasters. A tap on a sticker is turned back into its Paster and passed to the
 * OnPasterClickListener. Pages are inflated again every time they are instantiated.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.business.image.edit.view.GridItemDecoration;

import java.util.List;

public class PasterPagerAdapter extends PagerAdapter {

    private Context context;
    private List<PasterGroup> pasterGroups;
    private OnPasterClickListener pasterClickListener;

    public PasterPagerAdapter(Context context, List<PasterGroup> pasterGroups) {
        this.context = context;
        this.pasterGroups = pasterGroups;
    }

    public interface OnPasterClickListener {
        public void onPasterClick(Paster paster);
    }

    public void setOnPasterClickListener(OnPasterClickListener l){
        this.pasterClickListener = l;
    }

    @Override
    public int getCount() {
        return pasterGroups.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PasterGroup pasterGroup = pasterGroups.get(position);

        View pagerItemView = LayoutInflater.from(context).inflate(R.layout.taopai_paster_grid, container, false);
        RecyclerView recyclerView = (RecyclerView) pagerItemView.findViewById(R.id.recycler);

        recyclerView.setHasFixedSize(true);

        // Four columns, so a group of 10 pasters lays out in rows of 4, 4 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        Resources resources = context.getResources();
        int horizontalSpace = resources.getDimensionPixelSize(R.dimen.taopai_pissarro_paster_grid_horizontal_spacing);
        int verticalSpace = resources.getDimensionPixelSize(R.dimen.taopai_pissarro_paster_grid_vertical_spacing);
        recyclerView.addItemDecoration(new GridItemDecoration(horizontalSpace, verticalSpace));

        StickerAdapter adapter = new StickerAdapter(context, pasterGroup.getList());
        recyclerView.setAdapter(adapter);
        // The click position comes from StickerAdapter's view holder, so getPaster resolves it
        // within this page's group only.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at click time, so setting it after pages exist still takes
                // effect.
                if(pasterClickListener != null){
                    pasterClickListener.onPasterClick(adapter.getPaster(position));
                }
            }
        });
        container.addView(pagerItemView);
        // The inflated view is returned as the page key, which the identity check in
        // isViewFromObject depends on.
        return pagerItemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
