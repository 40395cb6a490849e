// Stand-in for the mtop SDK's mtopsdk.mtop.common.MtopStatsListener: told the statistics of each finished call.
package mtopsdk.mtop.common;

import java.util.Map;

public interface MtopStatsListener {
    void onStats(Map<String, String> stats);
}
