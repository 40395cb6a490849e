// Stand-in for the outside environment switcher android.taobao.mulitenv.EnvironmentSwitcher (host app's server environment).
package android.taobao.mulitenv;

public class EnvironmentSwitcher {
    /** No host switcher here: the online environment, index 0. */
    public static int getCurrentEnvIndex() {
        return 0;
    }
}
