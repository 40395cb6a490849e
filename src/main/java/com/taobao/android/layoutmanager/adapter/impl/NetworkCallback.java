package com.taobao.android.layoutmanager.adapter.impl;

import anetwork.channel.NetworkCallBack;

/**
 * Joins the two NetworkCallBack callback types so one anonymous object can be passed to asyncSend.
 */
interface NetworkCallback extends NetworkCallBack.FinishListener, NetworkCallBack.InputStreamListener {

}
