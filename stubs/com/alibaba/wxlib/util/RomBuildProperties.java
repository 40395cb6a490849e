// Stand-in for the IM SDK's ROM property reader (com.alibaba.wxlib.util.RomBuildProperties, part of the IM SDK core
// no file holds): the device's build properties as read from /system/build.prop (none where the file can't be read).
package com.alibaba.wxlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class RomBuildProperties extends Properties {

    private RomBuildProperties() {
    }

    public static RomBuildProperties getInstance() throws IOException {
        RomBuildProperties properties = new RomBuildProperties();
        File file = new File("/system/build.prop");
        if (file.canRead()) {
            InputStream in = new FileInputStream(file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
        return properties;
    }

    /** Lets go of what was read. */
    public void close() {
        clear();
    }
}
