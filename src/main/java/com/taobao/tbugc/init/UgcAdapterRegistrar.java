/*
 * Installs five UGC adapters. Each line fetches the object returned by b_2.a() and passes it one
 * new adapter, and the adapter's interface type picks which a overload receives it. Calling
 * registerAdapters again passes fresh instances to the same calls.
 */
package com.taobao.tbugc.init;

import com.taobao.android.ugc.a.b_2;
import com.taobao.tbugc.adapter.MtopUgcRequestAdapter;
import com.taobao.tbugc.adapter.PhenixUgcImageLoader;
import com.taobao.tbugc.adapter.TbsUgcStatisticAdapter;
import com.taobao.tbugc.adapter.UgcNoopAdapter;
import com.taobao.tbugc.adapter.UgcStubAdapter;

public class UgcAdapterRegistrar {

    public static void registerAdapters() {
        b_2.a().a(new UgcStubAdapter());

        b_2.a().a(new PhenixUgcImageLoader());

        b_2.a().a(new MtopUgcRequestAdapter());

        b_2.a().a(new TbsUgcStatisticAdapter());

        b_2.a().a(new UgcNoopAdapter());
    }
}
