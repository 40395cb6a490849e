// Stand-in for the image library's (Phenix) event listener; returns whether the event was consumed.
package com.taobao.phenix.g.a;

public interface b_2<T extends e> {
    boolean onHappen(T event);
}
