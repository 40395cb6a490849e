/*
 * Reports an exposure or click event for a music item. Each report is tagged with event code "100"
 * or "101" and the current time in whole seconds, then sent through
 * MaterialDownloader.reportMusic.
 */
package com.taobao.taopai.material.request.musicreport;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.material.MaterialDownloader;

public class MusicReportHelper {

    public static void reportExpose(MusicInfo musicInfo) {
        reportEvent(musicInfo, "100");
    }

    public static void reportClick(MusicInfo musicInfo) {
        reportEvent(musicInfo, "101");
    }

    private static void reportEvent(MusicInfo musicInfo, String eventKey) {
        // vendorType 为 10 的音乐不上报
        if (musicInfo.vendorType == 10) {
            return;
        }
        MusicReportParams musicReportParams = new MusicReportParams(musicInfo.musicId, musicInfo.vendorType);

        // Integer division turns milliseconds into seconds and drops the remainder; for example,
        // 12345678 ms becomes "12345".
        musicReportParams.putEvent(eventKey, String.valueOf((System.currentTimeMillis() / 1000)));
        new MaterialDownloader().reportMusic(musicReportParams);
    }
}
