// Stand-in for message.taobao.com.message_kit.AbConfig, the message kit's generated build switches
// (an outside build artifact). The debug switch is unset, as in a release build.
package message.taobao.com.message_kit;

public class AbConfig {
    public static Boolean AB_CONFIG_DEBUG = null;
}
