/*
 * Sends telemetry events from playback and live publishing to a reporting endpoint as JSON POST
 * requests. Each public report method builds the endpoint URL and a small holder object on the
 * caller's thread. It then queues a task on one shared single-thread executor, which gathers any
 * device data it needs, serialises the holder to JSON, posts it with OkHttp and logs the reply
 * body on success. A static flag is raised when a report is queued and lowered when a task ends,
 * and StopReport reads it to decide whether it may shut the executor down. The executor is created
 * lazily, and the next report recreates it after a shutdown.
 */
package com.garbeto.rtc.common;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReportModule {

    /**
     * Placeholders are filled in argument order: event path, UTC timestamp, SDK version, OS
     * version, reporter and device id. The digit after each percent sign is a minimum field width,
     * not an argument index, so a value shorter than that width is left-padded with spaces. None
     * of the values are URL-encoded before substitution.
     */
    private static final String REPORT_URL    =
            "http://pstat.report.example/%1s?Version=1.0&Timestamp=%2s&ReporterVersion=%3s&OSVersion=%4s&Reporter=%5s&Guid=%6s";

    /**
     * Relative event paths, substituted into the first placeholder of REPORT_URL, one per public
     * report method.
     */
    private static final String PLAYSTREAMRESULT    =
            "Lcloud/User/PlayStreamResult";
    private static final String PLAYSCHEDULESUCCESS = "Lcloud/User/PlayScheduleSuccess";
    private static final String PLAYSCHEDULEFAIL = "Lcloud/User/PlayScheduleFail";
    private static final String PLAYSTATUSTIMER = "Lcloud/User/PlayStatusTimer";
    private static final String STARTLIVESUCCESS = "Lcloud/User/StartLiveSuccess";
    private static final String STARTLIVEFAIL = "Lcloud/User/StartLiveFail";
    private static final String LIVESTATUSTIMER = "Lcloud/User/LiveStatusTimer";

    /**
     * Shared by every report method. Its single thread sends reports one at a time, in the order
     * they were queued. It is null until the first report and again after StopReport clears it.
     */
    private static ExecutorService sReportThreadPool = null;
    /**
     * Set to true on the caller's thread just before a task is queued. The worker sets it to false
     * when a task finishes, whether or not the request succeeded. StopReport skips shutdown while
     * it is true.
     */
    private static boolean sInReporting = false;

    /**
     * Builds the full endpoint URL for one event. It is stamped with the current time, so the URL
     * carries when the report was prepared, not when the event happened.
     */
    private static String getReportUrl(String relativePath, String sdkversion, String reporter,
            String deviceid) {
        TimeZone     tz     = TimeZone.getTimeZone("UTC");
        // A formatter is created per call, so concurrent callers never share a SimpleDateFormat,
        // which is not thread-safe. The quoted T and Z are literal text, and setting the UTC zone
        // makes the clock fields match that Z.
        DateFormat   df     = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        df.setTimeZone(tz);
        String       nowAsISO = df.format(new Date());
        String       osVer = CommonUtils.getOsVersion();
        // A null device id becomes an empty string, so the Guid parameter never reads "null".
        return String.format(REPORT_URL, relativePath,
                nowAsISO, sdkversion, osVer, reporter, deviceid == null ? "" : deviceid);
    }

    /**
     * Built on the caller's thread and sent as the User-Agent header of every report, in the form
     * device::<manufacturer>  <model>  <device>|system::<os>|version::<app version>, with two
     * spaces between the Build fields.
     */
    private static String getUserAgent(Context cxt) {
        String deviceInfo = Build.MANUFACTURER + "  " + Build.MODEL + "  " + Build.DEVICE;
        String deviceSystem = CommonUtils.getOsVersion();
        String appVersion = CommonUtils.getAppVersionName(cxt);
        return "device::" + deviceInfo + "|system::" + deviceSystem + "|version::" + appVersion;
    }

    // Converts a little-endian packed IPv4 address into dotted notation
    private static String intToIp(int paramInt) {
        return (paramInt & 0xFF) + "." + (0xFF & paramInt >>> 8) + "." + (0xFF & paramInt >>> 16) + "."
                + (0xFF & paramInt >>> 24);
    }

    /**
     * Reads the first and second DNS servers from the Wi-Fi DHCP info and returns them as
     * "a.b.c.d;e.f.g.h". It returns an empty string when no WifiManager service is available. It
     * is called only from queued tasks, so it runs on the executor thread.
     */
    private static String getDnsInfo(Context cxt) {
        String dnsInfo = "";

        WifiManager wifi = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            DhcpInfo dhcpInfo = wifi.getDhcpInfo();
            // A zero value prints as 0.0.0.0.
            dnsInfo = intToIp(dhcpInfo.dns1) + ";" + intToIp(dhcpInfo.dns2);
        }

        return dnsInfo;
    }

    /**
     * Resolves a host name to its textual IP address, blocking the calling thread during the
     * lookup. On UnknownHostException it prints the trace and returns an empty string.
     */
    private static String GetInetAddress(String host){
        String IPAddress = "";
        InetAddress ReturnStr;
        try {
            ReturnStr = InetAddress.getByName(host);
            IPAddress = ReturnStr.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return IPAddress;
    }

    /**
     * Reports how one playback attempt went: stream identity, play address and whichever of the
     * three event timestamps are known. The method returns at once, and the POST happens later on
     * the report executor.
     */
    public static void PlayStreamResult(Context cxt, String sdkversion, String reporter, String deviceid, String SessionId, int AppId, String StreamName, String StreamId, final String PlayAddr, long StartPlayEvent, long ObservedVideoEvent, long EndPlayEvent) {
        final String reporturl =  getReportUrl(PLAYSTREAMRESULT, sdkversion, reporter, deviceid);
        final PlayStreamResultInfo playStreamResultInfo = new PlayStreamResultInfo();
        playStreamResultInfo.SessionId = SessionId;
        playStreamResultInfo.AppId = AppId;
        playStreamResultInfo.StreamName = StreamName;
        playStreamResultInfo.StreamId = StreamId;
        playStreamResultInfo.PlayAddr = PlayAddr;
        // A timestamp of -1 leaves its key out. For example, start 1000, observed video -1 and end
        // 3000 produce {"StartPlayEvent":1000,"EndPlayEvent":3000}. If all three are -1, the
        // object is empty.
        playStreamResultInfo.PlayEventTimestamps = new JSONObject();
        if (StartPlayEvent != -1) {
            playStreamResultInfo.PlayEventTimestamps.put("StartPlayEvent", StartPlayEvent);
        }
        if (ObservedVideoEvent != -1) {
            playStreamResultInfo.PlayEventTimestamps.put("ObservedVideoEvent", ObservedVideoEvent);
        }
        if (EndPlayEvent != -1) {
            playStreamResultInfo.PlayEventTimestamps.put("EndPlayEvent", EndPlayEvent);
        }

        // Recreates the executor if StopReport nulled it or it was shut down. Otherwise the
        // running one is reused, so reports stay queued in order behind each other.
        if (sReportThreadPool == null || sReportThreadPool.isShutdown()) {
            sReportThreadPool = Executors.newFixedThreadPool(1);
        }

        // Raised before the task is queued, so a StopReport call made right after this method
        // finds a report pending and leaves the executor alone.
        sInReporting = true;
        // Built here on the caller's thread and captured by the task as a final local.
        final String userAgent = getUserAgent(cxt);

        sReportThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A fresh OkHttpClient is created per report. The execute() call below blocks, but
                // only the executor thread waits on it.
                OkHttpClient okHttpClient = new OkHttpClient();

                final JSONObject params = new JSONObject();
                try {
                    params.put("SessionId", playStreamResultInfo.SessionId);
                    params.put("AppId", playStreamResultInfo.AppId);
                    params.put("StreamName", playStreamResultInfo.StreamName);
                    params.put("StreamId", playStreamResultInfo.StreamId);
                    params.put("PlayAddr", playStreamResultInfo.PlayAddr);
                    // The nested JSONObject is embedded as an object rather than a string, so the
                    // body carries PlayEventTimestamps as real JSON.
                    params.put("PlayEventTimestamps", playStreamResultInfo.PlayEventTimestamps);

                    // The charset in the media type makes OkHttp encode the JSON text as UTF-8.
                    RequestBody body =  RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());

                    Request request = new Request.Builder()
                            .url(reporturl)
                            .header("User-Agent", userAgent)
                            .post(body)
                            .build();

                    // Blocks this worker until the server answers or the call throws. A network
                    // failure lands in the catch below, and the report is dropped without a retry.
                    Response response = okHttpClient.newCall(request).execute();

                    // Only a 2xx reply is read; its body text goes to the debug log, and other
                    // replies are ignored.
                    if (response.isSuccessful()) {
                        final String res = response.body().string();
                        if (res != null) {
                            LiveRtpLog.d(res);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, from building the request to reading the reply, is printed and
                    // swallowed, so the task still reaches the flag reset below.
                    e.printStackTrace();
                }

                // Cleared after every attempt, successful or not, which lets a later StopReport
                // shut the executor down.
                sInReporting = false;
            }
        });
    }

    /**
     * Reports that scheduling a play succeeded, sending the session, app id, stream name and the
     * device's Wi-Fi DNS servers.
     */
    public static void PlayScheduleSuccess(Context cxt, String sdkversion, String reporter, String deviceid, String SessionId, int AppId, String StreamName) {
        final String reporturl =  getReportUrl(PLAYSCHEDULESUCCESS, sdkversion, reporter, deviceid);
        final PlayScheduleSuccessInfo playScheduleSuccessInfo = new PlayScheduleSuccessInfo();
        playScheduleSuccessInfo.SessionId = SessionId;
        playScheduleSuccessInfo.AppId = AppId;
        playScheduleSuccessInfo.StreamName = StreamName;

        if (sReportThreadPool == null || sReportThreadPool.isShutdown()) {
            sReportThreadPool = Executors.newFixedThreadPool(1);
        }

        sInReporting = true;
        final String userAgent = getUserAgent(cxt);
        // The context is copied into a final local so the anonymous task can use it for the DNS
        // lookup on the worker thread.
        final Context ctx = cxt;

        sReportThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();

                final JSONObject params = new JSONObject();
                try {
                    // Filled inside the try, so an exception while reading DHCP data skips the
                    // whole report rather than sending it without DNS.
                    playScheduleSuccessInfo.DNS = getDnsInfo(ctx);

                    params.put("SessionId", playScheduleSuccessInfo.SessionId);
                    params.put("AppId", playScheduleSuccessInfo.AppId);
                    params.put("StreamName", playScheduleSuccessInfo.StreamName);
                    params.put("DNS", playScheduleSuccessInfo.DNS);

                    RequestBody body =  RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());

                    Request request = new Request.Builder()
                            .url(reporturl)
                            .header("User-Agent", userAgent)
                            .post(body)
                            .build();

                    Response response = okHttpClient.newCall(request).execute();

                    if (response.isSuccessful()) {
                        final String res = response.body().string();
                        if (res != null) {
                            LiveRtpLog.d(res);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sInReporting = false;
            }
        });
    }

    /**
     * Follows the same flow as PlayScheduleSuccess and adds the caller's failure reason, which is
     * sent unchanged as FailReason.
     */
    public static void PlayScheduleFail(Context cxt, String sdkversion, String reporter, String deviceid, String SessionId, int AppId, String StreamName, String FailReason) {
        final String reporturl =  getReportUrl(PLAYSCHEDULEFAIL, sdkversion, reporter, deviceid);
        final PlayScheduleFailInfo playScheduleFailInfo = new PlayScheduleFailInfo();
        playScheduleFailInfo.SessionId = SessionId;
        playScheduleFailInfo.AppId = AppId;
        playScheduleFailInfo.StreamName = StreamName;
        playScheduleFailInfo.FailReason = FailReason;

        if (sReportThreadPool == null || sReportThreadPool.isShutdown()) {
            sReportThreadPool = Executors.newFixedThreadPool(1);
        }

        sInReporting = true;
        final String userAgent = getUserAgent(cxt);
        final Context ctx = cxt;

        sReportThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();

                final JSONObject params = new JSONObject();
                try {
                    // The DNS servers are read on the worker thread, as in the success report, so
                    // a failure here also drops the report.
                    playScheduleFailInfo.DNS = getDnsInfo(ctx);

                    params.put("SessionId", playScheduleFailInfo.SessionId);
                    params.put("AppId", playScheduleFailInfo.AppId);
                    params.put("StreamName", playScheduleFailInfo.StreamName);
                    params.put("DNS", playScheduleFailInfo.DNS);
                    params.put("FailReason", playScheduleFailInfo.FailReason);

                    RequestBody body =  RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());

                    Request request = new Request.Builder()
                            .url(reporturl)
                            .header("User-Agent", userAgent)
                            .post(body)
                            .build();

                    Response response = okHttpClient.newCall(request).execute();

                    if (response.isSuccessful()) {
                        final String res = response.body().string();
                        if (res != null) {
                            LiveRtpLog.d(res);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sInReporting = false;
            }
        });
    }

    /**
     * Periodic playback status report carrying stream identity, play address and the caller's
     * block count. Unlike the schedule reports, its task gathers no device data.
     */
    public static void PlayStatusTimer(Context cxt, String sdkversion, String reporter, String deviceid, String SessionId, int AppId, String StreamName, String StreamId, final String PlayAddr, final int BlockCount) {
        final String reporturl =  getReportUrl(PLAYSTATUSTIMER, sdkversion, reporter, deviceid);
        final PlayStatusTimerInfo playStatusTimerInfo = new PlayStatusTimerInfo();
        playStatusTimerInfo.SessionId = SessionId;
        playStatusTimerInfo.AppId = AppId;
        playStatusTimerInfo.StreamName = StreamName;
        playStatusTimerInfo.StreamId = StreamId;
        playStatusTimerInfo.PlayAddr = PlayAddr;
        playStatusTimerInfo.BlockCount = BlockCount;

        if (sReportThreadPool == null || sReportThreadPool.isShutdown()) {
            sReportThreadPool = Executors.newFixedThreadPool(1);
        }

        sInReporting = true;
        final String userAgent = getUserAgent(cxt);

        sReportThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();

                final JSONObject params = new JSONObject();
                try {
                    params.put("SessionId", playStatusTimerInfo.SessionId);
                    params.put("AppId", playStatusTimerInfo.AppId);
                    params.put("StreamName", playStatusTimerInfo.StreamName);
                    params.put("StreamId", playStatusTimerInfo.StreamId);
                    params.put("PlayAddr", playStatusTimerInfo.PlayAddr);
                    params.put("BlockCount", playStatusTimerInfo.BlockCount);

                    RequestBody body =  RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());

                    Request request = new Request.Builder()
                            .url(reporturl)
                            .header("User-Agent", userAgent)
                            .post(body)
                            .build();

                    Response response = okHttpClient.newCall(request).execute();

                    if (response.isSuccessful()) {
                        final String res = response.body().string();
                        if (res != null) {
                            LiveRtpLog.d(res);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sInReporting = false;
            }
        });
    }

    /**
     * Reports a successful live start. Besides the caller's stream, camera and upload-server
     * values, the worker gathers app version, network type, memory and CPU descriptions, and DNS
     * servers just before sending. Those values therefore reflect the moment the task runs, not
     * the moment of the call.
     */
    public static void StartLiveSuccess(Context cxt, String sdkversion, String reporter, String deviceid, final String SessionId, final int AppId, final String StreamName, final String UploadServerAddr, String CameraName) {
        final String reporturl =  getReportUrl(STARTLIVESUCCESS, sdkversion, reporter, deviceid);
        final StartLiveSuccessInfo startLiveSuccessInfo = new StartLiveSuccessInfo();
        startLiveSuccessInfo.SessionId = SessionId;
        startLiveSuccessInfo.AppId = AppId;
        startLiveSuccessInfo.StreamName = StreamName;
        startLiveSuccessInfo.CameraName = CameraName;
        startLiveSuccessInfo.UploadServerAddr = UploadServerAddr;

        if (sReportThreadPool == null || sReportThreadPool.isShutdown()) {
            sReportThreadPool = Executors.newFixedThreadPool(1);
        }

        sInReporting = true;
        final String userAgent = getUserAgent(cxt);
        final Context ctx = cxt;

        sReportThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();

                final JSONObject params = new JSONObject();
                try {
                    // If any of these helper calls throws, the catch below aborts the whole
                    // report.
                    startLiveSuccessInfo.AppVersion = ReporterUtils.getVersionName(ctx);
                    startLiveSuccessInfo.NetworkName =  ReporterUtils.getNetworkType(ctx);
                    startLiveSuccessInfo.MemoryInfo = ReporterUtils.getMemoryMessage(ctx);
                    startLiveSuccessInfo.CpuInfo = ReporterUtils.getCpuInfo();
                    startLiveSuccessInfo.DNS = getDnsInfo(ctx);

                    params.put("SessionId", startLiveSuccessInfo.SessionId);
                    params.put("AppId", startLiveSuccessInfo.AppId);
                    params.put("StreamName", startLiveSuccessInfo.StreamName);
                    params.put("AppVersion", startLiveSuccessInfo.AppVersion);
                    params.put("NetworkName", startLiveSuccessInfo.NetworkName);
                    params.put("MemoryInfo", startLiveSuccessInfo.MemoryInfo);
                    params.put("CpuInfo", startLiveSuccessInfo.CpuInfo);
                    params.put("CameraName", startLiveSuccessInfo.CameraName);
                    params.put("DNS", startLiveSuccessInfo.DNS);
                    params.put("UploadServerAddr", startLiveSuccessInfo.UploadServerAddr);

                    RequestBody body =  RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());

                    Request request = new Request.Builder()
                            .url(reporturl)
                            .header("User-Agent", userAgent)
                            .post(body)
                            .build();

                    Response response = okHttpClient.newCall(request).execute();

                    if (response.isSuccessful()) {
                        final String res = response.body().string();
                        if (res != null) {
                            LiveRtpLog.d(res);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sInReporting = false;
            }
        });
    }

    /**
     * Failure counterpart of StartLiveSuccess: the same device fields plus FailReason.
     */
    public static void StartLiveFail(Context cxt, String sdkversion, String reporter, String deviceid, final String SessionId, final int AppId, final String StreamName, final String UploadServerAddr, final String FailReason, String CameraName) {
        final String reporturl =  getReportUrl(STARTLIVEFAIL, sdkversion, reporter, deviceid);
        final StartLiveFailInfo startLiveFailInfo = new StartLiveFailInfo();
        startLiveFailInfo.SessionId = SessionId;
        startLiveFailInfo.AppId = AppId;
        startLiveFailInfo.StreamName = StreamName;
        startLiveFailInfo.CameraName = CameraName;
        startLiveFailInfo.UploadServerAddr = UploadServerAddr;
        startLiveFailInfo.FailReason = FailReason;

        if (sReportThreadPool == null || sReportThreadPool.isShutdown()) {
            sReportThreadPool = Executors.newFixedThreadPool(1);
        }

        sInReporting = true;
        final String userAgent = getUserAgent(cxt);
        final Context ctx = cxt;

        sReportThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();

                final JSONObject params = new JSONObject();
                try {
                    // Device fields are collected on the worker thread and sent under the same
                    // keys as in StartLiveSuccess.
                    startLiveFailInfo.AppVersion = ReporterUtils.getVersionName(ctx);
                    startLiveFailInfo.NetworkName =  ReporterUtils.getNetworkType(ctx);
                    startLiveFailInfo.MemoryInfo = ReporterUtils.getMemoryMessage(ctx);
                    startLiveFailInfo.CpuInfo = ReporterUtils.getCpuInfo();
                    startLiveFailInfo.DNS = getDnsInfo(ctx);

                    params.put("SessionId", startLiveFailInfo.SessionId);
                    params.put("AppId", startLiveFailInfo.AppId);
                    params.put("StreamName", startLiveFailInfo.StreamName);
                    params.put("AppVersion", startLiveFailInfo.AppVersion);
                    params.put("NetworkName", startLiveFailInfo.NetworkName);
                    params.put("MemoryInfo", startLiveFailInfo.MemoryInfo);
                    params.put("CpuInfo", startLiveFailInfo.CpuInfo);
                    params.put("CameraName", startLiveFailInfo.CameraName);
                    params.put("DNS", startLiveFailInfo.DNS);
                    params.put("UploadServerAddr", startLiveFailInfo.UploadServerAddr);
                    params.put("FailReason", startLiveFailInfo.FailReason);

                    RequestBody body =  RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());

                    Request request = new Request.Builder()
                            .url(reporturl)
                            .header("User-Agent", userAgent)
                            .post(body)
                            .build();

                    Response response = okHttpClient.newCall(request).execute();

                    if (response.isSuccessful()) {
                        final String res = response.body().string();
                        if (res != null) {
                            LiveRtpLog.d(res);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sInReporting = false;
            }
        });
    }

    /**
     * Periodic live-publish status report. Stream identity, camera name and send speed come from
     * the caller; the worker reads network type and memory ratios.
     */
    public static void LiveStatusTimer(Context cxt, String sdkversion, String reporter, String deviceid, String SessionId, int AppId, String StreamName, int SendSpeed, String CameraName) {
        final String reporturl =  getReportUrl(LIVESTATUSTIMER, sdkversion, reporter, deviceid);

        if (sReportThreadPool == null || sReportThreadPool.isShutdown()) {
            sReportThreadPool = Executors.newFixedThreadPool(1);
        }

        sInReporting = true;
        final LiveStatusTimerInfo liveStatusTimerInfo = new LiveStatusTimerInfo();
        liveStatusTimerInfo.SessionId = SessionId;
        liveStatusTimerInfo.AppId = AppId;
        liveStatusTimerInfo.StreamName = StreamName;
        // CPU figures are sent as a fixed 0 and power as a fixed 100; nothing in this method
        // measures them.
        liveStatusTimerInfo.CpuPercent = 0;
        liveStatusTimerInfo.AppCpuPercent = 0;
        liveStatusTimerInfo.PowerPercent = 100;
        liveStatusTimerInfo.CameraName = CameraName;
        liveStatusTimerInfo.SendSpeed = SendSpeed;
        final String userAgent = getUserAgent(cxt);
        final Context ctx = cxt;
        sReportThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();

                final JSONObject params = new JSONObject();
                try {
                    // Network type here comes from CommonUtils, whereas the live-start reports use
                    // ReporterUtils.getNetworkType.
                    liveStatusTimerInfo.NetworkName =  CommonUtils.getNetworkType(ctx);
                    liveStatusTimerInfo.MemoryPercent = ReporterUtils.getAllMemoryUsageRatio(ctx);
                    liveStatusTimerInfo.AppMemoryPercent = ReporterUtils.getAppMemoryUsageRatio(ctx);

                    params.put("SessionId", liveStatusTimerInfo.SessionId);
                    params.put("AppId", liveStatusTimerInfo.AppId);
                    params.put("StreamName", liveStatusTimerInfo.StreamName);
                    params.put("NetworkName", liveStatusTimerInfo.NetworkName);
                    params.put("CpuPercent", liveStatusTimerInfo.CpuPercent);
                    params.put("AppCpuPercent", liveStatusTimerInfo.AppCpuPercent);
                    params.put("MemoryPercent", liveStatusTimerInfo.MemoryPercent);
                    params.put("AppMemoryPercent", liveStatusTimerInfo.AppMemoryPercent);
                    params.put("PowerPercent", liveStatusTimerInfo.PowerPercent);
                    params.put("CameraName", liveStatusTimerInfo.CameraName);
                    params.put("SendSpeed", liveStatusTimerInfo.SendSpeed);

                    RequestBody body =  RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());

                    Request request = new Request.Builder()
                            .url(reporturl)
                            .header("User-Agent", userAgent)
                            .post(body)
                            .build();

                    Response response = okHttpClient.newCall(request).execute();

                    if (response.isSuccessful()) {
                        final String res = response.body().string();
                        if (res != null) {
                            LiveRtpLog.d(res);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sInReporting = false;
            }
        });
    }

    /**
     * Shuts the report executor down and clears it, but only when no report is flagged in
     * progress; otherwise the call does nothing and the executor stays up. shutdown() still runs
     * tasks already queued but accepts no new ones, and the next report call creates a fresh
     * executor.
     */
    public static void StopReport() {
        if (!sInReporting && sReportThreadPool != null) {
            if (!sReportThreadPool.isShutdown()) {
                sReportThreadPool.shutdown();
            }
            sReportThreadPool = null;
        }
    }

    /**
     * Holder for the PlayStreamResult body. Each field is sent under the JSON key of the same
     * name.
     */
    private static class PlayStreamResultInfo {
        String SessionId;
        int AppId;
        String StreamName;
        String StreamId;
        String PlayAddr;
        JSONObject PlayEventTimestamps;
    }

    /**
     * Holder for PlayScheduleSuccess. DNS is filled on the worker thread, and the other fields on
     * the caller's thread.
     */
    private static class PlayScheduleSuccessInfo {
        String SessionId;
        int AppId;
        String StreamName;
        String DNS;
    }
    /**
     * Holder for PlayScheduleFail, which adds FailReason to the schedule fields.
     */
    private static class PlayScheduleFailInfo {
        String SessionId;
        int AppId;
        String StreamName;
        String DNS;
        String FailReason;
    }

    /**
     * Holder for PlayStatusTimer. BlockCount is passed through exactly as given.
     */
    private static class PlayStatusTimerInfo {
        String SessionId;
        int AppId;
        String StreamName;
        String StreamId;
        String PlayAddr;
        int BlockCount;
    }

    /**
     * Holder for StartLiveSuccess. AppVersion, NetworkName, MemoryInfo, CpuInfo and DNS stay null
     * until the worker fills them.
     */
    private static class StartLiveSuccessInfo {
        String SessionId;
        String CameraName;
        int AppId;
        String StreamName;
        String AppVersion;
        String NetworkName;
        String MemoryInfo;
        String CpuInfo;
        String DNS;
        String UploadServerAddr;
    }

    /**
     * Holder for StartLiveFail: the StartLiveSuccess fields plus FailReason.
     */
    private static class StartLiveFailInfo {
        String SessionId;
        int AppId;
        String CameraName;
        String StreamName;
        String AppVersion;
        String NetworkName;
        String MemoryInfo;
        String CpuInfo;
        String DNS;
        String UploadServerAddr;
        String FailReason;
    }

    /**
     * Holder for LiveStatusTimer. NetworkName and both memory ratios are set by the worker, and
     * the rest are set before the task is queued.
     */
    private static class LiveStatusTimerInfo {
        String SessionId;
        int AppId;
        String StreamName;
        String CameraName;
        String NetworkName;
        int CpuPercent;
        int AppCpuPercent;
        int MemoryPercent;
        int AppMemoryPercent;
        int PowerPercent;
        int SendSpeed;
    }
}
