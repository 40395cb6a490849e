package com.taobao.taopai.util;

/** Brings template JSON to the form the project's parsers read. */
public class JsonCompat {

    /**
     * The drawing classes name their subtype under "type" (their JSONType typeKey); a document
     * written with fastjson's default "@type" key is brought to that key.
     */
    public static String fixTypeKey(String json) {
        return json == null ? null : json.replace("\"@type\"", "\"type\"");
    }
}
