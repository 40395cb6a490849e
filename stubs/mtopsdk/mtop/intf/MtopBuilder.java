// Stand-in for the mtop SDK's mtopsdk.mtop.intf.MtopBuilder: builds and sends one server API call. No server stands
// behind it: a call answers from the file <apiName>.json in the folder that the system property "mtop.responses"
// names (a whole response envelope {"api", "v", "ret": ["SUCCESS::..."], "data": {...}}), and otherwise with the
// network-error response (no data).
package mtopsdk.mtop.intf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopNetworkProp;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.util.MtopConvert;

public class MtopBuilder {
    /** The folder of response files, one <apiName>.json a server API. */
    public static final String RESPONSES_PROPERTY = "mtop.responses";

    protected static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mtop-standin");
        t.setDaemon(true);
        return t;
    });

    protected final Mtop mtopInstance;
    protected final MtopRequest request;
    protected String ttid;
    public final MtopNetworkProp mtopProp = new MtopNetworkProp();
    protected JsonTypeEnum jsonType = JsonTypeEnum.JSON;
    public Object requestContext;
    protected String userInfo;
    protected int bizId;
    protected int socketTimeoutMilliSecond;
    protected final List<MtopListener> listeners = new ArrayList<>();

    public MtopBuilder(Object inputDo, String ttid) {
        this(Mtop.instance(null, ttid), inputDo, ttid);
    }

    public MtopBuilder(MtopRequest request, String ttid) {
        this(Mtop.instance(null, ttid), request, ttid);
    }

    public MtopBuilder(Mtop mtop, Object inputDo, String ttid) {
        this(mtop, MtopConvert.inputDoToMtopRequest(inputDo), ttid);
    }

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtopInstance = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            mtopProp.method = method;
        }
        return this;
    }

    public MtopBuilder setJsonType(JsonTypeEnum jsonType) {
        if (jsonType != null) {
            this.jsonType = jsonType;
        }
        return this;
    }

    public MtopBuilder reqContext(Object requestContext) {
        this.requestContext = requestContext;
        return this;
    }

    public MtopBuilder setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    public MtopBuilder setUserInfo(String userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        this.socketTimeoutMilliSecond = timeout;
        return this;
    }

    /** Request headers the caller adds; kept with the call. */
    protected final java.util.Map<String, String> requestHeaders = new java.util.HashMap<>();

    public MtopBuilder headers(java.util.Map<String, String> headers) {
        if (headers != null) {
            requestHeaders.putAll(headers);
        }
        return this;
    }

    /** Asks for the security token in the call; there is no security SDK here, so nothing is added. */
    public MtopBuilder useWua() {
        return this;
    }

    protected int connectionTimeoutMilliSecond;

    public MtopBuilder setConnectionTimeoutMilliSecond(int timeout) {
        this.connectionTimeoutMilliSecond = timeout;
        return this;
    }

    /** Sends the call; the answer goes to the listeners (as asyncRequest). */
    public void startRequest() {
        asyncRequest();
    }

    public MtopBuilder registeListener(MtopListener listener) {
        return addListener(listener);
    }

    public MtopBuilder addListener(MtopListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public MtopResponse syncRequest() {
        return answer(request);
    }

    public ApiID asyncRequest() {
        return new ApiID(EXECUTOR.submit(() -> {
            MtopResponse response = answer(request);
            for (MtopListener l : new ArrayList<>(listeners)) {
                if (l instanceof MtopCallback.MtopFinishListener) {
                    ((MtopCallback.MtopFinishListener) l).onFinished(new MtopFinishEvent(response), requestContext);
                }
            }
        }));
    }

    /** The response of a call: from the response folder when it holds one for the API, else a network error. */
    protected static MtopResponse answer(MtopRequest request) {
        String api = request == null ? null : request.getApiName();
        String v = request == null ? null : request.getVersion();
        String dir = System.getProperty(RESPONSES_PROPERTY);
        if (dir != null && api != null) {
            File file = new File(dir, api + ".json");
            if (file.isFile()) {
                try {
                    MtopResponse response = new MtopResponse(api, v, null, null);
                    response.setBytedata(Files.readAllBytes(file.toPath()));
                    response.setResponseCode(200);
                    response.parseJsonByte();
                    return response;
                } catch (IOException e) {
                    // unreadable: the call failed like one that never got an answer
                }
            }
        }
        return MtopResponse.networkError(api, v);
    }

    /** The business id given as text; text that is not a number leaves it as it was. */
    public MtopBuilder setBizId(String bizId) {
        try {
            this.bizId = Integer.parseInt(bizId);
        } catch (NumberFormatException e) {
            // kept
        }
        return this;
    }

    public MtopBuilder ttid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public MtopBuilder protocol(ProtocolEnum protocol) {
        if (protocol != null) {
            mtopProp.protocol = protocol;
        }
        return this;
    }

    public MtopBuilder useCache() {
        mtopProp.useCache = true;
        return this;
    }
}
