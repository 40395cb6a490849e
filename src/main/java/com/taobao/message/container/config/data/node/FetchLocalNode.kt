/*
 * Serves resource models from a per-identifier DAO through a 50-entry in-memory LRU cache, and
 * keeps both layers in step on insert and removal. Lookups consult the cache first, query the DAO
 * only for misses and cache what comes back. They then drop any model that SwitchHelper marks as a
 * force-expired version from both layers. Entries are keyed by dScene, or by aScene for degrade
 * lookups and for models whose dScene is empty, so inserts, lookups and removals must choose keys
 * the same way.
 */
package com.taobao.message.container.config.data.node

import android.util.LruCache
import com.taobao.message.container.config.base.ModuleManager
import com.taobao.message.container.config.data.IAsyncNode
import com.taobao.message.container.config.data.INode
import com.taobao.message.container.config.db.orm.ResourceModelDAO
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourcePackage
import com.taobao.message.container.config.model.Scene
import com.taobao.message.container.config.switch_.SwitchHelper
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.TimeStamp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import org.greenrobot.greendao.query.WhereCondition

class FetchLocalNode(private val identifier: String)
	:IAsyncNode<ResourcePackage>, INode<ResourcePackage>,
	Removable
{
	// Resolved once at construction and may be null; then every store call is skipped and lookups
	// return only cached models.
	internal val dao: ResourceModelDAO?

	private val cache = LruCache<String, ResourceModel>(50)

	init {
		dao = ModuleManager.get(ResourceModelDAO::class.java, identifier)
	}

	// Returns 1 when there is no DAO or it returns null for the request's scenes, otherwise 0.
	override fun exec(pkg: ResourcePackage): Int {
		return if (dao?.getModels(pkg.request.sceneList, true) == null)
			1
		else
			0
	}

	override fun apply(upstream: Observable<ResourcePackage>): ObservableSource<ResourcePackage> {
		return upstream.flatMap { pkg ->
				Observable.defer {
					dao?.getModels(pkg.request.sceneList, true)
					Observable.just(pkg)
				}
			}
	}

	fun getModels(sceneList: List<Scene>) :List<ResourceModel> {
		return this.getModelsImpl(sceneList, false)
	}

	fun getValidModels(sceneList: List<Scene>) :List<ResourceModel> {
		return this.getModelsImpl(sceneList, false, true)
	}

	fun getDegradeModels(sceneList: List<Scene>) :List<ResourceModel> {
		return this.getModelsImpl(sceneList, true)
	}

	// aScene selects the degrade path keyed by aScene; valid asks for unexpired models only.
	// Example: with valid true, a cached model whose expireTime is below the current timestamp
	// counts as a miss, and its scene joins the DAO query.
	private fun getModelsImpl(sceneList: List<Scene>, aScene: Boolean, valid: Boolean = false) :List<ResourceModel> {
		if (CollectionUtil.isEmpty(sceneList)) {
			return ArrayList()
		}

		val modelList = mutableListOf<ResourceModel>()
		val queryList = mutableListOf<Scene>()
		for (scene in sceneList) {
			val model = cache.get(if (aScene) scene.aScene else scene.dScene)
			if (model != null && !(valid && model.expireTime < TimeStamp.getCurrentTimeStamp())) {
				// expired cached models are queried again when only valid models are wanted
				modelList.add(model)
			} else {
				queryList.add(scene)
			}
		}

		if (aScene) {
			val modelsRemote = dao?.getModels(queryList, checkExpire = valid)
			if (modelsRemote != null) {
				for (model in modelsRemote) {
					cache.put(model.scene.aScene, model)
				}
				modelList.addAll(modelsRemote)
			}
		} else {
			val modelsLocal = dao?.getModels(queryList, true, valid)
			if (modelsLocal != null) {
				for (model in modelsLocal) {
					cache.put(model.scene.dScene, model)
				}
				modelList.addAll(modelsLocal)
			}
		}

		var needClean = false
		val validList = ArrayList<ResourceModel>()
		val inValidList = ArrayList<ResourceModel>()
		for (item in modelList) {
			if (SwitchHelper.isForceExpireVersion(item)) {
				inValidList.add(item)
				needClean = true
			} else {
				validList.add(item)
			}
		}

		// The whole cache is cleared, not just the bad keys, and the force-expired scenes are
		// deleted from the store so later lookups cannot return them.
		if (needClean) {
			cache.evictAll()
			dao?.removeModelsByScene(ArrayList<Scene>(inValidList.size).also { for (item in inValidList) { it.add(item.scene) } })
		}

		return validList
	}

	fun insertModels(list: List<ResourceModel>) {
		for (model in list) {
			if (TextUtils.isEmpty(model.scene.dScene)) {
				cache.put(model.scene.aScene, model)
			} else {
				cache.put(model.scene.dScene, model)
			}
		}
		dao?.addModels(list) //更新cache和db
	}

	fun checkModels () {
		dao?.checkExpireModels()
	}

	fun removeByConditions(conditions:List<WhereCondition>) {
		// An empty list does nothing; otherwise the whole cache is evicted, since the conditions
		// cannot be mapped to cache keys.
		if (!conditions.isEmpty()) {
			cache.evictAll()
			dao?.removeModelsByConditions(conditions)
		}
	}

	override fun removeCache(sceneList: List<Scene>) {
		for (scene in sceneList) {
			if (!scene.dScene.isNullOrEmpty()) {
				cache.remove(scene.dScene)
			} else {
				cache.remove(scene.aScene)
			}
		}
	}

	override fun removeStore(sceneList: List<Scene>) {
		removeCache(sceneList)
		dao?.removeModelsByScene(sceneList)
	}
}
