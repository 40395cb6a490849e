package com.taobao.windmill.rt.file;

/**
 * Workspace for windmill application
 */
public interface IWMLFile {
    /**
     * dir schema in mini program. windmill://windmill/tmp
     */
    String TEMP = "tmp";

    /**
     * dir schema in mini program . windmill://windmill/doc
     */
    String DOC = "doc";

    /**
     * dir schema in mini program . windmill://windmill/local
     */
    String LOCAL = "local";

    /**
     * Directory name for shared files, alongside tmp, doc and local.
     */
    String SHARE = "share";

    /**
     * dir schema for mini program
     */
    String WMLAPP = "windmill";
}
