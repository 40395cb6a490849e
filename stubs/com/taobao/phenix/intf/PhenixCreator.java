// Stand-in for the image loader's com.taobao.phenix.intf.PhenixCreator: one image load. fetch() reads the image from
// its URL (http/https), file:// URI or file path on a worker thread, decodes it, and tells the success listener on
// the main thread; an image that can't be read or decoded reaches no success listener.
package com.taobao.phenix.intf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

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

    public PhenixTicket fetch() {
        return new PhenixTicket(Phenix.EXECUTOR.submit(() -> {
            Bitmap bitmap = decode(url);
            IPhenixListener<SuccPhenixEvent> l = succListener;
            if (bitmap != null && l != null) {
                BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
                new Handler(Looper.getMainLooper()).post(() -> l.onHappen(new SuccPhenixEvent(url, drawable)));
            }
        }));
    }

    static Bitmap decode(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try (InputStream in = open(url)) {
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

    private static InputStream open(String url) throws IOException {
        String u = url.startsWith("//") ? "https:" + url : url;
        if (u.startsWith("http://") || u.startsWith("https://")) {
            HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            return c.getInputStream();
        }
        String path = u.startsWith("file://") ? Uri.parse(u).getPath() : u;
        return new FileInputStream(path);
    }
}
