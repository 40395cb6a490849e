// Stand-in for the MNN kit's model description com.taobao.android.alinnkit.json.ModelConfig (the model id, version and where its zip is served).
package com.taobao.android.alinnkit.json;

import java.util.Map;

public class ModelConfig {
    public String allNet;
    public String m;
    public String md5;
    public Map<String, String> models;
    public String s;
    public String t;
    public String unpacked;
    public String url;
    public String urlPrefix;
}
