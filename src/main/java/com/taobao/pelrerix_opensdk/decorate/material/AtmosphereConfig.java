/*
 * Holds the video path read from a material's config.json.
 */
package com.taobao.pelrerix_opensdk.decorate.material;

public class AtmosphereConfig {
    public static final String JSON_FILE_NAME = "config.json";
    public String video;
}
