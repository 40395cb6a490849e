// Stand-in for the slide (config push) SDK's com.taobao.slide.model.ResultDO: one pushed result (its name, version
// and resource payloads).
package com.taobao.slide.model;

import java.util.List;

public class ResultDO {
    public String name;
    public String version;
    public List<PayloadDO> resources;

    @Override
    public String toString() {
        return "ResultDO{name=" + name + ", version=" + version + ", resources=" + resources + "}";
    }

    /** the extra payload of a peak-shaving (staged) release, as JSON text */
    public String peaExtra;
}
