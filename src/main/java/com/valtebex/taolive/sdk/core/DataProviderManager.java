package com.valtebex.taolive.sdk.core;

import com.valtebex.taolive.sdk.core.base.DataProvider;

/** Holds the data provider the host registers for the engine; null until one is set. */
public class DataProviderManager {
    private static final DataProviderManager INSTANCE = new DataProviderManager();
    private DataProvider dataProvider;

    public static DataProviderManager getInstance() {
        return INSTANCE;
    }

    public DataProvider getDataProvider() {
        return dataProvider;
    }

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }
}
