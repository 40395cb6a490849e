/*
 * Holds the SPM section strings that TraceUtils.assembleSpm and UTWrapper join with dots into
 * "A.B.C.D" spm values.
 */
package com.taobao.message.chat.track;

public class SpmTraceConstants {
	/**
	 * Not final, so every assembleSpm or getSpm call reads whatever value this field holds at that
	 * moment.
	 */
	public static String MSG_SPM_A_SECTION = "a2141";
	public static final String MSG_SPM_B_SECTION_MSGCENTER = "7631769";
	
	/**
	 * Several of these B values equal entries in UTWrapper.biz2SpmB. For example, CHAT_CC
	 * "7666916" is the value stored there for identity "10001", and CHAT_STRANGER is stored for
	 * "-1" and several other identities.
	 */
	public static final String MSG_SPM_B_SECTION_CHAT_STRANGER = "12007106";
	public static final String MSG_SPM_B_SECTION_CHAT_FAMILY = "12101087";
	public static final String MSG_SPM_B_SECTION_CHAT_LITE_SHOP = "12436221";
    public static final String MSG_SPM_B_SECTION_CHAT_CC = "7666916";
    public static final String MSG_SPM_B_SECTION_CHAT_BC = "7631765";
    public static final String MSG_SPM_B_SECTION_CHAT_DT = "11223975";

	public static final String MSG_SPM_B_SECTION_CHAT_GROUP_COMMON = "11557388";
	public static final String MSG_SPM_B_SECTION_CHAT_GROUP_SHOP = "11557394";
	public static final String MSG_SPM_B_SECTION_CHAT_GROUP_FANS = "11557395";
	/**
	 * Not every B section is numeric. assembleSpm concatenates whatever string it is given without
	 * checking it.
	 */
	public static final String MSG_SPM_B_SECTION_CHAT_GROUP_GAME = "interactive_groupchat";
	public static final String MSG_SPM_B_SECTION_CHAT_GROUP_LBS = "11420076";
	public static final String MSG_SPM_B_SECTION_CHAT_GROUP_TAOKE = "11557383";
	public static final String MSG_SPM_B_SECTION_CHAT_GROUP_SAOHUO = "11557386";
	public static final String MSG_SPM_B_SECTION_CHAT_GROUP_18_11 = "12038671";//SPLUS/
	public static final String MSG_SPM_B_SECTION_CHAT_GROUP_19_11 = "13396843";//GROUP_MBR
	public static final String MSG_SPM_B_SECTION_CHAT_GROUP_CUN = "12038661";//GROUP_CUN
	public static final String MSG_SPM_B_SECTION_CHAT_GROUP_FAMILY = "12102685";//family12102685
	public static final String MSG_SPM_B_SECTION_CHAT_GROUP_TAO_SHOP = "13575308";
	public static final String MSG_SPM_B_SECTION_CHAT_GROUP_YABO = "13101010";
	public static final String MSG_SPM_B_SECTION_CHAT_GROUP_88 = "88VIPguanfangqun";
	//SPLUS/INTERACT
	public static final String MSG_SPM_B_SECTION_INTERACTIVE_DETAIL = "12971259";

	public static final String MSG_SPM_B_SECTION_SUBSCRIPTION_DETAIL = "8888172";//订阅号详情浮层
	public static final String MSG_SPM_B_SECTION_SERVICE_DETAIL = "8888185";//服务号详情浮层
	public static final String MSG_SPM_B_SECTION_VIEWALLMEDIA = "14977690";
	/**
	 * The C and D values fill the last two sections. For example, assembleSpm(A, CHAT_CC, HEAD,
	 * MOREFUCTION) yields "a2141.7666916.Head.MoreFunctions".
	 */
	public static final String MSG_SPM_C_SECTION_HEAD = "Head";
	public static final String MSG_SPM_D_SECTION_MOREFUCTION = "MoreFunctions";

	public static final String MSG_SPM_C_SECTION_MENU = "Menu";
}
