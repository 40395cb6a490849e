/*
 * Turns a batch of sync payloads into a single ImbaAppRelationTask. Each BizModel's data is parsed
 * as JSON, and its body.typeData object is mapped to AccountAppRelations. The outer group type is
 * copied onto every AppRelation in that object, and the list is appended to the shared task.
 * Payloads that fail along the way add nothing, and the others are still processed.
 */
package com.taobao.message.launcher.init.sync.datatype.imbacmd;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.relation.apprelation.AccountAppRelations;
import com.taobao.message.datasdk.ext.relation.apprelation.AppRelation;
import com.taobao.message.sync_sdk.executor.BizModel;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

import java.util.ArrayList;
import java.util.List;

public class ImbaAppRelationSyncTaskFactory implements BaseTaskFactory {
    private static final String TAG = "ImbaRelationSyncTaskFactory";
    private String identifier;
    private final String type;
    public ImbaAppRelationSyncTaskFactory(String identifier, String type){
        this.identifier = identifier;
        this.type = type;
    }
    @Override
    public List<BaseTask> createTasks(@NonNull List<BizModel> list) {
        List<BaseTask> tasks = new ArrayList<>();
        // One task is built for the whole batch, so an empty input list, or one where every
        // payload fails, still yields a one-element list holding a task with no data.
        ImbaAppRelationTask task = new ImbaAppRelationTask(identifier, type);
        for (BizModel bizModel : list){
            try{
                // A malformed payload, or a missing body or typeData that leads to a null
                // dereference, throws here and is swallowed by the empty catch below.
                JSONObject jsonObject = JSON.parseObject(bizModel.getBizData());
                JSONObject body = jsonObject.getJSONObject("body");
                JSONObject typeData = body.getJSONObject("typeData");
                AccountAppRelations accountAppRelations = JSONObject.parseObject(typeData.toJSONString(), AccountAppRelations.class);
                if(accountAppRelations!=null && accountAppRelations.appList!=null){
                    for(AppRelation relation : accountAppRelations.appList ){
                        // The group type is only carried on the outer object, so it is stamped
                        // onto each relation before the relations are handed to the task.
                        relation.setGroupType(accountAppRelations.groupType);
                    }
                    task.addDatas(accountAppRelations.appList);
                }
            }catch (Exception e){

            }
        }
        tasks.add(task);
        return tasks;
    }
}
