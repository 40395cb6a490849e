/*
 * Network-request span that stamps each stage of a request as a LongTag on itself, on top of
 * AbilitySpanImpl. Each stage method stores checkTimeMicros of its argument under that stage's
 * key, and the constructor tags the launch type from SceneIdentifier.getStartType(). Metrics
 * registers the stage keys as dimensions and SERVER_RT as a measure, so on commit the stage times
 * travel as text and the server RT as a number.
 */
package com.taobao.analysis.v3;

import com.taobao.analysis.scene.SceneIdentifier;
import com.taobao.opentracing.api.tag.LongTag;
import com.taobao.opentracing.impl.OTTracer;
import com.taobao.opentracing.impl.Reference;

import java.util.List;
import java.util.Map;

public class NetworkAbilitySpanImpl extends AbilitySpanImpl implements FalcoNetworkAbilitySpan{
    // 请求开始的时间戳
    public static LongTag REQUEST_START = new LongTag("keyStageRequestStart");
    // 请求由worker线程处理
    public static LongTag REQUEST_PROCESS_START = new LongTag("keyStageRequestProcessStart");
    // 开始发送请求
    public static LongTag REQUEST_SEND_START = new LongTag("keyStageRequestSendStart");
    // 开始从网络读取响应数据
    public static LongTag RESPONSE_RECEIVE_START = new LongTag("keyStageResponseReceiveStart");
    // 结束从网络读取响应数据，但是没有开始处理
    public static LongTag RESPONSE_RECEIVE_END = new LongTag("keyStageResponseReceiveEnd");
    // 开始处理响应
    public static LongTag RESPONSE_PROCESS_START = new LongTag("keyStageResponseProcessStart");
    // 开始分发回调
    public static LongTag CALL_BACK_DISPATCH = new LongTag("keyStageCallbackDispatchStart");
    // 开始调用回调
    public static LongTag CALL_BACK_START = new LongTag("keyStageCallbackStart");
    // 结束调用回调
    public static LongTag CALL_BACK_END = new LongTag("keyStageCallbackEnd");
    // 服务端rt时间
    public static LongTag SERVER_RT = new LongTag("keyStageServerRT");

    public NetworkAbilitySpanImpl(OTTracer tracer, String scene, String module, long beginTimeMicros, Map<String, Object> initialTags, List<Reference> references){
        super(tracer, scene, module, beginTimeMicros, initialTags, references);
        // Set right after super(), so each network span carries the launch type from construction
        // on; Metrics registers that key as a dimension too.
        LAUNCH_TYPE.set(NetworkAbilitySpanImpl.this, SceneIdentifier.getStartType());
    }

    /**
     * The boxed Long goes through checkTimeMicros before it is stored; every stage setter below
     * does the same with its own key.
     */
    @Override
    public void requestStart(Long beginTimeMicros) {
        REQUEST_START.set(NetworkAbilitySpanImpl.this, checkTimeMicros(beginTimeMicros));
    }

    @Override
    public void requestProcessStart(Long beginTimeMicros) {
        REQUEST_PROCESS_START.set(NetworkAbilitySpanImpl.this, checkTimeMicros(beginTimeMicros));
    }

    @Override
    public void requestSendStart(Long beginTimeMicros) {
        REQUEST_SEND_START.set(NetworkAbilitySpanImpl.this, checkTimeMicros(beginTimeMicros));
    }

    @Override
    public void responseReceiveStart(Long beginTimeMicros) {
        RESPONSE_RECEIVE_START.set(NetworkAbilitySpanImpl.this, checkTimeMicros(beginTimeMicros));
    }

    @Override
    public void responseReceiveEnd(Long beginTimeMicros) {
        RESPONSE_RECEIVE_END.set(NetworkAbilitySpanImpl.this, checkTimeMicros(beginTimeMicros));
    }

    @Override
    public void responseProcessStart(Long beginTimeMicros) {
        RESPONSE_PROCESS_START.set(NetworkAbilitySpanImpl.this, checkTimeMicros(beginTimeMicros));
    }

    @Override
    public void callbackDispatch(Long beginTimeMicros) {
        CALL_BACK_DISPATCH.set(NetworkAbilitySpanImpl.this, checkTimeMicros(beginTimeMicros));
    }

    @Override
    public void callbackStart(Long beginTimeMicros) {
        CALL_BACK_START.set(NetworkAbilitySpanImpl.this, checkTimeMicros(beginTimeMicros));
    }

    @Override
    public void callbackEnd(Long beginTimeMicros) {
        CALL_BACK_END.set(NetworkAbilitySpanImpl.this, checkTimeMicros(beginTimeMicros));
    }

    /**
     * Unlike the stage setters, this takes a primitive long and stores it as given, without
     * checkTimeMicros.
     */
    @Override
    public void serverRT(long beginTimeMicros) {
        SERVER_RT.set(NetworkAbilitySpanImpl.this, beginTimeMicros);
    }
}
