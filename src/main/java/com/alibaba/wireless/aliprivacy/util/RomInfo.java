/*
 * Holds lowercase vendor names and one DeviceInfo that is created when the class loads and records
 * Build.MANUFACTURER in lowercase. System properties are read by running the getprop command in a
 * child process and taking the first line of its output. DeviceInfo.getProperty simply forwards to
 * that static reader. getInstance hands out the same DeviceInfo each time, so the manufacturer
 * stays fixed for the life of the process.
 */
package com.alibaba.wireless.aliprivacy.util;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Description : 设备厂商信息, 以及系统属性读取
 */
public class RomInfo {

    public static final String ROM_DEFAULT = "default";

    public static final String ROM_HUAWEI = "huawei";//华为

    public static final String ROM_XIAOMI = "xiaomi";//小米

    public static final String ROM_OPPO = "oppo";

    public static final String ROM_VIVO = "vivo";

    public static final String ROM_MEIZU = "meizu";

    public static final String ROM_SAMSUNG = "samsung";//三星

    public static final String ROM_ZTE = "zte";

    public static final String ROM_YULONG = "coolpad";

    public static final String ROM_SONY = "sony";

    public static final String ROM_LG = "lg";

    public static final String ROM_HTC = "htc";

    public static final String ROM_LENOVO = "lenovo";

    public static final String ROM_AMIGO = "amigo";

    public static final String ROM_EUI = "letv";

    public static final String ROM_SMARTISAN = "smartisan";//锤子

    public static class DeviceInfo {
        private String manufacturer;
        private int state = -1;

        public String getProperty(String propertyKey) {
            return getSystemProperty(propertyKey);
        }

        public String getManufacturer() {
            return this.manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

    }

    /**
     * Built eagerly when the class initializes, so the manufacturer is read once and every
     * getInstance call shares this object.
     */
    private static final DeviceInfo romInfo = createInstance();

    public static DeviceInfo getInstance() {
        return romInfo;
    }

    private static DeviceInfo createInstance() {
        return buildInstance();
    }

    private static DeviceInfo buildInstance() {
        DeviceInfo deviceInfo = new DeviceInfo();
        // Lowercased to line up with the lowercase ROM_ constants above; for example, a
        // manufacturer of "Xiaomi" is stored as "xiaomi".
        deviceInfo.setManufacturer(Build.MANUFACTURER.toLowerCase());
        return deviceInfo;
    }


    /**
     * 获取系统属性值
     */
    public static String getSystemProperty(String propName) {
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            // Runs getprop with the name appended after a space, for example getprop
            // ro.build.version.sdk; exec throws IOException if the command cannot start.
            process = Runtime.getRuntime().exec("getprop " + propName);
            if (process == null) {
                return null;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first output line is returned; readLine gives null if the command printed
            // nothing.
            String line = bufferedReader.readLine();
            bufferedReader.close();
            return line;
        } catch (IOException ex) {
            Log.e("AndroidOSUtils",
                    "Unable to read prop " + propName, ex);
            return null;
        } finally {
            // Releases the reader on every exit path, including after an IOException from
            // readLine.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


}
