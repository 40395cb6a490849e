/*
 * Holds the type and video path read from an atmosphere material's config.json.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.material;

public class AtmosphereConfig {

    public static final String JSON_FILE_NAME = "config.json";

    public String type;
    public String video;
}
