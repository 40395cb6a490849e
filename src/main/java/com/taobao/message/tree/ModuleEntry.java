/*
 * Bootstraps the message tree module for one identity in two phases, keeping process-wide switches
 * in static volatile flags. start registers a default implementation of each service in the
 * ModuleManager container, keyed by interface class and identity, with the SQL-backed tree manager
 * and query as defaults. delayStart must come after start: it probes once whether an in-memory
 * SQLite database can be opened and swaps in the in-memory tree services if it cannot. It then
 * reads SourceManager to add the folder source adapter chosen by the fast-mode flag, and registers
 * monitoring points with their dimensions and measures.
 */
package com.taobao.message.tree;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.sqlite.CipherDBEx;
import com.taobao.message.tree.core.NodeAdapterManager;
import com.taobao.message.tree.core.NodeAdapterManagerImpl;
import com.taobao.message.tree.core.NodeIdAllocator;
import com.taobao.message.tree.core.NodeIdAllocatorImpl;
import com.taobao.message.tree.core.SourceManager;
import com.taobao.message.tree.core.SourceManagerImpl;
import com.taobao.message.tree.core.TreeExtendQuery;
import com.taobao.message.tree.core.TreeExtendQueryImpl;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.TreeManagerImpl;
import com.taobao.message.tree.core.compute.CommonNodeFuncFactory;
import com.taobao.message.tree.core.compute.NodeFuncFactory;
import com.taobao.message.tree.core.sqltree.NodeDataManager;
import com.taobao.message.tree.core.sqltree.NodeDataManagerImpl;
import com.taobao.message.tree.core.sqltree.SQLTreeExtendQuery;
import com.taobao.message.tree.core.sqltree.SQLTreeManagerImpl;
import com.taobao.message.tree.db.FolderDaoWrapperImpl;
import com.taobao.message.tree.db.IFolderDaoWrapper;
import com.taobao.message.tree.event.TreeEventManager;
import com.taobao.message.tree.event.TreeEventManagerImpl;
import com.taobao.message.tree.facade.TreeOpFacadeImpl;
import com.taobao.message.tree.facade.TreeOpFacadeInterface;
import com.taobao.message.tree.folder.FastFolderSourceAdapter;
import com.taobao.message.tree.folder.FolderRepository;
import com.taobao.message.tree.folder.FolderRepositoryImpl;
import com.taobao.message.tree.folder.FolderSourceAdapter;
import com.taobao.message.tree.ticker.RefreshNodeTicker;
import com.taobao.message.tree.ticker.RefreshNodeTickerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 模块入口，初始化功能在在此执行
 */

public class ModuleEntry {

    // 是否启用sql加速
    private static volatile boolean sqlAvailable = true;

    // 是否检查sql可用性
    private static volatile boolean checkFlag = true;

    // 是否启用内存模式
    private static volatile boolean fastMode = true;

    // 是否启用sql回收
    private static volatile boolean sqlRecycle = true;

    // 初始化阻塞
    private static volatile boolean initBlock = false;

    // 超时刷新
    private static volatile boolean timeoutRefresh = false;

    public static void setTimeoutRefresh(boolean timeoutRefresh){
        ModuleEntry.timeoutRefresh = timeoutRefresh;
    }

    public static boolean getTimeoutRefresh(){
        return timeoutRefresh;
    }

    public static void setSqlRecycle(boolean sqlRecycle){
        ModuleEntry.sqlRecycle = sqlRecycle;
    }

    public static boolean getSQLRecycle(){
        return sqlRecycle;
    }

    /**
     * delayStart reads this flag once to pick the folder source adapter, so changing it later does
     * not replace an adapter already registered.
     */
    public static void setFastMode(boolean flag){
        fastMode = flag;
    }

    public static boolean getFastMode(){
        return fastMode;
    }

    public static void setInitBlock(boolean flag){
        initBlock = flag;
    }

    public static boolean getInitBlock(){
        return initBlock;
    }

