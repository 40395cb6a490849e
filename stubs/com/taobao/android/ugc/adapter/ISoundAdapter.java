// Stand-in for the UGC SDK's sound hook (com.taobao.android.ugc.adapter.ISoundAdapter, outside code); its host implementation adds no members.
package com.taobao.android.ugc.adapter;

public interface ISoundAdapter {
}
