/*
 * Keeps an in-memory map from template ID to template JSON and to layout ID, filled in three
 * stages: built-in fallback entries, then the copy saved in shared preferences, then paged remote
 * syncs that add to that saved copy. An AtomicInteger status moves through these stages by
 * compare-and-set, and each stage re-runs the earlier ones when it finds the status out of place.
 * Reads through getTemplateData start a background catch-up while the first sync has not begun,
 * and start a single-template remote request when an ID is missing. Sync results call each
 * registered listener once and then drop it. Per-ID layout overrides from a config string are
 * applied when data is read.
 */
package com.taobao.unit.center.sync

import android.support.annotation.UiThread
import android.support.annotation.WorkerThread
import android.text.TextUtils
import android.util.Log
import android.util.SparseIntArray
import com.alibaba.fastjson.JSON
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.ThreadPoolManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.unit.center.data.UnitCenterTemplateData
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel
import com.taobao.unit.center.renderattrs.RenderAttrsManager
import com.taobao.unit.center.sync.model.TemplateRequest
import com.taobao.unit.center.sync.packer.TemplatePacker
import com.taobao.unit.center.sync.syncable.SyncHandler
import com.taobao.unit.center.sync.syncable.TemplateSyncable
import com.taobao.unit.center.sync.tool.EnvTool
import com.taobao.unit.center.templatesync.ITemplateSyncService
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Used as a process-wide instance through getInstance, so the maps, status and listener list are
 * shared by every caller and every thread that reaches it.
 */
class TemplateSyncManagerV2 : ITemplateSyncService {
    /**
     * Shared-preferences key for the whole saved JSON object; flush writes it and reset blanks it.
     */
    private val KEY_SYNC = "KEY_SYNC"
    /**
     * Field of the saved object that holds the array of template entries, read by initCache and
     * rewritten before each flush.
     */
    private val KEY_LAYOUT_MAP = "KEY_LAYOUT_MAP"
    /**
     * Field name of the layout ID inside every template entry; templateDataConvert overwrites it
     * when the config maps the template ID.
     */
    private val KEY_LAYOUTID = "layoutId"
    /**
     * Shared sync object passed to SyncHandler; its incremental timestamp and isSyncing flag are
     * updated from the callbacks below.
     */
    private val syncable: TemplateSyncable = TemplateSyncable.getInstance()

    /**
     * Set only after all four init steps have returned.
     */
    private var isInit = false
    /**
     * dataJsonObject is what flush persists; dataJsonArray is its entry array, loaded by initCache
     * and appended to by both remote callbacks under a lock on this instance. Appends are not
     * deduplicated, and when the array is reloaded later entries win because map puts overwrite.
     */
    private var dataJsonObject = JSONObject()
    private var dataJsonArray = JSONArray()

    // key:templateId ; value:templateData
    private val templateId2DataMap = ConcurrentHashMap<Int, String>()

    // key:templateId ; value:layoutId
    private val templateId2LayoutIdMap = ConcurrentHashMap<Int, String>()

    /**
     * One-shot listeners: every notification path calls onSync and then removes the listener. All
     * access synchronizes on the list itself.
     */
    private val syncLisenterList = ArrayList<ITemplateSyncService.ISyncLisenter>()
    /**
     * Lets only one background catch-up started by getTemplateData run at a time; the task clears
     * it when it ends.
     */
    private val isGetingLayout = AtomicBoolean(false)

    // 重置次数，最多3次
    private var curResetCount = 0
    /**
     * reset clears storage on its first three calls; curResetCount only ever goes up here, so from
     * the fourth call on reset returns without doing anything.
     */
    private val maxResetCount = 3
    /**
     * The templateid2layoutid config string when it was last parsed. null means it has not been
     * parsed yet.
     */
    private var sConfig: String? = null

    // 初始化状态：START -> DEGRADED -> CACHED -> FIRSTSYNCED
    private var STATUS_START = 0
    /**
     * Odd values mean a stage is running and even values mean it has finished. Each stage moves
     * from the previous finished value to its running value and then to its own finished value,
     * always by compare-and-set.
     */
    private val STATUS_DEGRADE_ING = 1
    private val STATUS_DEGRADED = 2
    private val STATUS_CACHEING = 3
    private val STATUS_CACHED = 4
    private val STATUS_FIRSTSYNC_ING = 5
    private val STATUS_FIRSTSYNCED = 6
    /**
     * Starts at 0 (STATUS_START); read and changed by every init stage and checked by
     * getTemplateData on each read.
     */
    private val status: AtomicInteger = AtomicInteger(STATUS_START)

