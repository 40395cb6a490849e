/*
 * Checks the image at a URL for a QR code in the background and reports the decoded text to a
 * listener. scan passes the URL to an Android Filter, which runs performFiltering on a worker
 * thread. performFiltering returns a cached result if there is one; otherwise it requests the
 * image, decodes the loaded bitmap with the configured QR provider on the thread pool, and waits
 * on a latch for up to 1500 ms. publishResults then delivers the URL and the text, which is null
 * when nothing was found, on the UI thread.
 */
package com.taobao.message.chat.interactive.presenter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Filter;

import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.message.uikit.provider.QRCodeProvider;
import com.taobao.phenix.g.a.a_2;
import com.taobao.phenix.g.a.b_2;
import com.taobao.phenix.g.a.g;
import com.taobao.phenix.request.d;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class QRCodeHelper {
    /**
     * Shared by all helpers and holds up to 10 URL-to-text entries. Only non-empty decodes are
     * stored, so an image without a code is loaded and decoded again on each scan.
     */
    private static LruCache<CharSequence, String> qrCodeUrlCache = new LruCache<>(10);
    private QRScanFilter mQRScanFilter;

    public interface IScanResultListener {
        void onResult(String url, String result);
    }
    public QRCodeHelper(IScanResultListener resultListener) {
        mQRScanFilter = new QRScanFilter(resultListener);
    }
    /**
     * Filter.filter drops queued requests that have not started, so rapid long presses scan only
     * the latest URL.
     */
    public void scan(String url) {
        mQRScanFilter.filter(url);
    }

    private static class QRScanFilter extends Filter {
        private IScanResultListener scanResultListener;
        public QRScanFilter(IScanResultListener sl) {
            scanResultListener = sl;
        }
        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            IMediaViewerService mediaViewerService = DelayInitContainer.getInstance().get(IMediaViewerService.class);
            final FilterResults filterResults = new FilterResults();
            // With no media viewer service or an empty URL, empty results are returned and the
            // listener receives null text.
            if (mediaViewerService == null) {
                return filterResults;
            }
            if (TextUtils.isEmpty(constraint)) {
                return filterResults;
            }
            String res = qrCodeUrlCache.get(constraint);
            if (res != null) {
                filterResults.values = res;
                return filterResults;
            } else {
                // The load and decode callbacks complete on other threads, so this worker thread
                // blocks on the latch until one of them releases it.
                final CountDownLatch latch = new CountDownLatch(1);
                String temp = (String)constraint;
                // Only a non-network path is passed through d.a before the request; a network URL
                // is requested as it is.
                if (!URLUtil.isNetworkUrl(temp)) {
                    temp = d.a(temp);
                }
                com.taobao.phenix.g.b_2.h().a(temp).b(true).c(true).b(new b_2<g>() {
                    @Override
                    public boolean onHappen(final g succPhenixEvent) {
                        // Decoding runs on the thread pool rather than inside the load callback.
                        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                            @Override
                            public void execute() {
                                BitmapDrawable drawable = succPhenixEvent.a();
                                // Each exit here counts the latch down so the waiting thread is
                                // released early. If no QR provider is configured, nothing counts
                                // down and the wait runs until its timeout.
                                if (drawable == null) {
                                    latch.countDown();
                                    return;
                                }
                                Bitmap bitmap = drawable.getBitmap();
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    QRCodeProvider provider = ConfigManager.getInstance().getQrCodeProvider();
                                    if (provider != null) {
                                        provider.decode(bitmap, new QRCodeProvider.DCallback() {
                                            @Override
                                            public void onSuccess(String content) {
                                                if (TextUtils.isEmpty(content)) {
                                                    latch.countDown();
                                                } else {
                                                    // values is written before countDown, so the waiting
                                                    // thread sees the text once the latch opens.
                                                    qrCodeUrlCache.put(constraint, content);
                                                    filterResults.values = content;
                                                    latch.countDown();
                                                }
                                            }

                                            @Override
                                            public void onError(String code, String msg, Object ext) {
                                                latch.countDown();
                                            }
                                        });
                                    }
                                } else {
                                    latch.countDown();
                                }
                            }
                        });
                        return false;
                    }
                }).a(new b_2<a_2>() {
                    @Override
                    public boolean onHappen(a_2 failPhenixEvent) {
                        latch.countDown();
                        return false;
                    }
                }).g();

                try {
                    // The wait is bounded at 1500 ms. A decode that finishes later still fills the
                    // cache, but this call returns whatever values holds when the wait ends, which
                    // may be null.
                    latch.await(1500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return filterResults;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (scanResultListener != null) {
                // Runs on the UI thread. The constraint is the scanned URL, which the listener
                // uses to match the result to the pending press.
                scanResultListener.onResult((String) constraint, results == null ? "" : (String) results.values);
            }
        }
    }
}
