package com.taobao.messagesdkwrapper.messagesdk.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.AccessID;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;

/**
 * Abstract class so that isCombineDataBase, forceCloseFTS and getMessageSDKDataDirVer carry
 * default bodies a host need not override, while every other member must be supplied.
 */
@Keep
public abstract class IHostApplication {

    /** 应用环境类型：日常 - 预发 - 正式 - 开发 */
    public static final int EnvType_Daily = 0;
    /**
     * Plain int codes 0 to 3; nothing here checks that getEnvType returns one of them.
     */
    public static final int EnvType_PreRelease = 1;
    public static final int EnvType_Release = 2;
    public static final int EnvType_Develop = 3;

    /** 四种数据库类型：消息库-会话库-资料库-群组库 */
    public static final int DBType_Message = 0;
    /**
     * Int codes 0 to 3; the dbType parameters below are Strings, not these ints.
     */
    public static final int DBType_Conversation = 1;
    public static final int DBType_Profile = 2;
    public static final int DBType_Group = 3;

    /** 返回应用的IMPaaS文件路径 */
    public abstract String getIMPaaSFilePath();

    /** 返回应用的数据目录 */
    public abstract String getDataDir();

    /** 返回应用的资源路径 */
    public abstract String getResourceDir();

    /* 是否合并数据库，默认否 */
    public boolean isCombineDataBase(){
        // Default keeps the four databases separate; a host overrides this to combine them.
        return false;
    }

    /* polyfill*/
    public List<Integer> forceCloseFTS(){
        // Default is null rather than an empty list, so callers must handle null.
        return null;
    }

    /* polyfill */
    public int getMessageSDKDataDirVer(String dbType){
        // Default version 0 for every dbType unless a host overrides it.
        return 0;
    }

    /** 返回全链路追踪ID */
    public abstract String getFullLinkTraceID(String dbType);

    /** 返回全链路打点接口 */
    public abstract IFullLink getFullLink(String dbType, int traceType);

    /** 返回应用的名称 */
    public abstract String getAppName();

    /** 返回应用的版本号 */
    public abstract String getAppVersion();

    /** 返回应用的Key */
    public abstract String getAppKey();

    /** 返回应用在PaaS平台的AppKey */
    public abstract String getPaasAppKey();

    /** 返回应用的运行环境 */
    public abstract int getEnvType();

    /** 返回应用的默认语言 */
    public abstract String getAppLocale();

    /** 返回移动设备设置的语言 */
    public abstract String getDeviceLocale();

    /** 返回移动设备设置的时区 */
    public abstract String getTimeZone();

    /** 返回移动设备的名称 */
    public abstract String getDeviceName();

    /** 返回移动设备的型号 */
    public abstract String getDeviceType();

    /** 返回移动设备的唯一ID */
    public abstract String getDeviceId();

    /** 返回操作系统名称 */
    public abstract String getOSName();

    /** 返回操作系统版本 */
    public abstract String getOSVersion();

    /** 取得服务器系统时间 */
    public abstract long getServerMilliTime();

    /**
     * 下载文件
     * @param srcUrl 需要下载的下载路径
     * @param toFilePath 下载的文件将要保存到的文件地址
     * @param callback 回调通知下载结果
     */
    public abstract void downloadFile(String srcUrl, String toFilePath, ICallbackResultCode<Boolean> callback);

    /** 获取是否始终在单聊窗口漫游消息 */
    public abstract boolean isAlwaysRoamMsgInSingleConv();

    /**
     * 字段转简拼
     * @param text 需进行转换的字段
     * @return 返回拼音后的字段
     */
    public abstract String simpleSpell(String text);

    /**
     * 字段转拼音
     * @param text 需进行转换的字段
     * @return 返回拼音后的字段
     */
    public abstract String spell(String text);

    /**
     * 类型转换为业务域
     * @param type 类型
     * @return 返回业务域
     */
    public abstract String bizDomainFromType(String type);

    /**
     * 业务域转换为类型
     * @param bizDomain 业务域
     * @return 返回类型
     */
    public abstract String typeFromBizDomain(String bizDomain);

    /**
     * 业务域转换为前缀
     * @param bizDomain 业务域
     * @return 返回前缀
     */
    public abstract String prefixFromBizDomain(String bizDomain);

    /**
     * 前缀转换为业务域
     * @param prefix 前缀
     * @return 返回业务域
     */
    public abstract String bizDomainFromPrefix(String prefix);

    /**
     * 获取宿主的配置管理属性（由外部控制内部行为）
     * @return 返回管理对象
     */
    public abstract IConfigurableProxy getConfigurableProxy();

    /**
     * 获取宿主的UserTrack属性（由外部进行上传）
     * @return 返回管理对象
     */
    public abstract IUTProxy getUTProxy();

    /**
     * 获取宿主的日志属性（由外部进行打印）
     * @return 返回管理对象
     */
    public abstract ILog getLogProxy();

    /**
     * 获取宿主的Mtop属性（由外部进行调用）
     * @param bizDomain 业务域
     * @param isPostTao 类型
     * @return 返回管理对象
     */
    public abstract IMtopProxy getMtopProxy(String bizDomain, int isPostTao);

    /**
     * 从自身账号标识获取PaaS AppKey
     * @param entity 自身账号标识
     * @param paasType 类型
     * @return 对应的AppKey
     */
    public abstract String paasAppkeyFromOwnerIdentifier(String entity, int paasType);

    /**
     * 从标识获取目标
     * @param entity 标识
     * @param flag 类型
     * @return 返回目标
     */
    public abstract Target targetFromIdentifier(String entity, int flag);

    /**
     * 获取访问凭证
     * @param entity 标识
     * @return 返回访问凭证
     */
    public abstract AccessID getAccessID(String entity);

    /**
     * 使用安全组件进行敏感信息解密
     * @param source 需解密的原始的字符串
     * @return 返回解密后的字符串
     */
    public abstract String decryptBySecurityGuard(String source);
}
