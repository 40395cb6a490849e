/*
 * Game result: ranking lists of score chart items and long scores, each stored in a map keyed by
 * strings.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.model;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PKGameResultModel implements IMTOPDataObject {
    public Map<String, List<PKGameScoreChartsItemModel>> ranking;
    public Map<String, Long> score;
}
