/*
 * String names for the module's monitoring, which ModuleEntry.delayStart uses to register its
 * points. They cover the monitor tag, point names, dimension names, measure names, and the values
 * written into the type dimensions. Several dimension constants share the same text, such as stat,
 * sql, nodeId, type and processTime. They do not collide, because each belongs to a different
 * point.
 */
package com.taobao.message.tree;

/**
 * @Title: MonitorConstant.java
 * @Description: 监控常量定义
 */

public final class MonitorConstant {

    // 模块点
    public static final String MONITOR_TAG = "MessageTree";

    // 公共维度定义
    public static final String COMMON_DIM_PREVIEW = "preview";
    public static final String COMMON_DIM_ERR_MSG = "errorMsg";

    // 公共计量定义
    public static final String COMMON_MEASURE_SUCCESS_COUNT = "successCount";
    /**
     * A fail count is the only measure on the three SQL failure points, and it also appears on the
     * init and refresh stat points.
     */
    public static final String COMMON_MEASURE_FAIL_COUNT = "failCount";

    // 初始数据同步 - 监控点
    public static final String POINT_INIT_STAT = "initStat";
    /**
     * This point name is separate from POINT_INIT_STAT, which carries both success and fail
     * counts.
     */
    public static final String POINT_INIT_FAIL_DETAIL = "initFailDetail";
    // 初始数据同步 - 维度
    public static final String DIM_INIT_STAT = "stat";
    // 初始数据同步 - 计量
    public static final String MEASURE_INIT_STAT_PROCESS_TIME = "processTime";

    // 刷新数据同步 - 监控点
    public static final String POINT_REFRESH_STAT = "refreshStat";
    // 刷新数据同步 - 维度
    public static final String DIM_REFRESH_STAT = "stat";
    // 刷新数据同步 - 计量
    public static final String MEASURE_REFRESH_STAT_PROCESS_TIME = "processTime";

    // SQL是否可用
    public static final String POINT_SQL_AVAILABLE = "sqlAvailable";

    // SQL计算失败
    public static final String POINT_SQL_COMPUTE_FAIL = "sqlComputeFail";
    /**
     * These dimensions are listed in the same order as delayStart registers them for the compute
     * failure point.
     */
    public static final String DIM_SQL_COMPUTE_SQL = "sql";
    public static final String DIM_SQL_COMPUTE_NODE_ID = "nodeId";
    public static final String DIM_SQL_COMPUTE_UNIQUE_KEY = "uniqueKey";
    public static final String DIM_SQL_COMPUTE_STRATEGY_NAME = "strategyName";
    public static final String DIM_SQL_COMPUTE_ARGS = "args";

    // SQL合并失败
    public static final String POINT_SQL_MERGE_FAIL = "sqlMergeFail";
    /**
     * These are the dimensions of the SQL merge failure point. DIM_SQL_MERGE_TYPE takes one of the
     * TYPE_SQL_MERGE values below.
     */
    public static final String DIM_SQL_MERGE_TYPE = "type";
    public static final String DIM_SQL_MERGE_SQL = "sql";
    public static final String DIM_SQL_MERGE_NODE_ID = "nodeId";
    public static final String DIM_SQL_MERGE_CHECK_NODE_ID = "checkNodeId";
    public static final String DIM_SQL_MERGE_DYNAMIC_NODE_SIZE = "dynamicNodeSize";
    /**
     * These are the allowed values for the merge point's type dimension, one for each merge stage.
     */
    public static final String TYPE_SQL_MERGE_MERGE = "merge";
    public static final String TYPE_SQL_MERGE_CHECK = "check";
    public static final String TYPE_SQL_MERGE_VIEW = "view";

    // SQL执行失败
    public static final String POINT_SQL_NODE_ENGINE_FAIL = "sqlNodeEngine";
    /**
     * These are the dimensions of the node engine failure point, whose registered name is
     * sqlNodeEngine.
     */
    public static final String DIM_SQL_NODE_ENGINE_TYPE = "type";
    public static final String DIM_SQL_NODE_ENGINE_SQL = "sql";
    /**
     * These are the values for the node engine point's type dimension, one for each database
     * operation: queries, insert, update, remove, table creation and opening the database.
     */
    public static final String TYPE_SQL_NODE_ENGINE_QUERY_NODE = "queryNode";
    public static final String TYPE_SQL_NODE_ENGINE_QUERY_CUSTOM = "queryCustom";
    public static final String TYPE_SQL_NODE_ENGINE_QUERY_RAW = "queryRaw";
    public static final String TYPE_SQL_NODE_ENGINE_INSERT_NODE = "insertNode";
    public static final String TYPE_SQL_NODE_ENGINE_UPDATE_NODE = "updateNode";
    public static final String TYPE_SQL_NODE_ENGINE_REMOVE_NODE = "removeNode";
    public static final String TYPE_SQL_NODE_ENGINE_CREATE_TABLE = "createTable";
    public static final String TYPE_SQL_NODE_ENGINE_OPEN_DB = "openDB";

}
