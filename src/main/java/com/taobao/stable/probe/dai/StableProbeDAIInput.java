package com.taobao.stable.probe.dai;

import android.support.annotation.Keep;

import java.util.Map;

/**
 * One input of the path-detect model: the root point as type and trace id, the phases of the
 * finished tree as a JSON array string, and optional extra data. Serialized as JSON for the
 * exception and log reports.
 */
@Keep
public class StableProbeDAIInput {
    public String type;
    public String traceid;
    public String patch;
    public Map<String, Object> ext;
}
