// Stand-in for the UGC SDK's navigation hook (com.taobao.android.ugc.adapter.INavAdapter, outside code); its host implementation adds no members.
package com.taobao.android.ugc.adapter;

public interface INavAdapter {
}
