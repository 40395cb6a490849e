package com.taobao.taopai.mediafw;

public interface Acceptor<T> extends Capability {
    /**
     * It is an agreement between {@link Acceptor} and the sender:
     * {@link Acceptor} should either
     * <ol>
     *     <li>reject the concrete object and returns {@code false}</li>
     *     <li>or use the object and returns {@code true}</li>
     * </ol>
     *
     * @param value the object offered by the sender
     * @return {@code true} if the object is been consumed by the {@link Acceptor},
     * the sender should not recycle it then.
     */
    boolean accept(T value);
}
