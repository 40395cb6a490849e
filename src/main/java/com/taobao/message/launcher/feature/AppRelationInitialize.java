/*
 * Sets up app-relation support for one account. inject registers an adapter, a data source and a
 * service in GlobalContainer under the (identifier, accountType) key, then registers an
 * "ImbaAppRelation" sync task factory and a rebase handler with MessageSyncFacade. The nested
 * service keeps only the identifier and type. On every call it looks the data source up again in
 * GlobalContainer and forwards the arguments and callback to it. So inject must have run for that
 * key before the service is used, and queries, updates and event traffic all end up on the same
 * data source object.
 */
package com.taobao.message.launcher.feature;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.ext.relation.apprelation.AppRelation;
import com.taobao.message.datasdk.ext.relation.apprelation.AppRelationDataSourceImpl;
import com.taobao.message.datasdk.ext.relation.apprelation.AppRelationImbaAdapterImpl;
import com.taobao.message.datasdk.ext.relation.apprelation.AppRelationService;
import com.taobao.message.datasdk.ext.relation.apprelation.IAppRelationAdapter;
import com.taobao.message.datasdk.ext.relation.apprelation.IAppRelationDataSource;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.launcher.init.sync.datatype.imbacmd.ImbaAppRelationSyncTaskFactory;
import com.taobao.message.launcher.init.sync.datatype.imbacmd.ImbaSyncAppRelationSyncRebaseHandler;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.RetryCountSyncRebaseHandler;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;

public class AppRelationInitialize {
    public static void inject(String identifier, String accountType){
        // The returned account is not kept; nothing below reads it.
        AccountContainer.getInstance().getAccount(identifier);
        //Adapter
        GlobalContainer.getInstance().register(IAppRelationAdapter.class, identifier, accountType, new AppRelationImbaAdapterImpl(identifier, accountType));
        //Datasource
        GlobalContainer.getInstance().register(IAppRelationDataSource.class, identifier, accountType, new AppRelationDataSourceImpl(identifier, accountType));
        // Service
        GlobalContainer.getInstance().register(AppRelationService.class, identifier, accountType, new AppRelationServiceImpl(identifier, accountType));
        //Sync
        MessageSyncFacade.getInstance().registerTaskFactory(identifier, "ImbaAppRelation", new ImbaAppRelationSyncTaskFactory(identifier, "imba"));
        // The "imbaCmd" rebase handler is wrapped in RetryCountSyncRebaseHandler. Both sync
        // registrations pass the literal "imba" instead of accountType, so they are keyed only by
        // identifier and the "ImbaAppRelation" name.
        MessageSyncFacade.getInstance().registerSyncRebaseHandler(identifier, "ImbaAppRelation", "imbaCmd", new RetryCountSyncRebaseHandler(new ImbaSyncAppRelationSyncRebaseHandler(identifier, "imba")));

    }


    /**
     * Thin facade over IAppRelationDataSource: it holds no reference to the data source, only the
     * key used to find it.
     */
    public static class AppRelationServiceImpl implements AppRelationService {

        private String identifier;
        private String type;

        public AppRelationServiceImpl(String identifier, String type){
            this.identifier = identifier;
            this.type = type;
        }
        @Override
        public void queryAppRelationsById(List<Target> targets, FetchStrategy fetchStrategy, DataCallback<Result<List<AppRelation>>> callback) {
            // The data source is fetched per call rather than cached, so whatever is registered
            // under (identifier, type) at call time receives the request, including a later
            // re-registration.
            GlobalContainer.getInstance().get(IAppRelationDataSource.class, identifier, type).queryRelationsById(targets, fetchStrategy, callback);
        }

        @Override
        public void listAllAppRelations(FetchStrategy fetchStrategy, DataCallback<Result<List<AppRelation>>> callback) {
            GlobalContainer.getInstance().get(IAppRelationDataSource.class, identifier, type).listAllRelations(fetchStrategy, callback);
        }

        @Override
        public void updateAppRelations(Map<Target, Map<String, String>> appRelations, DataCallback<AppRelation> callback) {
            GlobalContainer.getInstance().get(IAppRelationDataSource.class, identifier, type).updateRelations(appRelations, callback);
        }

        @Override
        public void updateAppRelationsLocal(Map<Target, Map<String, String>> appRelations, DataCallback<AppRelation> callback) {
            // Same forwarding as updateAppRelations, except that it reaches the data source's
            // updateRelationsLocal method instead of updateRelations.
            GlobalContainer.getInstance().get(IAppRelationDataSource.class, identifier, type).updateRelationsLocal(appRelations, callback);
        }

        @Override
        public void addEventListener(EventListener listener) {
            // Listeners are attached to the data source itself, so events sent through postEvent
            // below reach them through that same object.
            GlobalContainer.getInstance().get(IAppRelationDataSource.class, identifier, type).addEventListener(listener);
        }

        @Override
        public void removeEventListener(EventListener listener) {
            GlobalContainer.getInstance().get(IAppRelationDataSource.class, identifier, type).removeEventListener(listener);
        }

        @Override
        public void postEvent(Event event) {
            GlobalContainer.getInstance().get(IAppRelationDataSource.class, identifier, type).postEvent(event);
        }

        @Override
        public String getIdentifier() {
            return identifier;
        }

        @Override
        public String getType() {
            return type;
        }
    }

}
