/*
 * Constant holders for the messaging protocol layer: a default charset name, a timeout value, a
 * device-type byte, two enums that map login credential kinds and app token kinds to their numbers
 * and back, string namespaces and app ids for cloud calls, numeric client app ids, and the integer
 * result codes of login and logoff. Nothing here holds mutable state. Every member is a constant
 * or an enum constant, so reading any of them has no side effects.
 */
package com.taobao.message.datasdk.ext.wx.utils;

public class WxConstant {

  /**
   * A charset name accepted by String.getBytes(String) and Charset.forName. UTF-8 is one of the
   * charsets every Java platform must support.
   */
  public static final String DEFAULT_ENCODE      = "UTF-8";
  public static final int    TIME_OUT            = 10;
  /**
   * Typed as byte so it can be assigned to byte fields without a cast.
   */
  public static final byte   DEVICE_TYPE         = 82;


  /**
   * Credential kinds used at login. The ordinary kinds take 0 to 3, while auth and ssoToken take
   * 0x80 and 0x81 (128 and 129), which leaves a gap between the two groups.
   */
  public enum WXPwdType {
    password(0),
    token(1),
    trust_token(2),
    havana_token(3),
    auth(0x80),
    ssoToken(0x81);

    private final int value;

    WXPwdType(int state) {
      this.value = state;
    }

    public int getValue() {
      return this.value;
    }

    /**
     * Reverse of getValue(): each constant's number maps back to that constant, e.g. valueOf(0x81)
     * returns ssoToken. This int overload sits beside the compiler-generated valueOf(String), so a
     * call with a String still looks up by constant name. A new constant needs a matching case
     * here, or its value will throw.
     */
    public static WXPwdType valueOf(int state) {
      switch (state) {
        case 0:
          return password;
        case 1:
          return token;
        case 2:
          return trust_token;
        case 3:
          return havana_token;
        case 0x80:
          return auth;
        case 0x81:
          return ssoToken;
        default:
          // Any number outside the six values, such as 4 or 0x82, fails with an unchecked
          // RuntimeException, so callers must check the number first or catch.
          throw new RuntimeException("bad WXPwdType value:" + state);
      }
    }

  }

  /**
   * Token kinds, each tied to one byte. Every value is below 128, so the (byte) casts keep the
   * numbers unchanged. Several values are repeated as plain byte constants in
   * CascConstants.TokenType, so a change here must be matched there.
   */
  public enum WXAppTokenType {
    cloudSync((byte)20), // cloud sync
    onceToken((byte)1), // one time use
    webToken((byte)2),
    qnToken((byte)22),
    signToken((byte)10),
    mtopSid((byte)31),
    h5AutoSid((byte)23),
    ssoToken((byte)32),
    wantuToken((byte)35),
    wantuTranscodeToken((byte)36),
    videoChatToken((byte)37),
    bucToken((byte) 38);

    /**
     * Set only by the constructor, and no method here changes it, so each constant's byte stays
     * fixed.
     */
    private byte value;

    private WXAppTokenType(byte value) {
      this.value = value;
    }

    public byte getValue() {
      return this.value;
    }

    /**
     * Package-private reverse lookup by byte; valueOf(getValue()) round-trips for every constant.
     * An unknown byte throws IllegalArgumentException.
     */
    static WXAppTokenType valueOf(byte intVal) {
      // The case order differs from the declaration order, but each byte appears once, so order
      // has no effect; e.g. 22 yields qnToken and 23 yields h5AutoSid.
      switch (intVal) {
        case 31:
          return mtopSid;
        case 20:
          return cloudSync;
        case 1:
          return onceToken;
        case 2:
          return webToken;
        case 10:
          return signToken;
        case 32:
          return ssoToken;
        case 35:
          return wantuToken;
        case 36:
          return wantuTranscodeToken;
        case 37:
          return videoChatToken;
        case 38:
          return bucToken;
        case 22:
          return qnToken;
        case 23:
          return h5AutoSid;
        default:
          throw new IllegalArgumentException("Bad app token type:" + intVal);
      }
    }
  }

  /**
   * String identifiers grouped for cloud calls: Site holds namespace names and AppId holds
   * application keys. The nested annotation types act only as constant holders; their fields, like
   * this interface's own fields, are implicitly public static final. The APPID_* constants repeat
   * five AppId values (APPID_CLIENT_DATA equals AppId.CLIENT_DATA, for example), so both spellings
   * must change together.
   */
  public interface CascConstants {
    /** Name Spaces. */
    @interface Site {
      String TAO_BAO = "cntaobao";
      String OPEN_IM = "openim";
    }

