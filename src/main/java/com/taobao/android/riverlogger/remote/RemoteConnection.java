package com.taobao.android.riverlogger.remote;

import com.taobao.android.riverlogger.RVLLevel;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A connection to a remote debug server over a RemoteSocket, opened when it is made. Commands go
 * out as {"id", "method", "sessionId", "params"} and are answered by the message carrying their id,
 * with a "result" object or an "error" {"code", "message"}; log lines go out as "Dev.log" messages
 * without an id, only for the modules the filter names (comma separated; all without a filter).
 * When the socket closes or fails, every command still waiting is answered with the failure.
 */
public class RemoteConnection implements SocketListener {

    public interface ResponseCallback {
        void onResponse(JSONObject result, int code, String message);
    }

    private final String url;
    private final String filter;
    private final RemoteSocket socket;
    private final AtomicInteger lastId = new AtomicInteger();
    private final Map<Integer, ResponseCallback> waiting = new ConcurrentHashMap<>();

    public RemoteConnection(String url, String filter) {
        this.url = url;
        this.filter = filter;
        RemoteSocket s = null;
        try {
            s = new RemoteSocket(new URI(url), this);
            s.connect();
        } catch (URISyntaxException | IllegalArgumentException e) {
            s = null;
        }
        socket = s;
    }

    public String getUrl() {
        return url;
    }

    public void close() {
        if (socket != null) {
            socket.close();
        }
    }

    public void sendCommand(String method, String sessionId, JSONObject params, ResponseCallback callback) {
        if (socket == null) {
            callback.onResponse(null, -1, "Invalid server url: " + url);
            return;
        }
        int id = lastId.incrementAndGet();
        JSONObject message = new JSONObject();
        try {
            message.put("id", id).put("method", method).put("sessionId", sessionId)
                    .put("params", params == null ? new JSONObject() : params);
        } catch (JSONException ignored) {
        }
        waiting.put(id, callback);
        socket.send(message.toString());
    }

    void sendLog(RVLLevel level, String module, String line) {
        if (socket == null || (filter != null && !Arrays.asList(filter.split(",")).contains(module))) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            JSONObject params = new JSONObject().put("level", level.name()).put("module", module).put("message", line);
            message.put("method", "Dev.log").put("params", params);
        } catch (JSONException ignored) {
        }
        socket.send(message.toString());
    }

    @Override
    public void onMessage(String message) {
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            return;
        }
        ResponseCallback callback = waiting.remove(json.optInt("id", -1));
        if (callback == null) {
            return;
        }
        JSONObject error = json.optJSONObject("error");
        if (error != null) {
            callback.onResponse(null, error.optInt("code", -1), error.optString("message"));
        } else {
            JSONObject result = json.optJSONObject("result");
            callback.onResponse(result == null ? new JSONObject() : result, 0, null);
        }
    }

    @Override
    public void onClose(int code, String reason) {
        failWaiting(code, reason);
        if (RemoteController.getServer() == this) {
            RemoteController.disconnect(reason);
        }
    }

    @Override
    public void onError(String message) {
        failWaiting(-1, message);
    }

    private void failWaiting(int code, String message) {
        for (Integer id : waiting.keySet()) {
            ResponseCallback callback = waiting.remove(id);
            if (callback != null) {
                callback.onResponse(null, code == 0 ? -1 : code, message);
            }
        }
    }
}
