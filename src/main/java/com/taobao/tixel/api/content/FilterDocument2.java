package com.taobao.tixel.api.content;

/**
 * A filter package's parsed description: its config.json (FilterObject) or its project.json
 * (MaiMaterial).
 */
public interface FilterDocument2 {
}
