package com.taobao.message.lab.comfrm.core;

/**
 * A child a component declares: its tag, the child component, and the connectors that map the
 * parent's state to the child's and publish it back (the adapter one in an adapter context).
 */
public class Dependency {
    private final String name;
    private final Component component;
    private final Connector connector;
    private final AdapterConnector adapterConnector;

    public Dependency(String name, Component component, Connector connector, AdapterConnector adapterConnector) {
        this.name = name;
        this.component = component;
        this.connector = connector;
        this.adapterConnector = adapterConnector;
    }

    public String getName() {
        return name;
    }

    public Component getComponent() {
        return component;
    }

    public Connector getConnector() {
        return connector;
    }

    public AdapterConnector getAdapterConnector() {
        return adapterConnector;
    }
}
