/*
 * Reacts to a user change by resyncing experiments with the reason "user". When the method is
 * Push, it also updates experiments through the push service and, unless the config reports a new
 * user, pulls them. The manager sync always runs before the push calls.
 */
package com.alibaba.ut.abtest.event.internal;

import com.alibaba.ut.abtest.UTABMethod;
import com.alibaba.ut.abtest.event.EventHolder;
import com.alibaba.ut.abtest.event.EventListener2;
import com.alibaba.ut.abtest.event.UserEvent;
import com.alibaba.ut.abtest.internal.ABTestContext;

public class UserChangedEventListener implements EventListener2<UserEvent> {

	@Override
	public void onEvent(EventHolder<UserEvent> holder) {
		ABTestContext.getInstance().getExperimentManager().syncExperiments(true, "user");

		if (ABTestContext.getInstance().getMethod() == UTABMethod.Push) {
			ABTestContext.getInstance().getPushService().updateExperiments(true, "user");
			// The pull is skipped for users the config marks as new.
			if (!ABTestContext.getInstance().getConfigService().isNewUser()) {
				ABTestContext.getInstance().getPushService().pullExperiments(true);
			}
		}
	}

}
