/*
 * Holds material data parsed from a "project.json" file as a module tree, where each child has a
 * module, a name and an intensity/path parameter, and reports itself as the MAI format.
 */
package com.taobao.tixel.api.content;

import android.support.annotation.Keep;

@Keep
public class MaiMaterial extends Material implements FilterDocument2 {
    /**
     * MaterialLoader looks for this file name inside a material folder to decide whether to parse
     * it as a MaiMaterial.
     */
    public static final String JSON_FILE_NAME_MAI = "project.json";

    @Keep
    public static class Param {
        public float intensity;
        public String path;
    }

    @Keep
    public static class Children {
        public String id;
        public String module;
        public String name;
        public Param param;
    }

    @Keep
    public static class ModuleTree {
        public Children[] children;
        public String id;
        public String name;
    }

    public String type;
    public String version;
    public ModuleTree moduleTree;
    public int mediaAIVersion;

    @Override
    public int getMaterialFormat() {
        return FORMAT_MAI;
    }
}
