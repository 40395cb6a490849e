// Stand-in for the UGC SDK's click tracking hook (com.taobao.android.ugc.adapter.IStatisticAdapter, outside code).
package com.taobao.android.ugc.adapter;

public interface IStatisticAdapter {
    void buttonClicked(String pageName, String controlName, String... keyValue);
}
