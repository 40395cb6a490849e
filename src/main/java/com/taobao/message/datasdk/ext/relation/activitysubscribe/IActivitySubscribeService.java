/*
 * Declares an event-channel service for activity subscriptions, where callers fetch or update the
 * status of activities scoped by identify and businessId and read one status back as an Integer.
 * The three event-name strings are declared as interface constants and mirrored in a nested
 * Companion holder.
 */
package com.taobao.message.datasdk.ext.relation.activitysubscribe;

import com.taobao.message.kit.tools.support.EventChannelSupport;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface IActivitySubscribeService extends EventChannelSupport {

    String EVENT_STATUS_FETCH = "event_status_fetch";
    String EVENT_STATUS_UPDATE = "event_status_update";
    String EVENT_SUBSCRIBE_CLICK = "event_subscribe_onclick";

    void handleSubscribeEvent(String containerInfoStr);
	/***
	* 查询status.
	* @param activityIdList
	*/
    void fetchStatus(List<String> activityIdList,String identify,String businessId);

	/***
	* 更新状态
	* @param activityId
	* @param status
	*/
    void updateStatus(String activityId,String status,String identify,String businessId);

	/***
	* 根据activityID获取state
	* @param identify
	*/
    Integer getStatus(String activityId,String identify,String businessId);

    /**
     * Repeats the three event names with identical values, so a change to one set must be copied
     * to the other because nothing links them.
     */
    @Metadata
    final class Companion {
        static final Companion INSTANCE = new Companion();
		private Companion() {
		}
		public static final String EVENT_SUBSCRIBE_CLICK = "event_subscribe_onclick";
		public static final String EVENT_STATUS_FETCH = "event_status_fetch";
		public static final String EVENT_STATUS_UPDATE = "event_status_update";
    }
}
