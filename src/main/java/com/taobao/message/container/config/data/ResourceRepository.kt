/*
 * Serves resource models for a list of scenes by combining a local store, a remote fetcher and
 * built-in defaults, and deletes stored models when a matching server command arrives. fetchSync
 * answers at once from local, degrade and default models, and starts a remote fetch for missing or
 * expired scenes whose results are written to the local node later. fetchAsync and preFetch
 * instead return an Observable that emits the local models plus the newly fetched ones, after
 * storing them. Fetched lists pass through the optional OpenPointProcessor before they are stored.
 * Each construction registers its own command listener.
 */
package com.taobao.message.container.config.data

import android.support.annotation.Keep

import com.alibaba.fastjson.JSON
import com.taobao.message.container.common.custom.appfrm.JAVA8
import com.taobao.message.container.config.adapter.OpenPointProcessor
import com.taobao.message.container.config.base.ModuleManager
import com.taobao.message.container.config.data.node.FetchDefaultNode
import com.taobao.message.container.config.data.node.FetchLocalNode
import com.taobao.message.container.config.data.node.FetchRemoteNode
import com.taobao.message.container.config.data.node.Removable
import com.taobao.message.container.config.db.orm.ResourceModelPODao
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourceRequest
import com.taobao.message.container.config.model.Scene
import com.taobao.message.container.config.switch_.SwitchHelper
import com.taobao.message.datasdk.ext.command.Command
import com.taobao.message.datasdk.ext.command.CommandService
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.ThreadPoolManager
import com.taobao.message.kit.tools.event.Event
import com.taobao.message.kit.tools.event.EventListener
import com.taobao.message.kit.util.ApplicationBuildInfo
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.TimeStamp

import io.reactivex.Observable

import org.greenrobot.greendao.query.WhereCondition

/**
 * The identifier is passed to the remote and local nodes; the default node takes none.
 */
