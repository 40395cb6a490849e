// Stand-in for the push-channel SDK's com.taobao.accs.AccsException: a failure of the push channel.
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
