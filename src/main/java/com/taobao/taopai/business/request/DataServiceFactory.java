package com.taobao.taopai.business.request;

import dagger.internal.b_2;

/**
 * Factory that always creates a new DataService and ignores any injected instance.
 */
public final class DataServiceFactory implements b_2 {
  private static final DataServiceFactory INSTANCE = new DataServiceFactory();

  @Override
public Object get() {
    return createService();
  }

  public DataService createService() {
    return new DataService();
  }

  public static DataServiceFactory getInstance() {
        return INSTANCE;
    }
}
