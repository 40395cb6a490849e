// Stand-in for the tcms push SDK's call result (com.alibaba.tcms.TCMResult, outside code no file holds): a code
// (0 is success) and its data.
package com.alibaba.tcms;

public class TCMResult<T> {
    private final int code;
    private final T data;

    public TCMResult(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
