/*
 * Fetches remote resource models for a package. For each scene in the package's request it looks
 * up an address in the config group by the scene's aScene and builds a resource model from it. It
 * then hands the whole list to CDNDownloadNode for batch download. The downloaded list replaces
 * the package's models before the same package is passed on.
 */
package com.taobao.message.container.config.data.node

import android.util.LruCache
import com.taobao.message.container.config.data.IAsyncNode
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourcePackage
import com.taobao.message.container.config.model.Scene
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.TimeStamp
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * resource远程
 */
class FetchConfigNode : IAsyncNode<ResourcePackage>, Removable {
	private val cache = LruCache<String, ResourceModel>(50)

	/**
	 * Each upstream package is emitted again as the same object, after its models are overwritten
	 * with the download result.
	 */
	override fun apply(upstream: Observable<ResourcePackage>): ObservableSource<ResourcePackage> {
		return upstream.flatMap { pkg ->
			batchDownload(pkg.request.sceneList).map { pkg.models = it; pkg }
		}
	}

	val groupName = "mpm_cdn_center"
	val expireTime: Long = 12 * 60 * 60

	fun batchDownload(sceneList: List<Scene>): Observable<List<ResourceModel>> {
		val downList = ArrayList<ResourceModel>(sceneList.size)
		for (scene in sceneList) {
			val address: String = ConfigCenterManager.getConfig(groupName, scene.aScene, null) ?: continue
			// One model per scene that has a config entry, in scene order; the address is read from
			// the config group by the scene's aScene.
			downList.add(ResourceModel(scene, address, null, "orange_$address", 0, expireTime + TimeStamp.getCurrentTimeStamp()))
		}
		return CDNDownloadNode.batchDownload(downList)
	}


	override fun removeCache(sceneList: MutableList<Scene>) {

	}

	override fun removeStore(sceneList: MutableList<Scene>) {
	}
}
