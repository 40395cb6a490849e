// Stand-in for the metric kit's com.taobao.metrickit.model.IDomainStorage: a named store of
// metric values with nested sub-domains, written through an editor.
package com.taobao.metrickit.model;

public interface IDomainStorage {
    IDomainStorage getSubDomain(String name);

    Editor getEditor();

    interface Editor {
        Editor putInt(String key, int value);

        Editor putLong(String key, long value);

        Editor putString(String key, String value);

        Editor incrementInt(String key);

        void commit();
    }
}
