package com.taobao.monitor.procedure;

import java.util.Map;

/**
 * A procedure (a traced flow such as the launch or an activity) that properties and sub tasks are
 * recorded on.
 */
public interface IProcedure {
    /** Stands for "the procedure that is current"; records nothing itself. */
    IProcedure DEFAULT = new IProcedure() {
        @Override
        public void addProperty(String key, Object value) {
        }

        @Override
        public void onSubTaskBegin(String name) {
        }

        @Override
        public void onSubTaskSuccess(String name, Map<String, Object> properties) {
        }

        @Override
        public void onSubTaskFail(String name, String errorMsg, Map<String, Object> properties) {
        }
    };

    void addProperty(String key, Object value);

    void onSubTaskBegin(String name);

    void onSubTaskSuccess(String name, Map<String, Object> properties);

    void onSubTaskFail(String name, String errorMsg, Map<String, Object> properties);
}
