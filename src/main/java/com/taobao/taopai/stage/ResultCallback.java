/*
 * Single-method callback that receives a result as an untyped Object.
 */
package com.taobao.taopai.stage;

public interface ResultCallback {

    void accept(Object result);
    
}
