// Stand-in for the app-monitor SDK's dimension (com.alibaba.mtl.appmonitor.model.Dimension): a name
// with an optional constant value.
package com.alibaba.mtl.appmonitor.model;

public class Dimension {
    private final String name;
    private final String constantValue;

    public Dimension(String name) {
        this(name, null);
    }

    public Dimension(String name, String constantValue) {
        this.name = name;
        this.constantValue = constantValue;
    }

    public String getName() {
        return name;
    }

    public String getConstantValue() {
        return constantValue;
    }
}
