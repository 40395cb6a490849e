package com.alibaba.wireless.security.aopsdk;

/**
 * Where the watched privacy-API calls meet the hooks: before and after each call, with the call's
 * outcome handed back through resultBridge. No hook is installed, so calls go straight through and
 * are not timed.
 */
public class AopBridge {
    /** True when a hook wants this call (it then runs through the invocation); none does. */
    public boolean callBeforeBridge(Invocation invocation) {
        return false;
    }

    public void callAfterBridge(Invocation invocation) {
    }

    /** Whether call times are measured and reported. */
    public boolean getTp() {
        return false;
    }

    public void reportTimeCost(Invocation invocation) {
    }

    /** The call's result, or its throwable raised again. */
    public Object resultBridge(Invocation invocation) throws Throwable {
        if (invocation.getThrowable() != null) {
            throw invocation.getThrowable();
        }
        return invocation.getResult();
    }

    /** For a call without result: raises its throwable again, if any. */
    public void resultBridgeV(Invocation invocation) throws Throwable {
        if (invocation.getThrowable() != null) {
            throw invocation.getThrowable();
        }
    }
}