    /** AppId used to retrieve or update. */
    @interface AppId {
      String CLIENT_DATA = "clientdata";
      String USER_PROPERTY = "userproperty";
      String READ_FLAG = "private_chat_readflag";
      String DYNAMIC_MSG = "dynamic_msg";
      String HONG_BAO = "hongbao";
      String QIAN_NIU = "qianniu_server";
      String CLOUD_AUTO_REPLY = "cloud_auto_reply";
      String FILE = "fileupload";
      String OPENIM_PROFILE = "openim_profile";
    }

    String APPID_CLIENT_DATA = "clientdata";

    String APPID_USER_PROPERTY = "userproperty";

    String APPID_READ_FLAG = "private_chat_readflag";

    String APPID_DYNAMIC_MSG = "dynamic_msg";

    String APPID_OPENIM_PROFILE = "openim_profile";

    /** Token type for cloud service. */
    public @interface TokenType {
      /**
       * These are byte copies of WXAppTokenType values: SIGN_TOKEN 10 equals signToken, QN_TOKEN
       * 22 equals qnToken, and the rest match the same way. onceToken, mtopSid, h5AutoSid and
       * bucToken have no entry here.
       */
      byte SIGN_TOKEN = 10;
      byte WEB_TOKEN = 2;
      byte QN_TOKEN = 22;
      byte CLOUD_SYNC = 20;
      byte SSO_TOKEN = 32;
      byte WANTU_TOKEN = 35;
      byte WANTU_TRANSCODE_TOKEN = 36;
      byte VIDEO_CHAT_TOKEN = 37;
    }
  }


  /**
   * Numeric client app ids, implicitly public static final ints. All nineteen values are distinct,
   * so they can be used together as switch case labels.
   */
  public interface APPID {

    int APPID_QIANNIU = 1;

    int APPID_WANGXIN = 2;
    int APPID_TAOLITE = 214128;

    int APPID_MC = 147515;
    int APPID_HAITAO = 101;

    int APPID_TRIP_OPENIM = 100;

    int APPID_DAMAI = 23781390;

    int APPID_DGB = 12;

    int APPID_TM = 8;

    int APPID_TB = 3;

    int APPID_LX = 7;
    int APPID_PC = 6;

    int APPID_CT = 36;
    int APPID_SWP = 35;
    int APPID_SC = 34;
    int APPID_SMT = 33;
    //闪购
    int APPID_MYT = 32;
    //门神
    int APPID_ATM = 31;

    // 企业号
    int APPID_QN_ENTERPRISE = 164738;

  }
  /**
   * Login and logoff result codes. Zero is success, and the small negative codes cover failures
   * such as a network timeout, an expired ticket or being logged in elsewhere. Positive codes from
   * 0x01 upward cover login rejections, and values from 0xFA up mark logoff results and external
   * errors. Every value in this class is distinct, so a switch over them compiles.
   */
  public static class LOGONTYPE {

    public static final int LOGON_OK = 0x00;
    /**
     * 网络问题
     */
    public static final int LOGIN_FAIL_TIME_OUT = -0x02;

    /**
     * 票据过期
     */
    public static final int LOGIN_FAIL_INVALIDSSO = -0x03;

    public static final int LOGIN_FAIL_UNBIND = -0x04;
    /**
     * 被其他地方登录
     */
    public static final int LOGOUT_BY_OTHER = -0x05;
    /**
     * 必传参数数据为空
     */
    public static final int LOGON_FAIL_INVALIDPARAM = -0x06;


    /**
     * Positive codes are separate from the negative ones above. 0x02 is a wrong password while
     * -0x02 is a network timeout, so the sign must be kept when comparing.
     */
    public static final int LOGON_FAIL_INVALIDUSER = 0x01;

    /**
     * 密码错误
     */
    public static final int LOGON_FAIL_INVALIDPWD = 0x02;

    /**
     * 登录次数太多
     */
    @Deprecated
    public static final int LOGON_FAIL_SYSBLOCK = 0x03;

    /**
     * 权限不够
     */
    public static final int LOGON_FAIL_NOAUTHORITY = 0x04;

    /**
     * 超过当天拥有可登录账号上限
     */
    public static final int LOGON_FAIL_TOOMANYID = 0x05;

    /**
     * 无效网关
     */
    public static final int LOGON_FAIL_INVALIDSERVER = 0x06;

    public static final int LOGON_FAIL_WANGHAO_PROHIBITED = 0x07;

    /**
     * 该手机被封
     */
    public static final int LOGON_FAIL_LONGID_PROHIBITED = 0x08;

