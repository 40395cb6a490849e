// Stand-in for the mtop SDK's mtopsdk.mtop.domain.EnvModeEnum: the server environment; its mode numbers are the
// environment indexes that the app stores (0 online, 1 prerelease, 2 test, 3 test sandbox).
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE(0), PREPARE(1), TEST(2), TEST_SANDBOX(3);

    private final int envMode;

    EnvModeEnum(int envMode) {
        this.envMode = envMode;
    }

    public int getEnvMode() {
        return envMode;
    }
}