    /**
     * 模块启动，进行依赖注入等工作
     */
    public static void start(String identity){
        // A null identity makes start a no-op, so nothing is registered for it.
        if (identity == null){
            return;
        }
        // Each call builds fresh instances, so every identity gets its own set of services rather
        // than shared ones.
        ModuleManager.getInstance().register(TreeOpFacadeInterface.class, identity, new TreeOpFacadeImpl(identity));
        ModuleManager.getInstance().register(SourceManager.class, identity, new SourceManagerImpl(identity));
        ModuleManager.getInstance().register(NodeDataManager.class, identity, new NodeDataManagerImpl());
        ModuleManager.getInstance().register(NodeIdAllocator.class, identity, new NodeIdAllocatorImpl());
        ModuleManager.getInstance().register(NodeAdapterManager.class, identity, new NodeAdapterManagerImpl());
        ModuleManager.getInstance().register(TreeEventManager.class, identity, new TreeEventManagerImpl(identity));
        // 数据源
        ModuleManager.getInstance().register(IFolderDaoWrapper.class, identity, new FolderDaoWrapperImpl(identity));
        ModuleManager.getInstance().register(FolderRepository.class, identity, new FolderRepositoryImpl(identity));

        ModuleManager.getInstance().register(TreeOpFacadeInterface.class, identity, new TreeOpFacadeImpl(identity));
        // 计算相关
        ModuleManager.getInstance().register(NodeFuncFactory.class, identity, new CommonNodeFuncFactory());
        // 定时器
        ModuleManager.getInstance().register(RefreshNodeTicker.class, identity, new RefreshNodeTickerImpl(identity));
        // 默认使用SQL树，SQL不可用时在delayStart中替换
        ModuleManager.getInstance().register(TreeManager.class, identity, new SQLTreeManagerImpl(identity));
        // This query goes with SQLTreeManagerImpl, and delayStart replaces both together so that
        // the tree manager and its query stay matched.
        ModuleManager.getInstance().register(TreeExtendQuery.class, identity, new SQLTreeExtendQuery());
    }

    public static void delayStart(String identity){
        // Returns without probing SQL or registering anything when identity is null.
        if (identity == null){
            return;
        }

        // 初始化SQL可用性，创建内存数据库
        if (isSQLAvailable()){
            // When the probe passes, the SQL tree manager and query registered by start stay in
            // place, and only a success is reported.
            MsgMonitor.commitSuccess(MonitorConstant.MONITOR_TAG,MonitorConstant.POINT_SQL_AVAILABLE);
        } else {
            // Registers the in-memory tree manager and query under the same class and identity
            // keys that start used for the SQL pair.
            ModuleManager.getInstance().register(TreeManager.class, identity, new TreeManagerImpl(identity));
            ModuleManager.getInstance().register(TreeExtendQuery.class, identity, new TreeExtendQueryImpl());
            // Reports the failure with error code "0" and a fixed message. The underlying
            // exception is logged separately inside isSQLAvailableImpl.
            MsgMonitor.commitFail(MonitorConstant.MONITOR_TAG,MonitorConstant.POINT_SQL_AVAILABLE,"0",
                "SQLITE: not available");
        }

        if (ModuleEntry.getFastMode()){
            // This depends on start having already registered SourceManager for this identity.
            // Both branches register their adapter under DEFAULT_SOURCE, so only one of them is
            // active.
            ModuleManager.getInstance().get(SourceManager.class, identity).
                    registerSourceAdapter(TreeModuleConstant.DEFAULT_SOURCE, new FastFolderSourceAdapter(identity));
        }else {
            ModuleManager.getInstance().get(SourceManager.class, identity).
                    registerSourceAdapter(TreeModuleConstant.DEFAULT_SOURCE, new FolderSourceAdapter(identity));
        }

        // The init-stat point carries the dimensions stat and preview and three measures: success
        // count, fail count and processing time.
        List<String> output = new ArrayList<>();
        output.add(MonitorConstant.DIM_INIT_STAT);
        output.add(MonitorConstant.COMMON_DIM_PREVIEW);
        List<String> stat = new ArrayList<>();
        stat.add(MonitorConstant.COMMON_MEASURE_SUCCESS_COUNT);
        stat.add(MonitorConstant.COMMON_MEASURE_FAIL_COUNT);
        stat.add(MonitorConstant.MEASURE_INIT_STAT_PROCESS_TIME);
        MsgMonitor.register(MonitorConstant.MONITOR_TAG, MonitorConstant.POINT_INIT_STAT, output, stat);

        // The refresh-stat point has the same shape as the init-stat point, using the refresh
        // constants.
        List<String> output2 = new ArrayList<>();
        output2.add(MonitorConstant.DIM_REFRESH_STAT);
        output2.add(MonitorConstant.COMMON_DIM_PREVIEW);
        List<String> stat2 = new ArrayList<>();
        stat2.add(MonitorConstant.COMMON_MEASURE_SUCCESS_COUNT);
        stat2.add(MonitorConstant.COMMON_MEASURE_FAIL_COUNT);
        stat2.add(MonitorConstant.MEASURE_REFRESH_STAT_PROCESS_TIME);
        MsgMonitor.register(MonitorConstant.MONITOR_TAG, MonitorConstant.POINT_REFRESH_STAT, output2, stat2);

        // The SQL compute failure point records the SQL, node id, unique key, strategy name and
        // arguments, and counts failures only.
        List<String> output3 = new ArrayList<>();
        output3.add(MonitorConstant.DIM_SQL_COMPUTE_SQL);
        output3.add(MonitorConstant.DIM_SQL_COMPUTE_NODE_ID);
        output3.add(MonitorConstant.DIM_SQL_COMPUTE_UNIQUE_KEY);
        output3.add(MonitorConstant.DIM_SQL_COMPUTE_STRATEGY_NAME);
        output3.add(MonitorConstant.DIM_SQL_COMPUTE_ARGS);
        List<String> stat3 = new ArrayList<>();
        stat3.add(MonitorConstant.COMMON_MEASURE_FAIL_COUNT);
        MsgMonitor.register(MonitorConstant.MONITOR_TAG, MonitorConstant.POINT_SQL_COMPUTE_FAIL, output3, stat3);

        // The SQL merge failure point records the merge type, SQL, node id, checked node id and
        // dynamic node count, with a fail count as its only measure.
        List<String> output4 = new ArrayList<>();
        output4.add(MonitorConstant.DIM_SQL_MERGE_TYPE);
        output4.add(MonitorConstant.DIM_SQL_MERGE_SQL);
        output4.add(MonitorConstant.DIM_SQL_MERGE_NODE_ID);
        output4.add(MonitorConstant.DIM_SQL_MERGE_CHECK_NODE_ID);
        output4.add(MonitorConstant.DIM_SQL_MERGE_DYNAMIC_NODE_SIZE);
        List<String> stat4 = new ArrayList<>();
        stat4.add(MonitorConstant.COMMON_MEASURE_FAIL_COUNT);
        MsgMonitor.register(MonitorConstant.MONITOR_TAG, MonitorConstant.POINT_SQL_MERGE_FAIL, output4, stat4);

        // The SQL node engine failure point records the operation type and SQL, with a fail count
        // as its only measure.
        List<String> output5 = new ArrayList<>();
        output5.add(MonitorConstant.DIM_SQL_NODE_ENGINE_TYPE);
        output5.add(MonitorConstant.DIM_SQL_NODE_ENGINE_SQL);
        List<String> stat5 = new ArrayList<>();
        stat5.add(MonitorConstant.COMMON_MEASURE_FAIL_COUNT);
        MsgMonitor.register(MonitorConstant.MONITOR_TAG, MonitorConstant.POINT_SQL_NODE_ENGINE_FAIL, output5, stat5);
    }

