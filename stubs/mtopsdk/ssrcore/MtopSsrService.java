// Stand-in for the mtop SDK's server-side-render service mtopsdk.ssrcore.MtopSsrService (registered with SsrAdapter).
// No SSR server stands behind it.
package mtopsdk.ssrcore;

public class MtopSsrService {
}
