/*
 * Supplies a fixed number of ImagePageFragment pages to a ViewPager and keeps a
 * position-to-fragment map so callers can reach the live fragment of a page. getItem reuses a
 * cached fragment or creates one. instantiateItem overwrites the cache with what the pager
 * actually shows, and destroyItem drops the entry and notifies the optional callback.
 */
package com.taobao.taopai.business.image.edit;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.ArrayMap;
import android.view.ViewGroup;

import com.taobao.taopai.business.common.model.TaopaiParams;

import java.util.Map;

public class ImagePageAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixed at construction; changing the image list afterwards does not change the page count.
     */
    private int mCount;
    private Map<Integer, Fragment> mFragmentMaps;
    private TaopaiParams mParams;
    ImagePageStateCallback stateCallback;

    public ImagePageAdapter(FragmentManager fm, TaopaiParams params, int count) {
        super(fm);
        mCount = count;
        mParams = params;
        mFragmentMaps = new ArrayMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragmentMaps.get(position) == null) {
            Fragment fragment = ImagePageFragment.newInstance(position, mParams);
            mFragmentMaps.put(position, fragment);
            return fragment;
        } else {
            return mFragmentMaps.get(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager may hand back a fragment restored from saved state without calling getItem,
        // so cache whatever it shows.
        Object item = super.instantiateItem(container, position);
        mFragmentMaps.put(position, (Fragment) item);
        return item;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager discard and re-create every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The callback fires only when a cached entry was actually removed.
        if (mFragmentMaps.get(position) != null) {
            mFragmentMaps.remove(position);
            if (stateCallback != null) {
                stateCallback.onDestroyItem(position);
            }
        }
    }

    public void registerImagePagerStateCallback(ImagePageStateCallback callback) {
        stateCallback = callback;
    }

    public void unRegisterImagePagerStateCallback() {
        stateCallback = null;
    }

    public interface ImagePageStateCallback {
        void onDestroyItem(int position);
    }
}
