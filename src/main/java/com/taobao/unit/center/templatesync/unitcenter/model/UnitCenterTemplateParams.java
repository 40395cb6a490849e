package com.taobao.unit.center.templatesync.unitcenter.model;

/** A template sync request of the older unit center API (no longer acted on). */
public class UnitCenterTemplateParams {
}
