/*
 * One-method conversion from a source value to a result; StageSession.createComponent takes one.
 */
package com.taobao.taopai.stage;

public interface Factory<A, R> {
    R create(A source);
}
