/*
 * Holds a single independent record for one root point. recordElement checks the record's root
 * point (ignoring case), its element type, and that the container is still Unprocessed. On failure
 * it sends a monitor report with a code from 3002 to 3004 and throws; otherwise it stores the
 * record and returns true. Reports are sent only for a core-level container or record, through a
 * StableProbeService fetched lazily and cached.
 */
package com.taobao.stable.probe.sdk.treelog.element;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.monitor.error.StableProbeMonitorErrorFactory;
import com.taobao.stable.probe.sdk.service.StableProbeService;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementStateType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementType;

import java.io.Serializable;

@Keep
public class IndependentElement implements Serializable {

	/**
	 * Set to non-core in the constructor, so reporting depends on the record's own level unless
	 * this is raised.
	 */
	public MonitorLevelType monitorLevel;

	//根节点ID
	public String rPoint;

	//唯一ID
	public String eID;

	// Element类型,元素记录状态
	public ElementStateType stateType = ElementStateType.Unprocessed;

	// 记录元素
	public BaseElement element;


	public boolean save;//是否保存

	public boolean singleSave;//是否单个保存

	public boolean interval;

	public boolean ignore;//记录忽略，类似事务回滚

	protected StableProbeService spService;

	/**
	 * IndependentElement 构造函数
	 *
	 * @param eid,唯一ID
	 */
	public IndependentElement(String eid, String rPoint) {
		this.monitorLevel = MonitorLevelType.MONITOR_LEVEL_NON_CORE;
		this.eID = eid;
		this.rPoint = rPoint;
	}

	/**
	 * 记录元素
	 *
	 * @param element,记录元素
	 * @return boolean，是否记录完毕
	 */
	public boolean recordElement(BaseElement element) throws Exception {
		if (this.rPoint == null || !this.rPoint.equalsIgnoreCase(element.rPoint)) {
			Exception exception = StableProbeLog.exception("IndependentElement Record Element Root Node Point Error ,CurrentPoint:" + this.rPoint + ",ElementPoint:" + element.rPoint);
			triggerReport(3004, exception.getMessage(), element);
			throw exception;
		}

		if (element.eType != ElementType.Independent) {
			Exception exception = StableProbeLog.exception("IndependentElement Record Element ElementType Must Independent, Current Type:" + element.eType);
			triggerReport(3003, exception.getMessage(), element);
			throw exception;
		}

		// stateType is never changed here; once it is set elsewhere to another state, every call
		// fails.
		if (this.stateType != ElementStateType.Unprocessed) {
			Exception exception = StableProbeLog.exception("IndependentElement Record Element ElementStateType Must Unprocessed, Current Type:" + this.stateType);
			triggerReport(3002, exception.getMessage(), element);
			throw exception;
		}

		//保存记录元素
		this.element = element;

		// Each accepted call overwrites any earlier record, so only the latest is kept and the
		// result is always true.
		return true;
	}

	private void triggerReport(int error, String msg, BaseElement element) {
		if (this.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE || element.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE) {
			// A null from the container leaves spService unset, and the lookup is tried again on
			// the next report.
			if (spService == null)
				spService = StableProbeContainer.getInstance().get(StableProbeService.class);
			if (spService != null)
				spService.onTriggerReport(StableProbeMonitorErrorFactory.createMonitorInfo(error, this).errorMessage(msg).param("record_element", element));
		}
	}

}
