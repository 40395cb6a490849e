/*
 * Accumulates app relations and, when executed, persists them for the identifier and announces the
 * change. The factory fills the list through addDatas or addData before execute runs. Execute
 * stores the converted records, posts an update event on the data source registered for the
 * identifier and type, and then reports completion.
 */
package com.taobao.message.launcher.init.sync.datatype.imbacmd;

import com.taobao.message.datasdk.ext.relation.apprelation.AppRelation;
import com.taobao.message.datasdk.ext.relation.apprelation.AppRelationConvertUtil;
import com.taobao.message.datasdk.ext.relation.apprelation.AppRelationDaoWrap;
import com.taobao.message.datasdk.ext.relation.apprelation.IAppRelationDataSource;
import com.taobao.message.kit.constant.RelationConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImbaAppRelationTask extends BaseTask{

   protected String mIdentifier;
   protected String mType;
    protected List<AppRelation> dataList;
    /**
     * The constructor is protected, so instances come from this package's factory, and the list
     * starts empty.
     */
    protected ImbaAppRelationTask(String identifier, String type){
        mIdentifier = identifier;
        mType = type;
        dataList = new ArrayList<>();
    }

    public void addDatas(List<AppRelation> datas){
        dataList.addAll(datas);
    }

    public void addData(AppRelation data){
        dataList.add(data);
    }

    @Override
    public void execute(TaskContext context, Map<String, Object> extras) {
        new AppRelationDaoWrap(mIdentifier).insertRelations(AppRelationConvertUtil.modelToPOList(dataList));

        // The event carries the same list that was just inserted, so listeners receive exactly the
        // stored relations.
        Event event = Event.obtain(RelationConstant.Event.EVENT_APP_RELATION_UPDATE, null, dataList);
        GlobalContainer.getInstance().get(IAppRelationDataSource.class, mIdentifier, mType).postEvent(event);

        // Completion is reported only after both the insert and the event post have run.
        context.onComplete();
    }
}
