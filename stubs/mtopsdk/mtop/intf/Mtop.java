// Stand-in for the mtop SDK's mtopsdk.mtop.intf.Mtop: the SDK instance a server API call goes through. There is no
// server behind the stand-in; the instance only keeps the app context and the TTID (channel id) it was made with.
package mtopsdk.mtop.intf;

import android.content.Context;

public class Mtop {
    private static final Mtop INSTANCE = new Mtop();

    private volatile Context context;
    private volatile String ttid;

    public static Mtop instance(Context context) {
        return instance(context, null);
    }

    public static Mtop instance(Context context, String ttid) {
        if (context != null && INSTANCE.context == null) {
            INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (ttid != null) {
            INSTANCE.ttid = ttid;
        }
        return INSTANCE;
    }

    /** The instance named instanceId ("INNER", "OPEN", ...); the stand-in keeps one instance for all names. */
    public static Mtop instance(String instanceId, Context context) {
        return instance(context, null);
    }

    private static final java.util.Map<String, Mtop> NAMED = new java.util.concurrent.ConcurrentHashMap<>();
    private volatile String instanceId = "INNER";
    private final mtopsdk.mtop.global.MtopConfig mtopConfig = new mtopsdk.mtop.global.MtopConfig();

    /**
     * An instance of its own for instanceId, with its TTID (the settings of MtopSetting under that id are its own);
     * the stand-in's answers come from the same response files for every instance.
     */
    public static Mtop instance(String instanceId, Context context, String ttid, int site) {
        if (instanceId == null || "INNER".equals(instanceId)) {
            return instance(context, ttid);
        }
        Mtop mtop = NAMED.computeIfAbsent(instanceId, id -> {
            Mtop m = new Mtop();
            m.instanceId = id;
            return m;
        });
        if (context != null && mtop.context == null) {
            mtop.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (ttid != null) {
            mtop.ttid = ttid;
        }
        return mtop;
    }
    public String getTtid() {
        return ttid;
    }

    /** The TTID (channel id) of this instance. */
    public String i() {
        return ttid;
    }

    private volatile mtopsdk.mtop.domain.EnvModeEnum envMode = mtopsdk.mtop.domain.EnvModeEnum.ONLINE;

    /** A call of a request object (fields API_NAME, VERSION, ...) through this instance. */
    public MtopBuilder build(Object inputDo, String ttid) {
        return new MtopBuilder(this, inputDo, ttid);
    }

    /** Switches the server environment of this instance (the stand-in only keeps it). */
    public Mtop a(mtopsdk.mtop.domain.EnvModeEnum mode) {
        if (mode != null) {
            envMode = mode;
        }
        return this;
    }

    private volatile String utdid;

    public String getInstanceId() {
        return instanceId;
    }

    public mtopsdk.mtop.global.MtopConfig getMtopConfig() {
        mtopConfig.envMode = envMode;
        java.util.Map<String, String> settings = MtopSetting.SETTINGS.get(instanceId);
        mtopConfig.appKey = settings != null ? settings.get("appKey") : null;
        return mtopConfig;
    }

    public Mtop switchEnvMode(mtopsdk.mtop.domain.EnvModeEnum mode) {
        return a(mode);
    }

    public Mtop registerUtdid(String id) {
        utdid = id;
        return this;
    }

    public Mtop registerTtid(String id) {
        if (id != null) {
            ttid = id;
        }
        return this;
    }

    /** The utdid registered on this instance (short name, as the message kit calls it). */
    public String k() {
        return utdid;
    }

    /** The server-issued device id of this instance: there is no server, so none. */
    public String j() {
        return null;
    }

    /** Registers the utdid of this instance (short name of registerUtdid). */
    public Mtop f(String id) {
        return registerUtdid(id);
    }

    /** The instance named instanceId if one was made (null or "INNER": the default one), else null (short name). */
    public static Mtop a(String instanceId) {
        if (instanceId == null || "INNER".equals(instanceId)) {
            return INSTANCE;
        }
        return NAMED.get(instanceId);
    }

    /** Whether this instance was set up with an app context (short name of isInited). */
    public boolean d() {
        return context != null;
    }

    /** The configuration of this instance (short name of getMtopConfig). */
    public mtopsdk.mtop.global.MtopConfig b() {
        return getMtopConfig();
    }

    /** The signed-in user's id on this instance: nobody signs in here, so none (short name). */
    public String h() {
        return null;
    }

    /** The instance named instanceId with its TTID (site 0). */
    public static Mtop instance(String instanceId, Context context, String ttid) {
        return instance(instanceId, context, ttid, 0);
    }

    /** The configuration with the app key and domains that MtopSetting keeps under this instance's id. */
    {
        mtopConfig.settings = () -> MtopSetting.SETTINGS.get(instanceId);
    }

    /** The instance named instanceId if one was made ("INNER": the default one), else null. */
    public static Mtop getInstance(String instanceId) {
        return a(instanceId);
    }
}
