// Stand-in for the mtop SDK's mtopsdk.mtop.global.MtopConfig: the configuration of one Mtop instance (its server
// environment).
package mtopsdk.mtop.global;

import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopConfig {
    public volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;

    /** The app key and app version the instance was set up with (short names j and o); nothing sets them here. */
    public volatile String j;
    public volatile String o;
}
