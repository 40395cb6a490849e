/*
 * Controls the remote debugging connection. connect either installs the given server at once when
 * it is trusted, or first runs a Dev.verify exchange whose signed token must pass verifySignature.
 * setServer is the one place that swaps currentServer. It closes the old connection, saves or
 * clears its URL under the "server" preference key, adds the remote log handler once, and tells
 * InspectorManager whether a server is connected. init must receive the preferences before a
 * server can be remembered or restored.
 */
package com.taobao.android.riverlogger.remote;

import android.content.SharedPreferences;
import android.util.Base64;

import com.taobao.android.riverlogger.OpenRemoteCallback;
import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.android.riverlogger.RemoteConfig;
import com.taobao.android.riverlogger.RVLLog;
import com.taobao.android.riverlogger.inspector.InspectorManager;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程调试功能的控制入口。管理连接、断开、验证等。
 *
 */
public class RemoteController {

    private static final AtomicBoolean inspectorRegistered = new AtomicBoolean(false);
    private static SharedPreferences preferences;
    private static RemoteConnection currentServer;

    /**
     * With null preferences the controller keeps nothing across restarts. A saved URL is reopened
     * with no filter, and with remember false because it is already stored.
     */
    public static void init(SharedPreferences sp) {
        if (sp == null) {
            return;
        }
        preferences = sp;
        String spServer = preferences.getString("server", null);
        if (spServer != null) {
            setServer(new RemoteConnection(spServer, null), false);
        }
    }

    private static void registerInspector() {
        // compareAndSet ensures the RemoteLogHandler is added only for the first server ever set,
        // however many times connect succeeds.
        if (inspectorRegistered.compareAndSet(false, true)) {
            RVLLog.addHandler(new RemoteLogHandler());
        }
    }

    public static RemoteConnection getServer() {
        return currentServer;
    }

    /**
     * Any previous server is closed before it is replaced. A null config clears the saved URL
     * whatever remember says, while a non-null one is saved only when remember is true.
     */
    static void setServer(RemoteConnection config, boolean remember) {
        if (currentServer != null) {
            currentServer.close();
        }
        currentServer = config;
        if (config == null) {
            if (preferences != null) {
                preferences.edit().remove("server").apply();
            }
        } else {
            if (remember && preferences != null) {
                preferences.edit().putString("server", currentServer.getUrl()).apply();
            }
            registerInspector();
        }
        // This runs on every call, so InspectorManager sees disconnects as well as connects.
        InspectorManager.setConnected(currentServer != null);
    }

    public static void disconnect(String reason) {
        RVLLog.build(RVLLevel.Info, "RiverLogger").event("close").append("reason", reason).done();
        // Passing null removes the remembered server, so the next init will not reopen it.
        setServer(null, true);
    }

    public static void connect(final RemoteConfig config, final OpenRemoteCallback callback) {
        if (config == null) {
            if (callback != null) {
                callback.onResult(false, "Invalid parameter");
            }
            return;
        }

        // The open attempt is logged before validation, so rejected configs also appear in the
        // log.
        RVLLog.build(RVLLevel.Info, "RiverLogger").eventWithId("open", config.getTarget())
                .append("server", config.getUrl())
                .append("trust", config.isTrusted())
                .append("filter", config.getFilter() != null).done();

        if (!config.getUrl().startsWith("") && !config.getUrl().startsWith("")) {
            if (callback != null) {
                callback.onResult(false, "WebSocket can only be created with ws or wss schemes.");
            }
            return;
        }
        final RemoteConnection server = new RemoteConnection(config.getUrl(), config.getFilter());
        // A trusted config is installed immediately and reports success synchronously. Otherwise
        // the server is held back until verification succeeds.
        if (config.isTrusted()) {
            setServer(server, config.isRemember());
            if (callback != null) {
                callback.onResult(true, null);
            }
        } else {
            // 生成用于校验的随机码
            Random random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 32; i++) {
                // ' '~'~'
                int rc = ' ' + random.nextInt('~' - ' ' + 1);
                sb.append((char) rc);
            }
            final String clientToken = sb.toString();
            JSONObject params = new JSONObject();
            try {
                params.put("clientToken", clientToken);
            } catch (JSONException ignored) {
            }
            final String target = config.getTarget();
            // The random client token is sent in a Dev.verify command with no session id. The
            // reply must carry a Base64 token that verifySignature accepts.
            server.sendCommand("Dev.verify", null, params, new RemoteConnection.ResponseCallback() {
                @Override
                public void onResponse(JSONObject result, int code, String message) {
                    // Only a zero code is checked further. A failed signature turns it into 1001,
                    // so the callback reports failure and the server is never installed.
                    if (code == 0) {
                        String token = result.optString("token");
                        if (verifySignature(Base64.decode(token.getBytes(), Base64.DEFAULT), clientToken, target)) {
                            setServer(server, config.isRemember());
                        } else {
                            code = 1001;
                            message = "";
                        }
                    }
                    // The outcome is logged whether verification passed or failed, using the final
                    // code.
                    RVLLog.build(RVLLevel.Info, "RiverLogger").eventWithId("verify", config.getTarget())
                            .error(code, message).done();
                    if (callback != null) {
                        callback.onResult(code == 0, message);
                    }
                }
            });
        }
    }

    /**
     * The signed content includes the current GMT time to the minute, so a token signed in one
     * minute fails once the clock rolls into the next. It also binds the client token and the
     * target.
     */
    private static boolean verifySignature(byte[] signature, String clientToken, String target) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.UK);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateString = df.format(new Date());
        String signedContent = dateString + "" + clientToken + "" + target;
        return SignatureVerifier.verify(signedContent.getBytes(), signature);
    }
}
