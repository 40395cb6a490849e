// Stand-in for a UGC SDK hook under its short name (com.taobao.android.ugc.a.d, outside code); its host implementation adds no members.
package com.taobao.android.ugc.a;

public interface d {
}
