/*
 * Decodes a QR code from an image path, local or network, and reports the decoded text through
 * IScanResultListener. scan hands the path to an android.widget.Filter subclass, whose
 * performFiltering runs on the Filter's worker thread. There it checks a shared ten-entry cache,
 * loads the bitmap with Phenix, decodes it through IMediaViewerService on the thread pool, and
 * waits on a latch for up to 1.5 seconds. publishResults then passes the path and the result to
 * the listener on the thread that created the helper.
 */
package com.taobao.message.uibiz.mediaviewer.presenter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Filter;

import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class QRCodeHelper {
    private QRScanFilter mQRScanFilter;
    /**
     * Shared by all instances and keyed by path. Only non-empty decodes are stored, so an image
     * without a QR code is loaded and scanned again on every call.
     */
    private static LruCache<CharSequence, String> qrCodeUrlCache = new LruCache<>(10);

    public QRCodeHelper(IScanResultListener iScanResultListener) {
        mQRScanFilter = new QRScanFilter(iScanResultListener);
    }

    /**
     * Filter.filter cancels earlier requests that have not started yet, so rapid scans of several
     * paths may report only the latest one.
     */
    public void scan(String path) {
        mQRScanFilter.filter(path);
    }

    public interface IScanResultListener {

        /**
         * 如果data为空，表示非二维码图片
         */
        void onResult(String constrain, String data);

    }

    private static class QRScanFilter extends Filter {
        private IScanResultListener scanResultListener;

        public QRScanFilter(IScanResultListener listener) {
            this.scanResultListener = listener;
        }

        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            IMediaViewerService mediaViewerService = DelayInitContainer.getInstance().get(IMediaViewerService.class);
            final FilterResults filterResults = new FilterResults();

            // service为空，不需要解析，直接返回
            if (mediaViewerService == null) {
                return filterResults;
            }

            // 路径为空，直接返回
            if (TextUtils.isEmpty(constraint)) {
                return filterResults;
            }

            // 从缓存中读取结果
            String cacheResult = qrCodeUrlCache.get(constraint);

            if (cacheResult != null) {
                filterResults.values = cacheResult;
                return filterResults;
            }

            // Counted down on each outcome: failed load, missing drawable, missing or recycled
            // bitmap, empty decode, or success.
            final CountDownLatch latch = new CountDownLatch(1);

            String path = ((String) constraint);

            // 不是网络图片则包装为本地文件地址
            String uri = path;
            // http and https paths are loaded unchanged; anything else is wrapped as a local file
            // path.
            if (!URLUtil.isNetworkUrl(uri)) {
                uri = SchemeInfo.wrapFile(uri);
            }

            PhenixCreator phenixCreator = Phenix.instance().load(uri);
            phenixCreator.preloadWithSmall(true).scaleFromLarge(true);
            phenixCreator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(final SuccPhenixEvent succPhenixEvent) {
                    // The decode runs on the thread pool, not inside the Phenix success callback.
                    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                        @Override
                        public void execute() {
                            BitmapDrawable drawable = succPhenixEvent.getDrawable();
                            if (drawable == null) {
                                latch.countDown();
                                return;
                            }
                            Bitmap bitmap = drawable.getBitmap();
                            if (bitmap == null || bitmap.isRecycled()) {
                                latch.countDown();
                                return;
                            }
                            //判断是否是二维码  是二维码，那么解码
                            String qrResult = mediaViewerService.decodeQR(bitmap);

                            if (TextUtils.isEmpty(qrResult)) {
                                latch.countDown();
                                return;
                            }

                            qrCodeUrlCache.put(constraint, qrResult);
                            filterResults.values = qrResult;

                            latch.countDown();
                        }
                    });
                    return false;
                }
            });
            phenixCreator.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    latch.countDown();
                    return false;
                }
            });
            phenixCreator.fetch();

            try {
                // The return value of await is ignored. After 1500 ms the method returns whatever
                // has been set so far, usually nothing. A decode that finishes later still fills
                // the cache, so the next scan of that path hits it.
                latch.await(1500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (this.scanResultListener != null) {
                // performFiltering here never returns null, so data is the decoded string on
                // success. It is null when nothing was decoded, when the service was missing, or
                // when the wait timed out.
                this.scanResultListener.onResult(((String) constraint), results == null ? "" : ((String) results.values));
            }
        }
    }

}