    // 加载内置兜底模板
    private fun initDegrade() {
        // Loads the built-in fallback entries into both maps; it is the first stage and the only
        // one that starts from STATUS_START.
        MessageLog.e("tpl@sync", "initDegrade start status=" + status.get())
        // Only a call that finds STATUS_START does the work, so the fallback entries load once. A
        // call that arrives while another thread holds DEGRADE_ING returns at once and does not
        // wait.
        if (!status.compareAndSet(STATUS_START, STATUS_DEGRADE_ING)) {
            MessageLog.e("tpl@sync", "initDegrade重复 status" + status.get())
            return
        }
        try {
            // Each entry carries templateId, layoutId, layoutStyle and nameSpace as strings, plus
            // updateTime and sometimes renderAttrs and type.
            val array = JSONArray("[\n  {\n    \"layoutId\": \"23042\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"101\",\n    \"updateTime\": \"1645152307129\"\n  },\n  {\n    \"layoutId\": \"23046\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"111\",\n    \"updateTime\": \"1645152307129\"\n  },\n  {\n    \"layoutId\": \"23043\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"102\",\n    \"updateTime\": \"1591589816611\"\n  },\n  {\n    \"layoutId\": \"24029\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"503\",\n    \"updateTime\": \"1645674037254\"\n  },\n  {\n    \"layoutId\": \"23044\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"106\",\n    \"updateTime\": \"1588751109488\"\n  },\n  {\n    \"layoutId\": \"24028\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"105\",\n    \"updateTime\": \"1591599689223\"\n  },\n  {\n    \"layoutId\": \"23044\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"109100\",\n    \"updateTime\": \"1646734692817\"\n  },\n  {\n    \"layoutId\": \"242006\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"109101\",\n    \"updateTime\": \"1646733353965\"\n  },\n  {\n    \"layoutId\": \"242006\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"109102\",\n    \"updateTime\": \"1646734763034\"\n  },\n  {\n    \"layoutId\": \"242007\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"109103\",\n    \"updateTime\": \"1646733389552\"\n  },\n  {\n    \"layoutId\": \"24027\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"104\",\n    \"updateTime\": \"1536040003692\"\n  },\n  {\n    \"layoutId\": \"24032\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"110\",\n    \"updateTime\": \"1569584383059\"\n  },\n  {\n    \"layoutId\": \"30034\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"103\",\n    \"updateTime\": \"1536040003711\"\n  },\n  {\n    \"layoutId\": \"23045\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"108\",\n    \"updateTime\": \"1569584453242\"\n  },\n  {\n    \"layoutId\": \"23049\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"112\",\n    \"updateTime\": \"1536040003643\"\n  },\n  {\n    \"layoutId\": \"23047\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"120\",\n    \"updateTime\": \"1536040004141\"\n  },\n  {\n    \"layoutId\": \"29034\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"114\",\n    \"updateTime\": \"1578312981131\"\n  },\n  {\n    \"layoutId\": \"24033\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"137\",\n    \"updateTime\": \"1536040004121\"\n  },\n  {\n    \"layoutId\": \"233002\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"116\",\n    \"updateTime\": \"1646118835723\"\n  },\n  {\n    \"layoutId\": \"37127\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"141\",\n    \"updateTime\": \"1569584466773\"\n  },\n  {\n    \"layoutId\": \"7001\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"4\",\n    \"type\": \"UnitComponent\",\n    \"updateTime\": \"1536040002089\"\n  },\n  {\n    \"layoutId\": \"7002\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"7\",\n    \"type\": \"UnitComponent\",\n    \"updateTime\": \"1536040002214\"\n  },\n  {\n    \"layoutId\": \"20001\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"20001\",\n    \"type\": \"UnitComponent\",\n    \"updateTime\": \"1536040003150\"\n  },\n  {\n    \"layoutId\": \"21012\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"21012\",\n    \"type\": \"UnitComponent\",\n    \"updateTime\": \"1536040003129\"\n  },\n  {\n    \"layoutId\": \"53001\",\n    \"renderAttrs\": \"{\\\"weexJs\\\":\\\"https://pages.example/app/msgCardDinamicx/message_card/pages/official_compat?wh_ttid=native\\\"}\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"53001\",\n    \"type\": \"UnitComponent\",\n    \"updateTime\": \"1557333169714\"\n  },\n  {\n    \"layoutId\": \"146001\",\n    \"renderAttrs\": \"{\\\"bundleJs\\\":\\\"https://dev.cdn.example/mpds/component_bcchat_bottom_biz/0.0.1/bundle.js?wh_ttid=native\\\"}\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"146001\",\n    \"updateTime\": \"1609853298224\"\n  },\n  {\n    \"layoutId\": \"143001\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"143001\",\n    \"updateTime\": \"1608026761353\"\n  },\n  {\n    \"layoutId\": \"143003\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"143003\",\n    \"updateTime\": \"1608025180426\"\n  },\n  {\n    \"layoutId\": \"143004\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"143004\",\n    \"updateTime\": \"1608024819997\"\n  },\n  {\n    \"layoutId\": \"166002\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"166002\",\n    \"updateTime\": \"1621310022907\"\n  },\n  {\n    \"layoutId\": \"179001\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"179001\",\n    \"updateTime\": \"1625825422699\"\n  },\n  {\n    \"layoutId\": \"143002\",\n    \"renderAttrs\": \"{\\\"bundleJs\\\":\\\"https://cdn.example/msgCardDinamicx/message_card_jscore/0.0.12/message_card_interact_like/bundle.js?wh_ttid=native\\\"}\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"143002\",\n    \"updateTime\": \"1608024595784\"\n  },\n  {\n    \"layoutId\": \"211001\",\n    \"renderAttrs\": \"\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"211001\",\n    \"updateTime\": \"1632743989318\"\n  },\n  {\n    \"layoutId\": \"167003\",\n    \"renderAttrs\": \"{\\\"bundleJs\\\":\\\"https://cdn.example/msgCardDinamicx/message_card_jscore/0.0.20/message_card_discount/bundle.js?wh_ttid=native\\\"}\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"167004\",\n    \"updateTime\": \"1620394352043\"\n  },\n{\"layoutId\": \"64001\",\n   \"layoutStyle\": \"bubble\",\n   \"nameSpace\": \"tbmessage\",\n   \"renderAttrs\": \"{\\\"weexJs\\\":\\\"https:\\/\\/pages.example\\/app\\/msgCardDinamicx\\/message_card\\/pages\\/goods_single?wh_weex=true&wh_ttid=native\\\",\\\"bundleJs\\\":\\\"https:\\/\\/cdn.example\\/msgCardDinamicx\\/message_card_jscore\\/0.0.6\\/goods_single\\/bundle.js\\\"}\",\n   \"templateId\": \"64001\",\n   \"type\": \"UnitComponent\",\n   \"updateTime\": \"1586413851644\"\n },\n  {\n    \"layoutId\": \"228003\",\n    \"renderAttrs\": \"{\\\"weexJs\\\":\\\"https://pages.example/app/msgCardDinamicx/message_card/pages/goods_shepin?wh_ttid=native\\\"}\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"228003\",\n    \"type\": \"UnitComponent\",\n    \"updateTime\": \"1569474958032\"\n  },\n  {\n    \"layoutId\": \"228006\",\n    \"renderAttrs\": \"\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"228006\",\n    \"updateTime\": \"1632743989311\"\n  },\n  {\n    \"layoutId\": \"228009\",\n    \"renderAttrs\": \"\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"228009\",\n    \"updateTime\": \"1632743989313\"\n  },\n  {\n    \"layoutId\": \"242009\",\n    \"renderAttrs\": \"\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"242009\",\n    \"updateTime\": \"1632743989328\"\n  },\n  {\n    \"layoutId\": \"228010\",\n    \"renderAttrs\": \"\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"228010\",\n    \"updateTime\": \"1632743989315\"\n  },\n  {\n    \"layoutId\": \"242008\",\n    \"renderAttrs\": \"\",\n    \"layoutStyle\": \"bubble\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"242008\",\n    \"updateTime\": \"1651817055020\"\n  },\n  {\n    \"layoutId\": \"262003\",\n    \"renderAttrs\": \"\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"262003\",\n    \"updateTime\": \"1632743989318\"\n  },\n  {\n    \"layoutId\": \"266001\",\n    \"renderAttrs\": \"\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"266001\",\n    \"updateTime\": \"1632743989318\"\n  },\n  {\n    \"layoutId\": \"223001\",\n    \"renderAttrs\": \"\",\n    \"layoutStyle\": \"card\",\n    \"nameSpace\": \"tbmessage\",\n    \"templateId\": \"223001\",\n    \"updateTime\": \"1632743989318\"\n  }\n]")
            val length = array.length()
            for (i in 0 until length) {
                val templateData = array.optJSONObject(i)
                if (templateData != null) {
                    // optInt converts the string value, so "101" becomes 101; a missing or
                    // non-numeric ID gives 0, and that entry is skipped.
                    val templateId = templateData.optInt("templateId")
                    if (templateId != 0) {
                        // Passes each entry to RenderAttrsManager before it is stored, keyed by
                        // the same ID.
                        RenderAttrsManager.initDegradeRenderAttrs(templateData, templateId)
                        val templateDataString = templateData.toString()
                        templateId2DataMap[templateId] = templateDataString
                        val layoutIdExist = templateData.has(KEY_LAYOUTID)
                        // optString gives "" when the entry has no layoutId, so the layout map
                        // holds "" rather than leaving the key absent.
                        val layoutId = templateData.optString(KEY_LAYOUTID)
                        templateId2LayoutIdMap[templateId] = layoutId
                    }
                }
            }
        } catch (e: JSONException) {
            // A parse failure is rethrown only in debug test builds. Otherwise entries stored
            // before the failure stay, and the status still moves on to DEGRADED.
            if (Env.isDebug() && Env.isTestVersion()) {
                throw e
            }
        }

        // debug包可配置清理已缓存的模板数据
        if (Env.isDebug() && "1" == ConfigManager.getInstance().configCenter
                        .getBusinessConfig("skip_check_sync", "0")) {
            // A debug-only switch empties the data map but not the layout map. Every positive ID
            // then misses in getTemplateData and asks for a single remote fill.
            synchronized(templateId2DataMap) {
                MessageLog.e("tpl@sync", "Debug包清理了已缓存的templateData")
                templateId2DataMap.clear()
            }
        }
        // Marks the fallback stage finished so initCache can take the status from DEGRADED.
        status.compareAndSet(STATUS_DEGRADE_ING, STATUS_DEGRADED)
        MessageLog.e("tpl@sync", "initDegrade end status=" + status.get())
    }

