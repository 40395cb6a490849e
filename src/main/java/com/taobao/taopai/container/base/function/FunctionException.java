/*
 * A checked exception that carries only a message.
 */
package com.taobao.taopai.container.base.function;

public class FunctionException extends Exception {

    public FunctionException(String message) {
        super(message);
    }

}
