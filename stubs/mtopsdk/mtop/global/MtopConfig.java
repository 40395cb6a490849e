// Stand-in for the mtop SDK's mtopsdk.mtop.global.MtopConfig: the configuration of one Mtop instance (its server
// environment).
package mtopsdk.mtop.global;

import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopConfig {
    public volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
}