    /**
     * 显式指定SQL不可用，跳过可用性检查
     */
    public static void disableSQL() {
        // Clearing checkFlag first means later isSQLAvailable calls return false without running
        // the probe. If a probe has already run, its result is overwritten with false.
        checkFlag = false;
        sqlAvailable = false;
    }

    /**
     * SQL是否可用，只进行一次检查
     * @return true - SQL是可用的；false - SQL是不可用的
     */
    public static synchronized boolean isSQLAvailable() {
        // 首次调用时检查，之后直接返回结果
        if (checkFlag){
            // Flag is cleared before the check; concurrent callers wait on the class lock until
            // the check has stored its result.
            checkFlag = false;
            // The result is cached, so a failed probe is not retried on later calls and the
            // in-memory database is opened at most once through this path.
            sqlAvailable = isSQLAvailableImpl();
        }
        return sqlAvailable;
    }

    /**
     * 内部实现 - 创建一次内存数据库
     */
    public static boolean isSQLAvailableImpl() {
        boolean isSQLAvailable = false;
        try {
            // 创建测试用户in-memory数据库
            CipherDBEx inMemoryDB = new CipherDBEx(":memory:", 1,"MsgAvailableCheck");
            // This is set only when the constructor returns normally. Any Throwable, Errors
            // included, leaves the result false.
            isSQLAvailable = true;
        } catch (Throwable e) {
            // The error goes to both MessageLog and standard error, so it is visible even when the
            // module's log output is not.
            MessageLog.e(MonitorConstant.MONITOR_TAG, e.toString());
            System.err.println(MonitorConstant.MONITOR_TAG + " isSQLAvailable: " + e.toString());
        }
        return isSQLAvailable;
    }
}
