package com.ali.money.shield.mssdk.cloud;

import mtopsdk.mtop.intf.Mtop;

/** Told when the risk check's Mtop instance has been set up. */
public interface MtopCallback2 {
    void onMtopReady(Mtop mtop);
}
