// Stand-in for the network SDK's http client (anetwork.channel.http.HttpNetwork): asyncSend fetches
// the request's url with HttpURLConnection on a background thread and reports the status and headers
// (ResponseCodeListener), the body (InputStreamListener as a stream, ProgressListener in chunks) and
// the end (FinishListener: the http status, or -200 "no network" / -202 "request timeout" on failure)
// to whichever of them the listener implements, through handler when one is given; a RequestImpl's
// method, redirect rule, timeouts and retries (on a failure to connect or read) are kept. syncSend
// answers the status when done; getConnection hands the fetched body as a stream.
package anetwork.channel.http;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.NetworkListener;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.entity.RequestImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HttpNetwork implements Network {
    public static final int ERROR_NO_NETWORK = -200;
    public static final int ERROR_REQUEST_TIME_OUT = -202;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public HttpNetwork(Context context) {
    }

    @Override
    public Future<Response> asyncSend(final Request request, final Object context, final Handler handler,
                                      final NetworkListener listener) {
        return EXECUTOR.submit(() -> run(request, context, handler, listener));
    }

    @Override
    public Response syncSend(Request request, Object context) {
        return run(request, context, null, null);
    }

    @Override
    public Connection getConnection(Request request, Object context) {
        final ParcelableInputStream[] body = new ParcelableInputStream[1];
        run(request, context, null, (NetworkCallBack.InputStreamListener) (stream, c) -> body[0] = stream);
        return () -> body[0];
    }

    private Response run(Request request, Object context, Handler handler, NetworkListener listener) {
        RequestImpl r = request instanceof RequestImpl ? (RequestImpl) request : new RequestImpl(request.getUrlString());
        int attempt = 0;
        while (true) {
            final int code = send(r, context, handler, listener, attempt == r.retryTime);
            if (code != ERROR_NO_NETWORK && code != ERROR_REQUEST_TIME_OUT || attempt++ >= r.retryTime) {
                return () -> code;
            }
        }
    }

    private int send(RequestImpl request, Object context, Handler handler, NetworkListener listener, boolean last) {
        int code;
        String desc;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrlString()).openConnection();
            conn.setRequestMethod(request.method);
            conn.setInstanceFollowRedirects(request.followRedirects);
            conn.setConnectTimeout(request.connectTimeout);
            conn.setReadTimeout(request.readTimeout);
            code = conn.getResponseCode();
            desc = conn.getResponseMessage();
            final Map<String, List<String>> headers = conn.getHeaderFields();
            if (listener instanceof NetworkCallBack.ResponseCodeListener) {
                final int c = code;
                final NetworkCallBack.ResponseCodeListener l = (NetworkCallBack.ResponseCodeListener) listener;
                post(handler, () -> l.onResponseCode(c, headers, context));
            }
            final int total = Math.max(conn.getContentLength(), 0);
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                    if (listener instanceof NetworkCallBack.ProgressListener) {
                        final Progress p = new Progress(Arrays.copyOf(buf, n), total);
                        final NetworkCallBack.ProgressListener l = (NetworkCallBack.ProgressListener) listener;
                        post(handler, () -> l.onDataReceived(p, context));
                    }
                }
                in.close();
            }
            if (listener instanceof NetworkCallBack.InputStreamListener) {
                final Body b = new Body(body.toByteArray());
                final NetworkCallBack.InputStreamListener l = (NetworkCallBack.InputStreamListener) listener;
                post(handler, () -> l.onInputStreamGet(b, context));
            }
        } catch (SocketTimeoutException e) {
            code = ERROR_REQUEST_TIME_OUT;
            desc = "request timeout";
        } catch (IOException e) {
            code = ERROR_NO_NETWORK;
            desc = "no network";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (code < 0 && !last) {
            return code;
        }
        if (listener instanceof NetworkCallBack.FinishListener) {
            final Finish f = new Finish(code, desc);
            final NetworkCallBack.FinishListener l = (NetworkCallBack.FinishListener) listener;
            post(handler, () -> l.onFinished(f, context));
        }
        return code;
    }

    private static void post(Handler handler, Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    private static final class Progress implements NetworkEvent.ProgressEvent {
        private final byte[] data;
        private final int total;

        Progress(byte[] data, int total) {
            this.data = data;
            this.total = total;
        }

        @Override
        public int getTotal() {
            return total;
        }

        @Override
        public int getSize() {
            return data.length;
        }

        @Override
        public byte[] getBytedata() {
            return data;
        }
    }

    private static final class Finish implements NetworkEvent.FinishEvent {
        private final int code;
        private final String desc;

        Finish(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        @Override
        public int getHttpCode() {
            return code;
        }

        @Override
        public String getDesc() {
            return desc;
        }
    }

    private static final class Body implements ParcelableInputStream {
        private final byte[] data;
        private final ByteArrayInputStream in;

        Body(byte[] data) {
            this.data = data;
            this.in = new ByteArrayInputStream(data);
        }

        @Override
        public int length() {
            return data.length;
        }

        @Override
        public int read(byte[] buffer) throws RemoteException {
            return in.read(buffer, 0, buffer.length);
        }

        @Override
        public void close() {
        }
    }
}
