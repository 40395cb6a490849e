package com.alibaba.wireless.security.aopsdk;

/**
 * One call of a watched privacy API: its name (class.method(signature)), the object it is called
 * on, its arguments, and what came of it (result or throwable). A before-hook may block the call;
 * invokeTimeCost is the call's time in microseconds when timing is on.
 */
public class Invocation {
    public final String name;
    public final Object thisObject;
    public final Object[] args;
    public long invokeTimeCost;
    private boolean block;
    private Object result;
    private Throwable throwable;

    public Invocation(String name, Object thisObject, Object... args) {
        this.name = name;
        this.thisObject = thisObject;
        this.args = args == null ? new Object[0] : args;
    }

    /** The argument at index (null past the end). */
    public Object getArgL(int index) {
        return index >= 0 && index < args.length ? args[index] : null;
    }

    public boolean shouldBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
