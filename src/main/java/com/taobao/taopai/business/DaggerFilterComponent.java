/*
 * Assembles a FilterManager for an Activity-scoped screen and hands back the Session it was built
 * with. The builder collects an Activity, TaopaiParams and Session and checks all three. The
 * constructor then wires providers in dependency order: the Activity serves as the Context for the
 * resource cache and the filter, the params feed the filter, and the data service comes from a
 * shared factory. The Session is stored as is and returned by session() without passing through
 * any provider.
 */
package com.taobao.taopai.business;

import android.app.Activity;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.material2.ResourceCache;

import dagger.internal.Preconditions;

public final class DaggerFilterComponent implements FilterComponent {
  private final Session session;

  private javax.inject.Provider<Activity> activityProvider;

  private javax.inject.Provider<DataService> dataServiceProvider;

  private javax.inject.Provider<ResourceCache> managerProvider;

  private javax.inject.Provider<TaopaiParams> paramsProvider;

  private javax.inject.Provider<FilterManager> filterProvider;

  private DaggerFilterComponent(Activity activityParam, TaopaiParams paramsParam,
      Session sessionParam) {
    this.session = sessionParam;
    initialize(activityParam, paramsParam, sessionParam);

  }

  public static FilterComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Each provider must be assigned before it is passed to a later create call, because those calls
   * keep the provider objects they receive at that moment. The raw casts let the Activity provider
   * stand in where a Context provider is expected, which is what the unchecked suppression covers.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Activity activityParam, final TaopaiParams paramsParam,
      final Session sessionParam) {

    this.activityProvider = dagger.internal.InstanceFactory.create(activityParam);

    // SingleCheck caches the first value it gets from the shared factory, so this component reuses
    // one DataService.
    this.dataServiceProvider =
        dagger.internal.SingleCheck.provider(com.taobao.taopai.business.request.DataServiceFactory.getInstance());

    this.managerProvider =
        WorkCacheProviderFactory.create((javax.inject.Provider) activityProvider);

    this.paramsProvider = dagger.internal.InstanceFactory.create(paramsParam);

    // DoubleCheck builds the FilterManager lazily on the first filter() call and returns that same
    // instance on every later call.
    this.filterProvider = dagger.internal.DoubleCheck.provider(BeautyFilterProvider.create((javax.inject.Provider) activityProvider, dataServiceProvider, managerProvider, paramsProvider));
  }

  @Override
  public FilterManager filter() {
    return filterProvider.get();
  }

  @Override
  public Session session() {
    return session;
  }

  private static final class Builder implements FilterComponent.Builder {
    private Activity activity;

    private TaopaiParams params;

    private Session session;

    @Override
    public FilterComponent.Builder withActivity(Activity activity) {
      return setActivity(activity);
    }

    @Override
    public FilterComponent.Builder withParams(TaopaiParams params) {
      return setParams(params);
    }

    @Override
    public FilterComponent.Builder withSession(Session session) {
      return setSession(session);
    }

    public Builder setActivity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    public Builder setParams(TaopaiParams params) {
      this.params = Preconditions.checkNotNull(params);
      return this;
    }

    public Builder setSession(Session session) {
      this.session = Preconditions.checkNotNull(session);
      return this;
    }

    @Override
    public FilterComponent build() {
      if (activity == null) {
        throw new IllegalStateException(Activity.class.getCanonicalName() + " must be set");
      }
      if (params == null) {
        throw new IllegalStateException(TaopaiParams.class.getCanonicalName() + " must be set");
      }
      if (session == null) {
          throw new IllegalStateException(Session.class.getCanonicalName() + " must be set");
      }
      return new DaggerFilterComponent(activity, params,session);
    }

  }

}
