/*
 * One chart entry: a head image string and a score kept as a string.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.model;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class PKGameScoreChartsItemModel implements INetDataObject {
    public String headImg;
    public String score;
}
