package com.taobao.taopai.business.image.effect;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taopai.business.image.effect.crop.Tracker;

/**
 * The default image-page tracker: each click goes out as a button click on its page.
 */
public class StatsTracker implements Tracker {

    @Override
    public void trackClick(String page, String name, String... args) {
        TBS.Adv.ctrlClicked(page, CT.Button, name, args);
    }
}
