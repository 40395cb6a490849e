// Stand-in for the mtop SDK's global setup under its short name (mtopsdk.mtop.global.b_2, as the callers use it):
// called once after Mtop.instance(...) before the environment is chosen. The stand-in has no global state to set up.
package mtopsdk.mtop.global;

public class b_2 {
    public static void a() {
    }
}
