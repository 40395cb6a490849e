/*
 * Checks, downloads and locates plugin packages on device storage. isAvailable and getInstallPath
 * both build a location from the plugin's package URL under the install root directory: one tests
 * whether it exists, the other returns it. downloadApp blocks while the transport service fetches
 * the package, then unzips it into a path derived from the URL, making up to three attempts.
 * downloadAppAsync runs downloadApp on the urgent-display executor and reports the outcome to the
 * caller's statistics object and the plugin tracker.
 */
package com.alibaba.triver.resource;

import android.app.Application;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.triver.utils.PluginPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PluginResourceImpl implements PluginResourceDelegate {

    public PluginResourceImpl() {
    }

    @Override
    public boolean isAvailable(PluginModel pluginModel) {
        // Without a package URL there is no install directory name to derive, so the plugin counts
        // as unavailable.
        if (pluginModel == null || TextUtils.isEmpty(pluginModel.getPackageUrl())) {
            return false;
        }

        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        String fileName = PluginPaths.getInstallDirName(pluginModel.getPackageUrl());
        File file = new File(PluginPaths.getInstallRootDir(context), fileName);
        return file.exists();
    }

    @Override
    public String downloadApp(final PluginModel pluginModel) {
        if (pluginModel == null) {
            return "";
        }

        // The pre-decrement gives exactly three attempts: retriedTime becomes 2, 1, 0, and -1 ends
        // the loop. The log below prints attempt numbers 1, 2 and 3 as 3 - retriedTime.
        int retriedTime = 3;
        while (--retriedTime >= 0) {
            RVTransportService rvTransportService = RVProxy.get(RVTransportService.class);
            RVDownloadRequest downloadRequest = new RVDownloadRequest();
            downloadRequest.setDownloadUrl(pluginModel.getPackageUrl());
            downloadRequest.setDownloadDir(PluginPaths.getDownloadDir(RVProxy.get(RVEnvironmentService.class).getApplicationContext()));
            try {
                // A fresh latch and result map are made for each attempt. Each callback below
                // counts the latch down once on finish, failure or cancel, and the map carries the
                // finished file path back to this waiting thread.
                final CountDownLatch latch = new CountDownLatch(1);
                final Map<String, String> downloadedPluginPaths = new HashMap<>();
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), "plugin download resource the " + (3-retriedTime) + " time(s).");
                rvTransportService.addDownload(downloadRequest, new RVDownloadCallback() {
                    @Override
                    public void onProgress(String url, int percent) {
                    }

                    @Override
                    public void onCancel(String url) {
                        RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_CANCELED", String.valueOf(0), url, pluginModel.getAppId(), null, null);
                        latch.countDown();
                    }

                    @Override
                    public void onFinish(@Nullable String path) {
                        // A null path is stored too; the emptiness check below treats it like no
                        // result.
                        downloadedPluginPaths.put(pluginModel.getAppId(), path);
                        latch.countDown();
                    }

                    @Override
                    public void onFailed(String url, int errorCode, String allowRetry) {
                        RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_FAILED", String.valueOf(errorCode), allowRetry, pluginModel.getAppId(), null, null);
                        latch.countDown();
                    }

                    @Override
                    public void onPrepare(String url) {
                        //do nothing
                    }
                });
                // Waits at most 15 seconds and ignores whether the latch reached zero. After a
                // timeout the map is still empty, so the attempt is logged as a download error and
                // the loop tries again.
                latch.await(15000L, TimeUnit.MILLISECONDS);

                String tempPluginStorePath = downloadedPluginPaths.get(pluginModel.getAppId());
                // Only a non-empty path goes on to extraction; cancel and failure leave the map
                // without an entry.
                if (!TextUtils.isEmpty(tempPluginStorePath)) {
                    File tempPluginPackage = new File(tempPluginStorePath);
                    InputStream inputStream = new FileInputStream(tempPluginPackage);


                    String pluginPath = PluginPaths.getUnzipPath(pluginModel.getPackageUrl());
                    ZipUtils.unZip(inputStream, pluginPath);
                    // The downloaded archive is only marked for deletion at JVM exit, and the
                    // unzip path is returned as the success result.
                    tempPluginPackage.deleteOnExit();
                    return pluginPath;
                }
                RVLogger.e(RVLogger.makeLogTag("TriverRes"), "download error");
            }  catch (InterruptedException e) {
                RVLogger.w(Log.getStackTraceString(e));
                RVLogger.e(RVLogger.makeLogTag("TriverRes"), "io is wrong");
            } catch (IOException e) {
                RVLogger.w(Log.getStackTraceString(e));
                RVLogger.e(RVLogger.makeLogTag("TriverRes"), "io is wrong");
            } catch (Throwable tr) {
                RVLogger.w(Log.getStackTraceString(tr));
                RVLogger.e(RVLogger.makeLogTag("TriverRes"), "io is wrong");
            }
        }
        // An empty string reports failure after all attempts, the same value returned for a null
        // model.
        return "";
    }

    @Override
    public String downloadAppAsync(final PluginModel pluginModel, final BasePreStat preStat) {
        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        executorService.getExecutor(ExecutorType.URGENT_DISPLAY).execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(downloadApp(pluginModel))) {
                    preStat.onDownloadFailed(pluginModel, 1, "basic download failed");
                    PluginTracker.trackDownloadResult(pluginModel, false, false, "", "", "HTTP_FAILED");
                } else {
                    preStat.onDownloadSuccess(pluginModel);
                    PluginTracker.trackDownloadResult(pluginModel, true, false, "", "", "");
                }
            }
        });
        return null;
    }

    @Override
    public String getInstallPath(PluginModel pluginModel) {
        // A missing model or package URL gives null. Otherwise the path is returned whether or not
        // the directory exists, unlike isAvailable.
        if (pluginModel == null || TextUtils.isEmpty(pluginModel.getPackageUrl())) {
            return null;
        }
        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        String fileName = PluginPaths.getInstallDirName(pluginModel.getPackageUrl());
        File file = new File(PluginPaths.getInstallRootDir(context), fileName);
        return file.getAbsolutePath();
    }
}
