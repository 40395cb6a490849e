/*
 * Holds the trace id and identifier for one provider call; obtain() sets only the identifier,
 * leaving traceId null until set. ListDataProvider builds a fresh one per call and passes it to
 * each hook.
 */
package com.taobao.message.kit.dataprovider;

public class CallContext {

    private String traceId;

    private String identifier;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    private CallContext(){

    }

    public static CallContext obtain(String identifier){
        CallContext callContext = new CallContext();
        callContext.setIdentifier(identifier);
        return callContext;
    }
}
