package com.taobao.unit.center.mtop;

import java.util.List;

/** One page of the layout sync: the changed layouts of each group. */
public class UnitCenterLayoutSyncModel {
    public List<Layout> layouts;

    /** The changed layouts of one group, the newest stamp among them, and whether more follow. */
    public static class Layout {
        public String group;
        public long timestamp;
        public List<UnitCenterLayoutInfoModel> layoutList;
        public boolean next;
    }
}
