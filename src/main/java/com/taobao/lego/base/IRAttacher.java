/*
 * Declares how objects reach GL, either attached at once with a success result or by posting
 * attach and detach requests.
 */
package com.taobao.lego.base;

public interface IRAttacher {

    boolean attachToGL(IRAttachable... irAttachables);

    <T extends IRAttachable> void postAttachToGL(T... irAttachables);

    <T extends IRAttachable> void postDetachFromGL(T... irObjects);
}
