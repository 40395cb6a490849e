// Stand-in for the image loader's com.taobao.phenix.intf.PhenixCreator: one image load. fetch() reads the image from
// its URL (http/https), file:// URI, asset:// or res:// URI (SchemeInfo) or file path on a worker thread, decodes
// it, and tells the success listener on the main thread; an image that can't be read or decoded goes to the fail
// listener instead. into(view) shows the placeholder, then the image (or the error image) unless a listener took the
// event (returned true).
package com.taobao.phenix.intf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import android.widget.ImageView;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhenixCreator {
    private final String url;
    private IPhenixListener<SuccPhenixEvent> succListener;

    PhenixCreator(String url) {
        this.url = url;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.succListener = listener;
        return this;
    }

    private IPhenixListener<FailPhenixEvent> failListener;
    private int placeholderResId;
    private int errorResId;

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        this.failListener = listener;
        return this;
    }

    public PhenixCreator placeholder(int resId) {
        this.placeholderResId = resId;
        return this;
    }

    public PhenixCreator error(int resId) {
        this.errorResId = resId;
        return this;
    }

    public PhenixTicket fetch() {
        return load(null);
    }

    /** Shows the placeholder, then the loaded image (or the error image when the load fails). */
    public PhenixTicket into(ImageView view) {
        if (view != null && placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        }
        return load(view);
    }

    private PhenixTicket load(ImageView view) {
        return new PhenixTicket(Phenix.EXECUTOR.submit(() -> {
            int[] http = {-1};
            String[] message = {null};
            Bitmap bitmap = onlyCache ? null : decode(url, http, message);
            if (bitmap != null && limitWidth > 0 && limitHeight > 0
                    && (bitmap.getWidth() > limitWidth || bitmap.getHeight() > limitHeight)) {
                float scale = Math.min((float) limitWidth / bitmap.getWidth(), (float) limitHeight / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            for (com.taobao.phenix.bitmap.BitmapProcessor p : processors) {
                if (bitmap != null && p != null) {
                    bitmap = p.process(url, new com.taobao.phenix.a.d(), bitmap);
                }
            }
            Handler main = new Handler(Looper.getMainLooper());
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
                main.post(() -> {
                    IPhenixListener<SuccPhenixEvent> l = succListener;
                    if (l == null || !l.onHappen(new SuccPhenixEvent(url, drawable))) {
                        if (view != null) {
                            view.setImageDrawable(drawable);
                        }
                    }
                });
            } else {
                main.post(() -> {
                    IPhenixListener<FailPhenixEvent> l = failListener;
                    if (l == null || !l.onHappen(new FailPhenixEvent(url, http[0], http[0], message[0]))) {
                        if (view != null && errorResId != 0) {
                            view.setImageResource(errorResId);
                        }
                    }
                });
            }
        }));
    }

    static Bitmap decode(String url) {
        return decode(url, new int[1], new String[1]);
    }

    /** http[0] / message[0] get the HTTP status and message when the server answers with an error. */
    static Bitmap decode(String url, int[] http, String[] message) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        for (com.taobao.phenix.loader.LocalSchemeHandler handler : Phenix.LOCAL_SCHEME_HANDLERS) {
            try {
                if (handler.isSupported(url)) {
                    com.taobao.phenix.entity.ResponseData data = handler.handleScheme(url);
                    return data == null ? null : BitmapFactory.decodeByteArray(data.data, data.offset, data.length);
                }
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
        try (InputStream in = open(url, http, message)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            byte[] bytes = out.toByteArray();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static InputStream open(String url, int[] http, String[] message) throws IOException {
        String u = url.startsWith("//") ? "https:" + url : url;
        if (u.startsWith("http://") || u.startsWith("https://")) {
            HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            int code = c.getResponseCode();
            if (code >= 400) {
                http[0] = code;
                message[0] = c.getResponseMessage();
            }
            return c.getInputStream();
        }
        android.content.Context context = Phenix.instance().applicationContext();
        if (u.startsWith("asset://") && context != null) {
            return context.getAssets().open(u.substring("asset://".length()));
        }
        if (u.startsWith("res://") && context != null) {
            return context.getResources().openRawResource(Integer.parseInt(u.substring("res://".length())));
        }
        String path = u.startsWith("file://") ? Uri.parse(u).getPath() : u;
        return new FileInputStream(path);
    }

    /** succListener under its obfuscated name, for listeners of the g.a event family: told with a g.a.g event. */
    public PhenixCreator b(com.taobao.phenix.g.a.b_2<? super com.taobao.phenix.g.a.g> listener) {
        return succListener(listener == null ? null
                : (IPhenixListener<SuccPhenixEvent>) e -> listener.onHappen(new com.taobao.phenix.g.a.g(e.getDrawable(), e.getUrl())));
    }

    /** A success listener (the event carries the loaded drawable). */
    public interface SuccListener extends IPhenixListener<SuccPhenixEvent> {
    }

    private com.taobao.phenix.bitmap.BitmapProcessor[] processors = {};

    /** Steps applied in order to the decoded bitmap before it is delivered. */
    public PhenixCreator bitmapProcessors(com.taobao.phenix.bitmap.BitmapProcessor... processors) {
        this.processors = processors == null ? new com.taobao.phenix.bitmap.BitmapProcessor[0] : processors;
        return this;
    }

    private boolean onlyCache;

    /** Answers from the cache only; this loader keeps no cache, so such a load fails. */
    public PhenixCreator onlyCache() {
        this.onlyCache = true;
        return this;
    }

    private int limitWidth;
    private int limitHeight;

    /**
     * Loads a local media's thumbnail: the image scaled down to the MediaStore thumbnail kind's size
     * (1 MINI_KIND 512x384, 3 MICRO_KIND 96x96).
     */
    public PhenixCreator asThumbnail(int kind, boolean local) {
        this.limitWidth = kind == 3 ? 96 : 512;
        this.limitHeight = kind == 3 ? 96 : 384;
        return this;
    }

    /** Scales a decoded image larger than width x height down to fit in it (aspect kept). */
    public PhenixCreator limitSize(android.view.View view, int width, int height) {
        this.limitWidth = width;
        this.limitHeight = height;
        return this;
    }
}
