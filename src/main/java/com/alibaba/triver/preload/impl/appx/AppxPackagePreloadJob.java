/*
 * Preload job named appx-preload that ignores its start params and period and returns whatever
 * AppxLoadUtils.loadAppx2Global produces; preLoad is marked @AppxJob(true).
 */
package com.alibaba.triver.preload.impl.appx;

import com.alibaba.triver.kit.api.preload.annotation.AppxJob;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.resource.TriverAppxResourcePackage;

import java.util.Map;

/**
 * Appx包预加载
 */
public class AppxPackagePreloadJob implements IPreloadJob<TriverAppxResourcePackage> {

    @Override
    @AppxJob(true)
    public TriverAppxResourcePackage preLoad(Map<String, Object> startParams, PreloadScheduler.PointType period) {
        return AppxLoadUtils.loadAppx2Global();
    }

    @Override
    public String getJobName() {
        return "appx-preload";
    }
}
