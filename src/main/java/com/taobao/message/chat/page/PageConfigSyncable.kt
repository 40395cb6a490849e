/*
 * Routes page-configuration lookups (home, single scene, chat) through ConfigurableFacade under
 * one identifier and parses the first returned ResourceModel's JSON into a PageConfigProtocol.
 * init() sets the shared sInit flag, registers a fallback that builds defaults from
 * PageConfigManagerV2, and prefetches the "chat" and "quickchat" scenes. Each new instance reloads
 * the shared targets list. valid() combines targets, sInit and a server switch to decide whether a
 * bizType takes this path. Chat lookups also report a hit or a miss to ChatMonitor and fall back
 * to a local default.
 */
package com.taobao.message.chat.page

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.taobao.message.chat.page.chat.ChatMonitor
import com.taobao.message.chat.page.chat.PageConfigManagerV2
import com.taobao.message.container.common.custom.appfrm.JAVA8
import com.taobao.message.container.config.adapter.IDefaultFetcher
import com.taobao.message.container.config.adapter.impl.PageRequestSampling
import com.taobao.message.container.config.facade.ConfigurableFacade
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourceRequest
import com.taobao.message.container.config.model.Scene
import com.taobao.message.container.dynamic.model.PageConfigProtocol
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.ValueUtil

import io.reactivex.functions.Consumer

// bizTypes switched to the v2 protocol, read from the "switchv2protocol" config
var targets: JSONArray = JSONArray()
/**
 * Set only by init(), and only when "openServerTemplateConfig" is not "0". It is shared by all
 * instances and never reset here, so valid() stays false until some instance's init() gets past
 * that switch.
 */
var sInit = false

/**
 * 配置框架处理
 *
 */
class PageConfigSyncable constructor(private val mIdentifier: String) {
    private val TAG = "PageConfigSyncable"

    init {
        try {
            // Each construction overwrites the shared targets. A parse failure is swallowed and
            // leaves the previous list in place.
            targets = JSON.parseArray(ConfigCenterManager.getDataConfig("switchv2protocol", "[]"))
        } catch (ex: Exception) {
        }
    }

    companion object {
        @JvmStatic
        fun identifier(identifier: String): PageConfigSyncable {
            return PageConfigSyncable(identifier)
        }

        @JvmStatic
        fun valid(bizType: Int): Boolean {
            // A value of "0", which is also the default when the key is missing, turns the path
            // off for every bizType. Example: with the switch on, targets [1,3] and sInit true,
            // bizType 3 gives true, while bizType 2 gives false and logs source_v1_orange.
            val b = "0" == ConfigCenterManager.getDataConfig("openServerChatTemplateConfig", "0")
            if (b) {
                return false
            }
            val targetValid = targets.contains(bizType) && sInit
            if (!targetValid) {
                MessageLog.e("config4test", "source_v1_orange")
            }
            return targetValid
        }
    }

    /**
     * 初始化配置框架
     */
    fun init() {
        if ("0" == ConfigCenterManager.getDataConfig("openServerTemplateConfig", "0")) {
            return
        }
        sInit = true
        ConfigurableFacade.identifier(mIdentifier).init(
            //设置降级本地配置
            object : IDefaultFetcher {
                override fun fetchDefault(sceneList: List<Scene>): List<ResourceModel> {
                    // Maps scenes one to one. bizType is read from the scene's ext and defaults to
                    // 0. A null default protocol yields a ResourceModel whose JSON is null.
                    return JAVA8.map(sceneList) { s ->
                        val aScene = s.aScene
                        val bizType = ValueUtil.getInteger(s.ext, 0);
                        val protocol = PageConfigManagerV2.getV2Default(aScene, bizType)
                        ResourceModel(s, "", protocol?.let { JSON.toJSONString(it) }, "", 0, 0L)
                    }
                }

            }

        )
        //预取chat&quickchat场景
        val sceneList: MutableList<Scene> = ArrayList<Scene>()
        sceneList.add(Scene("chat", null, null))
        sceneList.add(Scene("quickchat", null, null))
        // The prefetch result is ignored; only errors are logged.
        ConfigurableFacade.identifier(mIdentifier).preFetch(ResourceRequest(1, sceneList, PageRequestSampling.samplingStrategy(0, null))).subscribe(Consumer {

        }, Consumer {
            MessageLog.e(TAG, it.toString())
        })

    }

