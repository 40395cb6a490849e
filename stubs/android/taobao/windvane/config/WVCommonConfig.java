// Stand-in for the web container's remote common config (android.taobao.windvane.config.WVCommonConfig):
// no config is fetched here, so the fields hold their defaults (no degrade domains, no extra header).
package android.taobao.windvane.config;

public class WVCommonConfig {
    public static final WVCommonConfig commonConfig = new WVCommonConfig();

    public String[] aliNetworkDegradeDomains;
    public boolean enableAddClientContextHeader;
}
