/*
 * Empty result type carried by the Observables that binders return.
 */
package com.taobao.message.container.annotation.model;

public class InjectResult {
    public InjectResult(){

    }
}
