// Stand-in for the network SDK's http client (anetwork.channel.http.HttpNetwork): asyncSend fetches
// the request's url with HttpURLConnection on a background thread (with a RequestImpl's headers and
// body) and reports the status and headers
// (ResponseCodeListener), the body (InputStreamListener as a stream, ProgressListener in chunks) and
// the end (FinishListener: the http status, or -200 "no network" / -202 "request timeout" on failure)
// to whichever of them the listener implements, through handler when one is given; a RequestImpl's
// method, redirect rule, timeouts and retries (on a failure to connect or read) are kept. syncSend
// answers the response (status, description, headers, body, statistics) when done; getConnection hands
// the fetched body as a stream.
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
import anetwork.channel.statist.StatisticData;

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
            final Finish result = send(r, context, handler, listener, attempt == r.retryTime);
            if (result.code != ERROR_NO_NETWORK && result.code != ERROR_REQUEST_TIME_OUT || attempt++ >= r.retryTime) {
                return result;
            }
        }
    }

    private Finish send(RequestImpl request, Object context, Handler handler, NetworkListener listener, boolean last) {
        int code;
        String desc;
        Map<String, List<String>> headers = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        StatisticData stat = new StatisticData();
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(request.getUrlString());
            stat.host = url.getHost();
            stat.isSSL = "https".equalsIgnoreCase(url.getProtocol());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(request.method);
            conn.setInstanceFollowRedirects(request.followRedirects);
            conn.setConnectTimeout(request.connectTimeout);
            conn.setReadTimeout(request.readTimeout);
            for (String[] header : request.headers) {
                if (header[1] != null) {
                    conn.addRequestProperty(header[0], header[1]);
                }
            }
            if (request.bodyEntry != null) {
                conn.setDoOutput(true);
                stat.sendSize = request.bodyEntry.writeTo(conn.getOutputStream());
            }
            code = conn.getResponseCode();
            desc = conn.getResponseMessage();
            final Map<String, List<String>> fields = conn.getHeaderFields();
            headers = fields;
            if (listener instanceof NetworkCallBack.ResponseCodeListener) {
                final int c = code;
                final NetworkCallBack.ResponseCodeListener l = (NetworkCallBack.ResponseCodeListener) listener;
                post(handler, () -> l.onResponseCode(c, fields, context));
            }
            final int total = Math.max(conn.getContentLength(), 0);
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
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
        stat.resultCode = code;
        stat.totalSize = body.size();
        stat.rtt = System.currentTimeMillis() - start;
        final Finish f = new Finish(code, desc, headers, body.toByteArray(), stat);
        if (code < 0 && !last) {
            return f;
        }
        if (listener instanceof NetworkCallBack.FinishListener) {
            final NetworkCallBack.FinishListener l = (NetworkCallBack.FinishListener) listener;
            post(handler, () -> l.onFinished(f, context));
        }
        return f;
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

    private static final class Finish implements NetworkEvent.FinishEvent, Response {
        private final int code;
        private final String desc;
        private final Map<String, List<String>> headers;
        private final byte[] data;
        private final StatisticData stat;

        Finish(int code, String desc, Map<String, List<String>> headers, byte[] data, StatisticData stat) {
            this.code = code;
            this.desc = desc;
            this.headers = headers;
            this.data = data;
            this.stat = stat;
        }

        @Override
        public int getStatusCode() {
            return code;
        }

        @Override
        public Map<String, List<String>> getConnHeadFields() {
            return headers;
        }

        @Override
        public byte[] getBytedata() {
            return data;
        }

        @Override
        public StatisticData getStatisticData() {
            return stat;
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
