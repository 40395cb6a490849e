// Stand-in for the image loader's com.taobao.phenix.intf.event.IPhenixListener: told of a load's outcome.
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T extends PhenixEvent> {
    boolean onHappen(T event);
}
