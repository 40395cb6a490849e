/*
 * Shared string constants for publish result codes, error messages, content type tags and action
 * names. Every field is public static but not final, so any caller can reassign it, and the change
 * is seen everywhere.
 */
package com.alibaba.emas.publish;

public class PublishConstants {

    public static String codeDefault = "00";
    public static String codeOne = "01";
    public static String codeTwo = "02";

    public static String emptyDataMessage = "data为空";
    public static String emptyContentMessage = "内容为空";
    public static String emptyContentAlt = "内容为空";

    // ****** Publish 校验失败信息 **********
    public static String verifyFailedMessage = "解析完成后校验失败";

    /**
     * These codes reuse the values of codeOne and codeTwo; podParseCode and notifyCode are both
     * "01", so a code only makes sense alongside its action.
     */
    public static String podParseCode = "01";
    public static String parseCodeTwo = "02";
    public static String verifyCode = "03";
    public static String notifyCode = "01";

    public static String podParseErrorMessage = "pod 解析出错";
    public static String popInfoNotFoundMessage = "cannot find pop info";
    /**
     * Type tags that tell pop-layer, slide and notice content apart.
     */
    public static String popLayerType = "POPLAYER";
    public static String slideType = "SLIDE";
    public static String noticeType = "NOTICE";

    /**
     * Module name, followed by the action name strings used for publish steps.
     */
    public static String moduleName = "emas_publish";
    public static String updateAction = "update";
    public static String updateParseAction = "update_parse";
    public static String updateNotifyAction = "update_notify";
    public static String updateConfirmAction = "update_confirm";
    public static String activeSendMtopAction = "active_send_mtop";
    public static String hitPeakShavingAction = "hit_peak_shaving";
    public static String popConfirmAction = "pop_confirm";
    public static String peakShavingAction = "peak_shaving";
    public static String cancelAction = "cancel";

}
