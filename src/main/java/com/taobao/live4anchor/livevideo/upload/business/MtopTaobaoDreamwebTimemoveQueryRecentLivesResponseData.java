/*
 * Payload of the recent-lives query: result is a list of entries, each carrying a live's id,
 * title, cover URL and a numeric startTime.
 */
package com.taobao.live4anchor.livevideo.upload.business;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoDreamwebTimemoveQueryRecentLivesResponseData implements IMTOPDataObject{
	public List<QueryRecentLive> result;
	public static class QueryRecentLive implements IMTOPDataObject{
		public String liveCoverUrl;
		public String liveId;
		public long startTime;
		public String title;
	}
}
