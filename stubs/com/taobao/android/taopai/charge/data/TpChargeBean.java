// Stand-in for the video SDK's usage-charge record com.taobao.android.taopai.charge.data.TpChargeBean (outside code):
// one usage event (domain, type, count, event action, ...) that ChargeManager reports. Called members only.
package com.taobao.android.taopai.charge.data;

import java.util.HashMap;
import java.util.Map;

public class TpChargeBean {

    private final Map<String, String> fields;

    private TpChargeBean(Map<String, String> fields) {
        this.fields = fields;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public static class Builder {
        private final Map<String, String> fields = new HashMap<>();

        private Builder put(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public Builder setDomain(String value) { return put("domain", value); }

        public Builder setType(String value) { return put("type", value); }

        public Builder setCount(String value) { return put("count", value); }

        public Builder setEventAction(String value) { return put("eventAction", value); }

        public Builder setSubEventAction(String value) { return put("subEventAction", value); }

        public Builder setContentType(String value) { return put("contentType", value); }

        public Builder setCompositeAmount(String value) { return put("compositeAmount", value); }

        public Builder setToolCount(String value) { return put("toolCount", value); }

        public TpChargeBean build() {
            return new TpChargeBean(new HashMap<>(fields));
        }
    }
}
