/*
 * Holds one risky app found by a device check as public fields, plus the short JSON keys that
 * DeviceRiskChecker.buildCheckResult uses for each entry of the apps array.
 */
package com.ali.money.shield.mssdk.api;

public class AppsRiskInfo {
	
	/**
	 * Short key names for each risk object; buildCheckResult writes VIRUS_DIGEST from a hash of
	 * package name, type and virus name rather than from a field, and never writes
	 * OFFICIAL_PKG_NAME.
	 */
	public static final String APP_NAME ="nm";
	public static final String PKG_NAME ="pn";
	public static final String VIRUS_NAME ="vn";
	public static final String VIRUS_TYPE ="vt";
	public static final String VIRUS_LEVEL ="vl";
	public static final String VIRUS_DIGEST ="dig";
	public static final String CTU = "ctu";
	public static final String OFFICIAL_PKG_NAME = "opn";
	public static final String VIRUS_DESC = "vd";
	
    public String appName;
    public String pkgName;
    public String virusName;
    public int virusType;
    /**
     * buildCheckResult marks the whole device unsafe when any risk has level 1 or 2; other levels
     * leave it safe.
     */
    public int virusLevel;
    public boolean ctu;
    public String genuinePkgName;
    public String virusDesc;

    @Override
    public String toString() {
        return "AppsRiskInfo{" +
                "appName='" + appName + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", virusName='" + virusName + '\'' +
                ", virusType=" + virusType +
                ", virusLevel=" + virusLevel +
                ", genuinePkgName='" + genuinePkgName + '\'' +
                ", virusDesc='" + virusDesc + '\'' +
                '}';
    }
}
