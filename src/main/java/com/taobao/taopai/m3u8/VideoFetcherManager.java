/*
 * Process-wide singleton, created lazily through its holder class. It keeps the application
 * context, initialises DownloadManager with it, and builds M3U8TransVideo fetchers. init must run
 * first, since fetchers read getContext().
 */
package com.taobao.taopai.m3u8;

import android.content.Context;

import com.taobao.tixel.himalaya.business.common.util.VideoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频获取管理单例；
 */
public class VideoFetcherManager {
    public static final int M3U8 = 0;
    public static final int MP4 = 1;
    private Map<String, AbstractVideoFetcher> mMap = new HashMap<>();
    private Context mContext;

    public static VideoFetcherManager getInstance() {
        return Holder.Instance;
    }

    public void init(Context _context) {
        mContext = _context.getApplicationContext();
        DownloadManager.getInstance().init(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    public AbstractVideoFetcher obtainM3U8Fetcher(String url, long beginS, long duringS) {
        // Transcoding is requested when the device lacks H.265 hardware decoding; this flag
        // becomes needTranscode.
        boolean needh265 = !VideoUtils.isH265HWDecoderSupport();

        return new M3U8TransVideo(url, needh265, beginS, duringS);
    }

    private static final class Holder {
        private final static VideoFetcherManager Instance = new VideoFetcherManager();
    }



}
