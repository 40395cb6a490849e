/*
 * Sets up the Phenix image loader and the Pexode decoder, then the image strategy layer and URL
 * image views. Order matters: the disk cache is set up between with and build, and Pexode's byte
 * pool comes from the already built Phenix instance.
 */
package com.taobao.live4anchor.init.job;

import anetwork.channel.monitor.Monitor;
import anetwork.channel.monitor.speed.NetworkSpeed;

import com.alibaba.android.initscheduler.IInitJob;
import com.taobao.pexode.Pexode;
import com.taobao.pexode.decoder.APngDecoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.phenix.compat.Alivfs4Phenix;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.image.IImageStrategySupport;
import com.taobao.tao.image.ImageInitBusinss;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class PhenixInitJob implements IInitJob {
    public PhenixInitJob() {
    }

    @Override
    public void execute(String s) {
        Phenix.instance().with(SystemUtils.sApplication);
        Alivfs4Phenix.setupDiskCache();
        Phenix.instance().build();
        Pexode.installDecoder(new APngDecoder());
        Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());
        Pexode.prepare(SystemUtils.sApplication);
        // WebP support is checked once, here, and needs both plain and alpha WebP; the captured
        // value is returned on every later isSupportWebP call.
        final boolean isWebPSupported = Pexode.canSupport(DefaultMimeTypes.WEBP) && Pexode.canSupport(DefaultMimeTypes.WEBP_A);
        ImageInitBusinss.newInstance(SystemUtils.sApplication, new IImageStrategySupport() {
            public boolean isSupportWebP() {
                return isWebPSupported;
            }

            public boolean isNetworkSlow() {
                // Unlike WebP support, network speed is read again on each call.
                return Monitor.getNetworkSpeed() == NetworkSpeed.Slow;
            }

            // Every config lookup returns the caller's default, ignoring group and key.
            public String getConfigString(String group, String key, String defaultValue) {
                return defaultValue;
            }
        });
        ImageInitBusinss.getInstance().notifyConfigsChange();
        TUrlImageView.registerActivityCallback(SystemUtils.sApplication);
    }
}