    /**
     * 获取主页动态配置
     */
    fun getHomePageConfig(): PageConfigProtocol? {
        val openTaskScene = Scene("launchHome", null, null)
        val homePageConfig = ConfigurableFacade.identifier(mIdentifier)
            .fetchSync(
                ResourceRequest(
                    1,
                    listOf(openTaskScene),
                    PageRequestSampling.samplingStrategy(2, null)
                )
            )
        return getSinglePageConfigFromResource(homePageConfig)
    }

    /**
     * 获取单页面动态配置
     */
    fun getSinglePageConfig(scene: Scene): PageConfigProtocol? {
        var res = ConfigurableFacade.identifier(mIdentifier)
            .fetchSync(ResourceRequest(1, listOf(scene), PageRequestSampling.samplingStrategy(2, null)))
        return getSinglePageConfigFromResource(res);
    }

    /**
     * 获取Chat页面动态配置
     */
    fun getChatPageConfig(
        sessionId: String, targetId: String, bizType: Int, isLiteChat: Boolean
    ): PageConfigProtocol? {
        val ext: MutableMap<String, Any> = HashMap(3)
        ext["sessionId"] = sessionId
        ext["targetId"] = targetId
        ext["bizType"] = bizType
        // The scene name and sampling type depend on the mode. For bizType 5, lite chat requests
        // "mpm_quickchat_5" with type 4, and normal chat requests "mpm_chat_5" with type 3.
        // sessionId is passed both as the second Scene argument and inside ext.
        val res = ConfigurableFacade.identifier(mIdentifier).fetchSync(
            ResourceRequest(
                1, listOf(Scene(if (isLiteChat) "mpm_quickchat_$bizType" else "mpm_chat_$bizType", sessionId, ext)), PageRequestSampling.samplingStrategy(
                    if (isLiteChat) 4 else 3,
                    bizType.toString()
                )
            )
        )
        return getChatPageConfigFromResource(res, bizType);
    }


    /**
     * 获取Scene页面动态配置
     */
    private fun getSinglePageConfigFromResource(res: List<ResourceModel>): PageConfigProtocol? {
        // Only the first resource is read. An empty list or empty JSON gives null.
        if (!CollectionUtil.isEmpty(res)) {
            val resJson = res.get(0).resJson
            if (!TextUtils.isEmpty(resJson)) {
                return JSON.parseObject(resJson, PageConfigProtocol::class.java)
            }
        }
        return null
    }

    private fun getChatPageConfigFromResource(
        res: List<ResourceModel>,
        bizType: Int
    ): PageConfigProtocol? {
        if (!CollectionUtil.isEmpty(res)) {
            val resourceModel = res.get(0)
            // An empty resAddress marks the resource as a locally supplied default rather than
            // server content, so it is counted as a failed hit even when its JSON parses.
            if (TextUtils.isEmpty(resourceModel.resAddress)) {
                MessageLog.e("config4test", "source_v2_default")
                ChatMonitor.failChatConfigHit("-1", "source_v2_default")
            } else {
                MessageLog.e("config4test", "source_v2_server")
                ChatMonitor.successChatConfigHit()
            }
            if (!TextUtils.isEmpty(resourceModel.resJson)) {
                return JSON.parseObject(resourceModel.resJson, PageConfigProtocol::class.java)
            }
        }
        // Reached when the list is empty or the JSON is empty. The fallback always uses the
        // "mpm_chat_" scene name, even for lite-chat requests.
        ChatMonitor.failChatConfigHit("-1", "source_v2_default_invalid")
        MessageLog.e("config4test", "source_v2_default")
        return PageConfigManagerV2.getV2Default("mpm_chat_$bizType", bizType)
    }
}
