// Stand-in for the artc SDK's globals (com.taobao.artc.internal.ArtcGlobal): the face net's auth code,
// which the engine sets from its config; unset until then.
package com.taobao.artc.internal;

public class ArtcGlobal {
    public static String alinnAuthCode = null;
}
