package com.taobao.android.layoutmanager.adapter.impl;

import anetwork.channel.d_2;

/**
 * Joins the two d_2 callback types so one anonymous object can be passed to asyncSend.
 */
interface NetworkCallback extends d_2.a_2, d_2.b_2 {

}