class ResourceRepository constructor(private val identifier: String) : IResourceRepository,
        Removable {

    private val remoteNode by lazy {
        FetchRemoteNode(
                identifier)
    }
    private val localNode by lazy {
        FetchLocalNode(
                identifier)
    }
    private val defaultNode by lazy {
        FetchDefaultNode()
    }
    /**
     * May be null when no OpenPointProcessor module is registered, so every fetch path checks for
     * null before calling beforeStore.
     */
    private val processor by lazy {
        ModuleManager.get(OpenPointProcessor::class.java)
    }

    init {
        registerCmd()
    }

    /**
     * Nothing is registered when no CommandService is in the container, so this instance then
     * ignores expire commands.
     */
    private fun registerCmd() {
        val commandService = GlobalContainer.getInstance().get(CommandService::class.java)
        commandService?.addEventListener(object : EventListener {
            override fun onEvent(event: Event<*>?) {
                when {
                    // Only events of this type that carry a Command payload are handled; anything
                    // else falls through silently.
                    event != null && event.content is Command && "1000001" == event.type -> {
                        val command = event.content as Command
                        // Only commands with a receiver target and no cvsTarget are acted on.
                        if (command.receiverTarget != null && command.cvsTarget == null) {
                            val cmd = command.data
                            if (!TextUtils.isEmpty(cmd)) {
                                // The command data is JSON for ExpireCmd; with no dataType the
                                // command is ignored.
                                val cmdBean: ExpireCmd? = JSON.parseObject(cmd, ExpireCmd::class.java)
                                if (cmdBean != null && !TextUtils.isEmpty(cmdBean.dataType)) {
                                    // An empty appKey, an empty appVersion or a clientSdkVersion
                                    // of 0 matches any client, and any other mismatch drops the
                                    // command. For example, clientSdkVersion 2 against SDK_VERSION
                                    // 1 returns here.
                                    if (!TextUtils.isEmpty(
                                                    cmdBean.appKey) && !TextUtils.equals(Env.getAppKey(
                                                    null), cmdBean.appKey)) {
                                        return
                                    }
                                    if (!TextUtils.isEmpty(
                                                    cmdBean.appVersion) && !TextUtils.equals(
                                                    ApplicationBuildInfo.getAppVersionName(),
                                                    cmdBean.appVersion)) {
                                        return
                                    }
                                    if (cmdBean.clientSdkVersion != 0 && Companion.SDK_VERSION != cmdBean.clientSdkVersion) {
                                        return
                                    }
                                    // Conditions are collected first so that removal runs once,
                                    // through removeByConditions.
                                    val list = mutableListOf<WhereCondition>()
                                    when (cmdBean.dataType) {
                                        Companion.CMD_CLEAR_BASE -> {
                                            // Each recognised page name adds one like condition on
                                            // AScene; null entries and unknown names add nothing.
                                            JAVA8.forEach(cmdBean.pageList) {
                                                if (it == null) {
                                                    return@forEach
                                                }
                                                when (it) {
                                                    "chat" -> {
                                                        list += ResourceModelPODao.Properties.AScene.like("mpm_chat_")
                                                    }
                                                    "launchHome" -> {
                                                        list += ResourceModelPODao.Properties.AScene.like(
                                                                "launchHome")
                                                    }
                                                    "quickchat" -> {
                                                        list += ResourceModelPODao.Properties.AScene.like(
                                                                "mpm_quickchat_")
                                                    }
                                                    else -> {
                                                    }
                                                }
                                            }
                                        }
                                        // Targets rows whose DScene is neither null nor empty.
                                        Companion.CMD_CLEAR_ALL_CONVERSATION -> {
                                            list += listOf(
                                                    ResourceModelPODao.Properties.DScene.isNotNull(),
                                                    ResourceModelPODao.Properties.DScene.notEq(
                                                            ""))
                                        }
                                    }
                                    // An unknown dataType, or a pageList with no recognised names,
                                    // leaves the list empty and removes nothing.
                                    if (!CollectionUtil.isEmpty(list)) {
                                        removeByConditions(list)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Returns the scenes of models that have expired, meaning their expireTime is before now, or
     * whose version SwitchHelper marks as expired. For example, expireTime 100 with a current time
     * of 200 puts that scene in the result.
     */
    private fun timeoutScene(list: List<ResourceModel>): List<Scene> {
        if (CollectionUtil.isEmpty(list)) {
            return mutableListOf()
        }
        return list.filter {
            !(it.expireTime >= TimeStamp.getCurrentTimeStamp() && !SwitchHelper.isExpireVersion(it))
        }.map {
            it.scene
        }
    }

    override fun fetchSync(request: ResourceRequest): List<ResourceModel> {
        // In degrade mode D, stored rows with a DScene are cleared and only defaults are returned.
        if (SwitchHelper.isDegradeD()) {
            localNode.removeByConditions(listOf(ResourceModelPODao.Properties.DScene.isNotNull(),
                    ResourceModelPODao.Properties.DScene.notEq("")))
            return defaultNode.get(
                    request.sceneList)
        }
        val localModels = localNode.getModels(request.sceneList)

        // Scenes that share no dScene with a local model; a scene with a null dScene always lands
        // here.
        val remoteScenes1 = request.sceneList.filter { scene ->
            val dScene = scene.dScene
            localModels.none { dScene != null && dScene == it.scene.dScene }
        }
        // Expired local models are fetched again but are still returned below, so callers get the
        // stale value until the insert completes.
        val remoteScenes2 = timeoutScene(localModels)
        val remoteScene = remoteScenes2 + remoteScenes1
        // The fetch result is not awaited and is not part of the returned list; it only refreshes
        // the local store, and errors are only logged.
        if (request.fetchStrategy != "force_local" && !CollectionUtil.isEmpty(
                        remoteScene)) {
            remoteNode.fetch(ResourceRequest(request.sdkVersion, remoteScene)).map {
                val p = processor
                if (p != null) {
                    return@map p.beforeStore(it) ?: it
                }
                return@map it
            }.subscribe({
                localNode.insertModels(it)
            }, {
                MessageLog.e("ResourceRepository", it.toString())
            })
        }

        // For scenes with no local model, degrade models matched by aScene are used next, and
        // defaults cover whatever is left. For example, if scenes A, B and C are requested, the
        // local node has A and the degrade store has B, then defaults supply C.
        val degradesScenes = localNode.getDegradeModels(remoteScenes1)
        val defaultScenes = remoteScenes1.filter { scene ->
            degradesScenes.none { scene.aScene == it.scene.aScene }
        }
        val defaultModels = defaultNode.get(defaultScenes)

        return localModels + degradesScenes + defaultModels
    }

    override fun fetchAsync(request: ResourceRequest): Observable<List<ResourceModel>> {
        // Only valid models are read here, so unlike fetchSync there is no expiry pass and no
        // degrade or default fallback.
        val localModels = localNode.getValidModels(request.sceneList)
        val remoteScenes = request.sceneList.filter { scene ->
            val dScene = scene.dScene
            localModels.none { dScene != null && dScene == it.scene.dScene }
        }
        return if (request.fetchStrategy == "force_local" || CollectionUtil.isEmpty(
                        remoteScenes)) {
            Observable.just(localModels)
        } else {
            // Emits the local models followed by the fetched ones after inserting them. A remote
            // error reaches the subscriber instead of being logged.
            remoteNode.fetch(ResourceRequest(request.sdkVersion, remoteScenes)).map {
                val p = processor
                if (p != null) {
                    return@map p.beforeStore(it) ?: it
                }
                return@map it
            }.doOnNext {
                localNode.insertModels(it)
            }.map { localModels + it }
        }
    }

    override fun preFetch(request: ResourceRequest): Observable<List<ResourceModel>> {
        // In degrade mode A, conditions on null and empty DScene go to the local node and only
        // defaults are emitted.
        if (SwitchHelper.isDegradeA()) {
            localNode.removeByConditions(listOf(ResourceModelPODao.Properties.DScene.isNull(),
                    ResourceModelPODao.Properties.DScene.eq("" as Any)))
            return Observable.just(defaultNode.get(
                    request.sceneList))
        }
        // Unlike fetchSync, scenes here are matched by aScene against degrade models.
        val localModels = localNode.getDegradeModels(request.sceneList)
        val remoteScenes1 = request.sceneList.filter { scene ->
            localModels.none { scene.aScene == it.scene.aScene }
        }
        // Expired degrade models are fetched again yet still appear in the emitted list alongside
        // the fresh ones.
        val remoteScenes2 = timeoutScene(localModels)
        val remoteScenes = remoteScenes2 + remoteScenes1
        return if (request.fetchStrategy == "force_local" || CollectionUtil.isEmpty(
                        remoteScenes)) {
            Observable.just(localModels)
        } else {
            remoteNode.fetch(ResourceRequest(request.sdkVersion, remoteScenes)).map {
                val p = processor
                if (p != null) {
                    return@map p.beforeStore(it) ?: it
                }
                return@map it
            }.doOnNext {
                localNode.insertModels(it)
            }.map { list ->
                localModels + list
            }
        }
    }

    override fun removeCache(sceneList: List<Scene>) {
        localNode.removeCache(sceneList)
    }

    override fun removeStore(sceneList: List<Scene>) {
        localNode.removeStore(sceneList)
    }

    fun removeByConditions(conditions: List<WhereCondition>) {
        localNode.removeByConditions(conditions)
    }

    override fun checkModels() {
        // Returns immediately; the local check runs on the shared thread pool.
        ThreadPoolManager.getInstance().doAsyncRun(object : BaseRunnable() {
            override fun execute() {
                localNode.checkModels();
            }

        })
    }

    companion object {
        /**
         * Compared with ExpireCmd.clientSdkVersion when a command names a version.
         */
        private var SDK_VERSION = 1
        /**
         * Compared with ExpireCmd.dataType to choose which conditions to build.
         */
        val CMD_CLEAR_BASE = "clearBaseCache"
        val CMD_CLEAR_ALL_CONVERSATION = "clearAllConversationCache"
    }

    /**
     * Kept so that shrinking does not strip the class or its properties, which fastjson fills by
     * reflection.
     */
    @Keep
    class ExpireCmd {
        var dataType: String? = null
        var pageList: MutableList<String>? = null
        var appKey: String? = null
        var appVersion: String? = null
        var clientSdkVersion: Int = 0
    }
}