    /**
     * 无效旺号
     */
    public static final int LOGON_FAIL_INVALID_WANGHAO = 0x09;

    public static final int LOGON_FAIL_NOT_SUPPORT = 0x0A;

    /**
     * 长号未绑定
     */
    public static final int LOGON_FAIL_LONGID_NOTBIND = 0x0B;

    public static final int LOGON_FAIL_OTHER_BINDED = 0x0C;

    /**
     * 长号被添加
     */
    public static final int LOGON_FAIL_OTHER_ADDEDLIST = 0x0D;

    /**
     * 本版本未激活
     */
    public static final int LOGON_FAIL_MOBILE_NOTACTIVE = 0x0E;

    public static final int LOGON_FAIL_MOBILE_NOTBIND = 0x0F;

    /**
     * After 0x10 the next code is 0x12 (18). 0x11, 0x13 and 0x14 have no constant here.
     */
    public static final int LOGON_FAIL_ENUID_DISABLED = 0x10;
    /**
     * 18:TrustToken过期
     */
    public static final int LOGON_FAIL_TRUSTTOKEN_EXPIRED = 0x12;

    public static final int LOGON_FAIL_CHILD_ACCOUNT_EXPIRED = 0x15;

    public static final int LOGON_FAIL_CHILD_ACCOUNT_STOPED = 0x16;

    public static final int LOGON_FAIL_CHILD_ACCOUNT_PAUSED = 0x17;

    public static final int LOGIN_FAIL_RID = 0x18;

    public static final int LOGON_FAIL_CTU_PROHIBITED = 0x1F;

    public static final int LOGON_FAIL_NEEDAUTHCHECK = 0x20;

    /**
     * 33:登录需要账号安全验证
     */
    public static final int LOGON_FAIL_NEED2NDAUTH = 0x21;

    public static final int LOGON_FAIL_OLD_VERSION = 0x22;
    /**
     * 35:无绑定淘宝号
     */
    public static final int LOGON_FAIL_NO_TB_PHONE = 0x23;

    /**
     * 36:绑定手机在打电话
     */
    public static final int LOGON_FAIL_TB_PHONE_USED = 0x24;

    public static final int LOGON_FAIL_NOT_FIT_SERVER = 0x25;
    /**
     * 38:APP扫二维码登陆验证
     */
    public static final int LOGIN_FAIL_NEED_AUTH = 0x26;
    /**
     * 39:APP扫二维码登陆验证失败
     */
    public static final int LOGIN_FAIL_WRONG_AUTH = 0x27;
    /**
     * 40:APP扫二维码登陆二次认证
     */
    public static final int LOGON_FAIL_INVALIDPWD_NEEDAUTHCHECK = 0x28;

    public static final int LOGON_FAIL_EMPTY_PWD = 0x29;

    public static final int LOGON_FAIL_EMPTY_ACCOUNT = 0x2A;

    /**
     * 244: IPAD_主账号有多个登录帐号
     */
    public static final int LOGIN_FAIL_MULTIPLE_ACCOUNT = 0xf4;

    /**
     * 登陆校验token失败
     */
    public static final int LOGIN_FAIL_TOKEN_INVALID = 0x4E;

    /**
     * 原始票据为空 , 不需要走统一token过期流程
     */
    public static final int LOGIN_FAIL_GET_PREFIX_FAILED = 0x106;

    /**
     * other:外部错误码 无网络
     */
    public static final int LOGIN_FAIL_NET_NULL = 0x102;


    /**
     * other:外部错误码 WAP环境不支持
     */
    public static final int LOGIN_FAIL_WAP_NOT_SUPPORT = 0x103;

    // 新登录框架SSOTOKEN 传递参数有问题
    public static final int LOGON_FAIL_SSOTOKEN_INVALID_PARAMETER = 0x80;


    /**
     * 0x105 is 261. Together with 0x102 (258), 0x103 (259) and 0x106 (262) it lies above 0xFF, so
     * these codes do not fit in one unsigned byte, unlike the other codes.
     */
    public static final int LOGIN_FAIL_OTHER_ALREADY_LOGIN = 0x105;

    /**
     * other:外部错误码 退出登录
     */
    public static final int LOGOFF_OK = 0xFA;

    /**
     * 0xFF is 255, one above the login unknown code 0xFE (254) declared next; LOGOFF_OK is 0xFA
     * (250).
     */
    public static final int LOGOFF_FAIL_UNKNOWN = 0xFF;
    /**
     * other:外部错误码 未知错误
     */
    public static final int LOGON_FAIL_UNKNOWN = 0xFE;
  }
}