    // 仅初始化一次
    override fun init() {
        // The order matters: each stage's compare-and-set expects the status that the previous
        // stage left.
        if (!isInit) {
            initDegrade()
            initCache()
            // checkSync is marked for a worker thread, and it runs here on the thread that called
            // init.
            checkSync()
            LayoutSyncManager.getInstance().init()
            isInit = true
        }
    }

    /**
     * Second stage: overlays entries saved by earlier syncs onto the fallback entries, unless the
     * environment has changed since the last run.
     */
    fun initCache() {
        MessageLog.e("tpl@sync", "initCache start status=" + status.get())
        // If the status is not DEGRADED, the method runs initDegrade, which works only from START,
        // and tries once more. For example, with the status already CACHED both attempts fail and
        // the method returns, so the cache loads once.
        if (!status.compareAndSet(STATUS_DEGRADED, STATUS_CACHEING)) {
            MessageLog.e("tpl@sync", "initCache异常 status" + status.get())
            initDegrade()
            if (!status.compareAndSet(STATUS_DEGRADED, STATUS_CACHEING)) {
                MessageLog.e("tpl@sync", "initCache重置异常 status=" + status.get())
                return
            }
        }
        // The saved string is read before the environment check. Its callback can blank the stored
        // copy, but the copy already read here is then skipped by envChanged below.
        val templateDataString = SharedPreferencesUtil.getStringSharedPreference(KEY_SYNC)
        // When isSwitchEnv reports a change, the callback runs reset, which clears the stored copy
        // and the sync timestamp, so data saved under another environment is not loaded.
        val envChanged = EnvTool.isSwitchEnv("KEY_LAST_ENV1") { newEnv, oldEnv ->
            MessageLog.e("tpl@sync", "template reset for env change from $oldEnv to $newEnv")
            reset()
        }
        if (!envChanged && !TextUtils.isEmpty(templateDataString)) {
            try {
                dataJsonObject = JSONObject(templateDataString)
                dataJsonArray = dataJsonObject.optJSONArray(KEY_LAYOUT_MAP)
                val length = dataJsonArray.length()
                for (i in 0 until length) {
                    val templateData = dataJsonArray.optJSONObject(i)
                    if (templateData != null) {
                        // Unlike initDegrade, there is no check for 0 here, so a saved entry
                        // without a usable templateId is stored under key 0.
                        val templateId = templateData.optInt("templateId")
                        val templateDataString = templateData.toString()
                        // A saved entry replaces the fallback entry with the same ID in both maps.
                        templateId2DataMap[templateId] = templateDataString
                        val layoutIdExist = templateData.has(KEY_LAYOUTID)
                        val layoutId = templateData.optString(KEY_LAYOUTID)
                        templateId2LayoutIdMap[templateId] = layoutId
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Runs even when parsing stopped part way, using whatever dataJsonArray holds by then.
            RenderAttrsManager.initCache(dataJsonArray)
        }
        // Runs whether or not a saved copy was loaded.
        RenderAttrsManager.checkPrefetch()
        status.compareAndSet(STATUS_CACHEING, STATUS_CACHED)
        MessageLog.e("tpl@sync", "initCache end status=" + status.get())
    }

    /**
     * Third stage: moves the status to FIRSTSYNCED, re-running the earlier stages if needed, and
     * then always requests an incremental sync. FIRSTSYNCED is set before any remote result
     * arrives, so it means the first sync was started, not that it finished.
     */
    @WorkerThread
    override fun checkSync() {
        MessageLog.e("tpl@sync", "template checkSync start status=" + status.get())
        if (status.get() != STATUS_FIRSTSYNCED) {
            // From any status but CACHED, the method re-runs initDegrade and initCache, which do
            // nothing unless they find their expected status, and then tries once more.
            if (!status.compareAndSet(STATUS_CACHED, STATUS_FIRSTSYNC_ING)) {
                MessageLog.e("tpl@sync", "template checkSync异常 status" + status.get())
                initDegrade()
                initCache()
                if (!status.compareAndSet(STATUS_CACHED, STATUS_FIRSTSYNC_ING)) {
                    MessageLog.e("tpl@sync", "template checkSync重置异常 status=" + status.get())
                    return
                }
            }
            status.compareAndSet(STATUS_FIRSTSYNC_ING, STATUS_FIRSTSYNCED)
        }
        // Each call asks SyncHandler for a sync with this request and syncable; pages that come
        // back are handled by remoteSyncSuccessFunc.
        SyncHandler.doCheckSync(TemplateRequest(100), syncable) { data -> remoteSyncSuccessFunc(data) }
        MessageLog.e("tpl@sync", "template checkSync end status=" + status.get())
    }

    /**
     * Returns the template JSON for an ID, or "" when there is none yet. Before FIRSTSYNCED it
     * loads the fallback entries inline and schedules one background task that loads the cache,
     * notifies listeners and starts the sync. For example, 101 read before any cache load is
     * served from the fallback entries, while an unknown positive ID returns "" and starts a
     * single remote request.
     */
    @UiThread
    override fun getTemplateData(templateId: Int): String? {
        var templateDataString: String?
        if (status.get() != STATUS_FIRSTSYNCED) {
            MessageLog.e("tpl@sync", "getTemplateData status异常 status=" + status.get())
            initDegrade()
            // Only the caller that flips the flag from false to true schedules the task; others
            // just log while it runs.
            if (isGetingLayout.compareAndSet(false, true)) {
                ThreadPoolManager.getInstance().doAsyncRun(object : BaseRunnable() {
                    override fun execute() {
                        initCache()
                        // Listeners are called after the cache load but before checkSync, so
                        // onSync fires once the saved data is in the maps.
                        synchronized(syncLisenterList) {
                            val it = syncLisenterList.iterator()
                            while (it.hasNext()) {
                                val lisenter = it.next()
                                MessageLog.e("tpl@sync", "getTemplateData syncLisenter onSync:$lisenter")
                                lisenter.onSync()
                                it.remove()
                            }
                        }
                        checkSync()
                        // Cleared only after checkSync returns, so a read during the whole
                        // catch-up does not schedule a second task.
                        isGetingLayout.compareAndSet(true, false)
                        MessageLog.e("BaseRunnable", "getTemplateData 重置完成 status=" + status.get())
                    }
                })
            } else {
                MessageLog.e("tpl@sync", "getTemplateData 请求中 status" + status.get())
            }
        }

        // 加锁，保证一致性
        synchronized(templateId2DataMap) { templateDataString = templateId2DataMap[templateId] }
        // A missing ID and a "" placeholder differ: only a missing positive ID starts a remote
        // fill. remoteSingleSyncFunc stores "" when the server has nothing, so later reads of that
        // ID return "" without a new request. IDs of zero or below never start one.
        if (templateDataString == null && templateId > 0) {
            MessageLog.e("tpl@sync", "getTemplateData 需要单个补偿 templateId:$templateId")
            checkDoSingleMakeup(templateId)
            return ""
        }
        // An empty placeholder is returned as "" without going through the layout conversion.
        return if (templateDataString.isNullOrEmpty()) {
            // 数据为空，返回空字符串
            ""
        } else {
            templateDataConvert(templateId, templateDataString!!)
        }
    }

    /**
     * Goes through getTemplateData, so it can start the same background work. It parses with
     * fastjson and returns null for "".
     */
    override fun getTemplateDataModel(templateId: Int): UnitCenterTemplateData? {
        val templateDataStr = getTemplateData(templateId)
        return if (!com.taobao.message.kit.util.TextUtils.isEmpty(templateDataStr)) JSON.parseObject(templateDataStr, UnitCenterTemplateData::class.java) else null
    }

    /**
     * Reads the layout map directly, with no status check and no remote fill: it gives null for an
     * unknown ID and "" for an entry that had no layoutId.
     */
    override fun getLayoutId(templateId: Int): String? {
        return templateId2LayoutIdMap[templateId]
    }

    // 单个模板补偿,如果开关打开则补偿,否则不补偿
    fun checkDoSingleMakeup(templateId: Int): Boolean {
        // The switch defaults to "1", so requests are made unless the config sets another value.
        // The return value tells whether one was scheduled. Requests are not merged, so repeated
        // misses on an ID each schedule another until the map holds a value for it.
        if ("1" == ConfigManager.getInstance().configCenter
                        .getBusinessConfig("open_single_template_sync", "1")) {
            MessageLog.e("tpl@sync", "checkDoSingleMakeup called ")
            ThreadPoolManager.getInstance().doAsyncRun(object : BaseRunnable() {
                override fun execute() {
                    // Runs on the pool thread; the response is handled by remoteSingleSyncFunc
                    // with the ID and JSON it returns.
                    SyncHandler.doRemoteSyncSingle(TemplateRequest(100, templateId), syncable
                    ) { id, data1 -> remoteSingleSyncFunc(id, data1) }
                }
            })
            return true
        }
        return false
    }

    /**
     * Template ID to layout ID overrides parsed from the "templateid2layoutid" config, rebuilt
     * only when the config string changes.
     */
    private val sLayoutIdMapping = SparseIntArray() //模板ID和LayoutId的映射关系
    /**
     * Applies the config override to one entry. For example, with config {"5":7}, data for
     * template 5 gets layoutId "7", is written back to both maps and is tagged, so later reads
     * return the stored string without parsing it again. An ID with no override comes back
     * unchanged.
     */
    private fun templateDataConvert(templateId: Int, data: String): String {
        // 解析config
        val manager = ConfigManager.getInstance()
        // The default "{\n}" parses to an empty object, which gives no overrides.
        val config = manager.configCenter.getBusinessConfig("templateid2layoutid", "{\n}")
        // The config is parsed again whenever its string differs from the last one parsed, and
        // sLayoutIdMapping is cleared first, so a key dropped from the config loses its mapping.
        if (config != sConfig) {
            // 配置有变化时重新转换
            sConfig = config
            sLayoutIdMapping.clear()
            val configJson = JSON.parseObject(config)
            if (configJson != null && configJson.size > 0) {
                for (key in configJson.keys) {
                    // key.toInt() throws NumberFormatException for a non-numeric key, and the
                    // exception leaves this method and getTemplateData.
                    sLayoutIdMapping.put(key.toInt(), configJson.getIntValue(key))
                }
            }
        }
        // -1 stands for no override; because the check below is >= 0, a negative value in the
        // config is also treated as no override.
        var layoutId = -1
        if (sLayoutIdMapping.indexOfKey(templateId) >= 0) {
            layoutId = sLayoutIdMapping.get(templateId)
        }
        var newData = data
        // 按配置替换layoutId，每个templateId只替换一次
        if (layoutId >= 0 && convertIdResultTag.indexOfKey(templateId) < 0) {
            // Reached only on the first conversion of an ID: the tag set below keeps later reads
            // from parsing again, since the stored data already has the new layoutId.
            val templateDataJSONObj = JSON.parseObject(data)
            templateDataJSONObj.put(KEY_LAYOUTID, layoutId.toString())
            newData = JSON.toJSONString(templateDataJSONObj)
            // Written without the map lock that readers take, and it replaces the cached entry
            // that later reads use.
            templateId2DataMap[templateId] = newData
            templateId2LayoutIdMap[templateId] = layoutId.toString()
            convertIdResultTag.put(templateId, 1)
        }
        return newData
    }

    /**
     * Delegates to TemplatePacker.
     */
    override fun getLayoutStyle(layout: String): String? {
        return TemplatePacker.getLayoutStyle(layout)
    }

    /**
     * Returns true for an ID that holds the "" placeholder as well as for real data.
     */
    override fun containTemplate(templateId: Int): Boolean {
        // 加锁，保证一致性
        synchronized(templateId2DataMap) { return templateId2DataMap.containsKey(templateId) }
    }

    /**
     * Added listeners are called at most once, by whichever notification path runs first.
     */
    override fun addSyncLisenter(lisenter: ITemplateSyncService.ISyncLisenter) {
        synchronized(syncLisenterList) { syncLisenterList.add(lisenter) }
    }

    override fun removeSyncLisenter(lisenter: ITemplateSyncService.ISyncLisenter) {
        synchronized(syncLisenterList) { syncLisenterList.remove(lisenter) }
    }

    /**
     * Holds 1 for each template ID whose data templateDataConvert has already rewritten.
     */
    private val convertIdResultTag = SparseIntArray()

    // 单个模板回调
    // 解析数据，写入缓存，通知变化
    private fun remoteSingleSyncFunc(templateId: Int, `object`: JSONObject) {
        // Uses only the first element of model.templateInfos and stores it under the ID in the
        // response, not the requested one. The entry is added to dataJsonArray but not flushed, so
        // it is saved only by a later full-sync flush. If the list is empty or missing, "" is
        // stored under the requested ID.
        MessageLog.e("tpl@sync", "templateSingleSync remoteSingleSyncSuccessFunc")
        var layoutInfoObj: JSONObject? = null
        val templateInfosJsonArray = `object`.optJSONObject("model")?.optJSONArray("templateInfos")
        if (templateInfosJsonArray != null && templateInfosJsonArray.length() > 0) {
            // Throws ClassCastException if the first element is not a JSON object.
            val templateData = templateInfosJsonArray.get(0) as JSONObject
            // 打印模板数据
            MessageLog.e("tpl@sync", "templateSingleSync templateData is $templateData")
            val data = HashMap<Int, String>()
            val templateId_t = templateData.optInt("templateId")
            val layoutId = templateData.optString(KEY_LAYOUTID)
            synchronized(this) { dataJsonArray.put(templateData) }
            RenderAttrsManager.recordRenderAttrs(templateData, templateId_t)
            data[templateId_t] = templateData.toString()
            synchronized(templateId2DataMap) { templateId2DataMap.putAll(data) }
            if (layoutId != null) {
                templateId2LayoutIdMap[templateId_t] = layoutId
            }

            //获取layoutId的 layoutInfo对象
            `object`.optJSONObject("model")?.optJSONObject("layoutIdMapLayoutInfos")?.let {
                // The layout info is looked up by this template's layoutId in
                // model.layoutIdMapLayoutInfos and, when found, handed to LayoutSyncManager.
                layoutInfoObj = it.optJSONObject(layoutId)
            }
            if (layoutInfoObj != null) {
                try {
                    val unitCenterLayoutInfoModel = JSON.parseObject(layoutInfoObj.toString(), UnitCenterLayoutInfoModel::class.java)
                    LayoutSyncManager.getInstance().setUnitCenterLayoutInfoModel(unitCenterLayoutInfoModel)
                    MessageLog.e("tpl@sync", "layoutInfo已补偿$unitCenterLayoutInfoModel")
                } catch (e: Throwable) {
                    // A layout parse error is logged only; the template itself stays stored and
                    // listeners are still notified.
                    MessageLog.e("tpl@sync", "templateSingleSync parse layoutModel error :" + Log.getStackTraceString(e))
                }
            }
            notifyChange()
        } else {
            // 未获取到数据，做templateId占位，防止其余地方还是null的话，又请求一次
            templateId2DataMap[templateId] = ""
        }
    }

    /**
     * Calls each listener once and removes it, holding the list lock for the whole pass.
     */
    fun notifyChange() {
        synchronized(syncLisenterList) {
            val it = syncLisenterList.iterator()
            while (it.hasNext()) {
                val lisenter = it.next()
                MessageLog.e("tpl@sync", " syncLisenter onSync:$lisenter")
                lisenter.onSync()
                it.remove()
            }
        }
    }

    /**
     * Handles one page of an incremental sync. Each template is added to dataJsonArray, recorded
     * with RenderAttrsManager and stored in both maps, and the page timestamp is saved. After a
     * clean page the whole object is flushed and listeners are notified; when "next" is true the
     * next page is requested. A null entry or a JSONException runs reset instead and stops paging.
     */
    private fun remoteSyncSuccessFunc(`object`: JSONObject) {
        MessageLog.e("tpl@sync", "templateSync remoteSyncSuccessFunc")
        val model = `object`.optJSONObject("model")
        if (model != null) {
            // Missing "next" reads as false, which ends paging.
            val next = model.optBoolean("next")
            // Missing "timestamp" reads as 0, and that 0 is then stored as the incremental
            // timestamp.
            val timestamp = model.optLong("timestamp")
            val templates = model.optJSONArray("templates")
            var hasEx = false

            // ========start:业务处理=========
            if (templates != null) {
                val msgTemplateData = HashMap<Int, String>()
                val length = templates.length()
                for (i in 0 until length) {
                    val layout = templates.optJSONObject(i)
                    // A null entry marks the page as failed, but the other entries on the page are
                    // still stored.
                    if (layout == null) {
                        MessageLog.e("BaseRunnable", "layout is empty")
                        hasEx = true
                    } else {
                        val templateId = layout.optInt("templateId")
                        synchronized(this) { dataJsonArray.put(layout) }
                        RenderAttrsManager.recordRenderAttrs(layout, templateId)
                        msgTemplateData[templateId] = layout.toString()
                        val exist = layout.has(KEY_LAYOUTID)
                        val layoutId = layout.optString(KEY_LAYOUTID)
                        templateId2LayoutIdMap[templateId] = layoutId
                    }
                }
                // The page is collected first and put under the map lock, so getTemplateData and
                // containTemplate, which take the same lock, see the page all at once.
                synchronized(templateId2DataMap) { templateId2DataMap.putAll(msgTemplateData) }
            }

            // ======end:业务处理====
            // ======start:fallback处理====
            try {
                // The timestamp is saved before the array is attached. If the put throws, reset
                // then sets the timestamp back to 0, for as long as reset still works.
                syncable.updateLocalIncTimeStamp(timestamp)
                dataJsonObject.put(KEY_LAYOUT_MAP, dataJsonArray)
            } catch (e: JSONException) {
                e.printStackTrace()
                hasEx = true
            }

            // ======end:fallback处理====
            if (hasEx) {
                MessageLog.e("tpl@sync", "reset for exception")
                // Clears only the stored copy and timestamp; the in-memory maps and dataJsonArray
                // keep this page's entries.
                reset()
            } else {
                // Saves the object, which now includes this page, before listeners are called.
                flush()

                // 通知变化
                synchronized(syncLisenterList) {
                    val it = syncLisenterList.iterator()
                    while (it.hasNext()) {
                        val lisenter = it.next()
                        lisenter.onSync()
                        it.remove()
                    }
                }
            }
            // 增量状态重置
            syncable.isSyncing.set(false)
            // isSyncing is cleared first, and only a clean page with next=true asks for more,
            // calling syncable directly with this same handler.
            if (!hasEx && next) {
                syncable.doRemoteSync(TemplateRequest(100), { `object` -> remoteSyncSuccessFunc(`object`) })
                return
            }

            // debug包可配置清理已缓存的模板数据
            if (Env.isDebug() && "1" == ConfigManager.getInstance().configCenter
                            .getBusinessConfig("skip_check_sync", "0")) {
                // Debug-only: after the last page the data map is emptied, but the layout map is
                // kept.
                synchronized(templateId2DataMap) {
                    MessageLog.e("tpl@sync", "Debug包清理了已缓存的templateData")
                    templateId2DataMap.clear()
                }
            }
            // 无下一页，记录init时间
            MessageLog.e("tpl@sync", "记录init时间")
        }
    }

    /**
     * Takes the same lock as the appends to dataJsonArray, so the array does not change while it
     * is serialized.
     */
    private fun flush() {
        MessageLog.e("tpl@sync", "flush")
        synchronized(this) { SharedPreferencesUtil.addStringSharedPreference(KEY_SYNC, dataJsonObject.toString()) }
    }

    /**
     * Blanks the saved copy and sets the incremental timestamp to 0, so the next sync starts from
     * scratch, until the call cap is passed.
     */
    private fun reset() {
        curResetCount++
        if (curResetCount > maxResetCount) {
            return
        }
        SharedPreferencesUtil.addStringSharedPreference(KEY_SYNC, "")
        syncable.updateLocalIncTimeStamp(0)
    }

    companion object {
        private var instance: TemplateSyncManagerV2? = null

        /**
         * Creates the instance lazily and checks again inside the class lock, so concurrent first
         * calls build only one.
         */
        fun getInstance(): TemplateSyncManagerV2 {
            if (null == instance) {
                synchronized(TemplateSyncManagerV2::class.java) { if (null == instance) instance = TemplateSyncManagerV2() }
            }
            return instance!!
        }
    }
}
