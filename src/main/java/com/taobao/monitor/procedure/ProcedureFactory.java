/*
 * Builds procedures from a name and an optional config, attaches the lifecycle listeners the
 * config asks for, and hands callers a ProcedureProxy wrapping the underlying ProcedureImpl.
 */
package com.taobao.monitor.procedure;

import com.taobao.monitor.ProcedureGlobal;
import com.taobao.monitor.network.ProcedureLifecycleImpl;
import com.taobao.monitor.storage.ProcedureStorage;

/**
 * 默认流程工厂，实现IProcedureFactory，使用代理实现，通过工厂创建将会实现下面流程：
 *     1.根据流程配置，创建默认流程，是完整流程对象（拥有所有能力，注册监听，上传日志等能力）
 *     2.对流程添加相关监听，具备所有流程能力，上传能力
 *     3.返回流程监听代理对象
 */
public class ProcedureFactory implements IProcedureFactory {

    @Override
    public IProcedure createProcedure(String name, ProcedureConfig procedureConfig) {
        // A null config falls back to one with upload off, independent and parent stats on, and
        // the parent taken as whichever procedure is current at this call.
        ProcedureImpl procedure = createProcedureImpl(name, procedureConfig == null ? new ProcedureConfig.Builder()
                .setUpload(false)
                .setIndependent(true)
                .setParentNeedStats(true)
                .setParent(ProcedureGlobal.PROCEDURE_MANAGER.getCurrentProcedure())
                .build() : procedureConfig);
        return new ProcedureProxy(procedure);
    }

    protected ProcedureImpl createProcedureImpl(String name, ProcedureConfig procedureConfig){
        IProcedure parent = procedureConfig.getParent();
        // IProcedure.DEFAULT acts as a placeholder for the current procedure, resolved here at
        // creation time.
        if(parent == IProcedure.DEFAULT){
            parent = ProcedureGlobal.PROCEDURE_MANAGER.getCurrentProcedure();
        }
        ProcedureImpl procedure = new ProcedureImpl(name, parent, procedureConfig.getPageSession(), procedureConfig.isIndependent(), procedureConfig.isParentNeedStats());
        if(procedureConfig.isUpload()){
            ProcedureLifecycleImpl procedureLifecycle = new ProcedureLifecycleImpl(procedureConfig.isFiltered());
            procedure.setLifeCycle(procedureLifecycle);
        }
        // Upload and file saving are checked separately, so a config with both set calls
        // setLifeCycle twice, first with the upload lifecycle and then with storage.
        if(procedureConfig.isSaveToFile()){
            procedure.setLifeCycle(new ProcedureStorage());
        }
        return procedure;
    }

}
