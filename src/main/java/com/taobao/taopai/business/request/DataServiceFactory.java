/*
 * A Dagger Factory whose get() builds a new DataService on every call through the constructor, so
 * an instance set with DataService.setInstance is not used here.
 */
package com.taobao.taopai.business.request;

import dagger.internal.Factory;

public final class DataServiceFactory implements Factory<DataService> {
  private static final DataServiceFactory INSTANCE = new DataServiceFactory();

  @Override
public DataService get() {
    return createService();
  }

  public DataService createService() {
    return new DataService();
  }

  public static DataServiceFactory getInstance() {
        return INSTANCE;
    }
}
