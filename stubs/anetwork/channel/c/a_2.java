// Stand-in for the network SDK's download manager under its short name (anetwork.channel.c.a_2):
// a(url, fileName, listener) fetches url on a background thread into a temporary file named
// fileName and reports its path, or the failure, to the listener (b_2).
package anetwork.channel.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class a_2 {

    public interface b_2 {
        void onSuccess(int id, String filePath);

        void onProgress(int id, long current, long total);

        void onFail(int id, int errCode, String errMsg);
    }

    private static final a_2 INSTANCE = new a_2();
    private final AtomicInteger ids = new AtomicInteger();

    public static a_2 a() {
        return INSTANCE;
    }

    /** Starts the download; returns its id. */
    public int a(final String url, final String fileName, final b_2 listener) {
        final int id = ids.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File out = new File(System.getProperty("java.io.tmpdir"), fileName + ".download");
                try (InputStream in = new URL(url).openStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                        done += n;
                        listener.onProgress(id, done, -1);
                    }
                } catch (Exception e) {
                    out.delete();
                    listener.onFail(id, -1, String.valueOf(e.getMessage()));
                    return;
                }
                listener.onSuccess(id, out.getAbsolutePath());
            }
        }).start();
        return id;
    }
}
