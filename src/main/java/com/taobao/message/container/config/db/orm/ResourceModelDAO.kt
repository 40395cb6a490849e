/*
 * Stores and queries resource models in a greenDAO table that belongs to one database identifier.
 * Writes convert each ResourceModel into a ResourceModelPO row, flattening its Scene into dScene,
 * aScene and a JSON ext column. Reads and deletes build greenDAO WhereConditions from scenes,
 * expiry times or caller-supplied conditions. Every read converts the rows back into
 * ResourceModels.
 */
package com.taobao.message.container.config.db.orm

import com.alibaba.fastjson.JSON
import com.taobao.message.container.config.json2Map
import com.taobao.message.container.config.db.DatabaseManager
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.Scene
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.TimeStamp
import org.greenrobot.greendao.query.QueryBuilder
import org.greenrobot.greendao.query.WhereCondition

/**
 * Resource model dao
 *
 */
class ResourceModelDAO(private val identifier: String) {

    /**
     * Resolved once, on first use. It stays null if DatabaseManager or its session gives nothing,
     * and then the methods that reach it through ?. do nothing.
     */
    private val mdao: ResourceModelPODao? by lazy { DatabaseManager.getInstance(identifier)?.getSession()?.resourceModelPODao }

    fun addModels(models: List<ResourceModel>) {
        // The whole list goes in one transaction, and a row whose key already exists is replaced
        // instead of duplicated.
        mdao?.insertOrReplaceInTx(convertModel2POs(models))
    }

    /**
     * Each scene matches on aScene, also on dScene when checkDScene is set, and only on rows with
     * ExpireTime after now when checkExpire is set. The scenes are ORed together. For scenes A and
     * B with checkExpire, the query is (aScene=A AND expire>now) OR (aScene=B AND expire>now). An
     * empty list returns an empty result without touching the database.
     */
    fun getModels(sceneList: List<Scene>, checkDScene: Boolean = false, checkExpire: Boolean = false): List<ResourceModel> {
        if (CollectionUtil.isEmpty(sceneList)) return ArrayList()
        val builder = mdao?.queryBuilder()!!
        val conditions: MutableList<WhereCondition> = ArrayList()
        var queryCondition: WhereCondition? = null
        for (i in sceneList.indices) {
            val scene = sceneList[i]
            var condition: WhereCondition
            if (checkDScene) {
                condition = builder.and(ResourceModelPODao.Properties.DScene.eq(scene.dScene), ResourceModelPODao.Properties.AScene.eq(scene.aScene))
            } else {
                condition = ResourceModelPODao.Properties.AScene.eq(scene.aScene)
            }
            if (checkExpire) {
                condition = builder.and(condition, ResourceModelPODao.Properties.ExpireTime.gt(TimeStamp.getCurrentTimeStamp()))
            }
            // The first scene's condition is held apart because greenDAO's where and whereOr take
            // fixed leading conditions ahead of their varargs.
            if (queryCondition == null) {
                queryCondition = condition
            } else {
                conditions.add(condition)
            }
        }
        val query: QueryBuilder<ResourceModelPO>
        if (conditions.size > 0) {
            val first = conditions[0]
            query = builder.whereOr(queryCondition, first, *(conditions + conditions[0]).toTypedArray())
        } else {
            query = builder.where(queryCondition, *arrayOf())
        }
        val resourceModelPOS = query.list()
        return this.convertPO2Models(resourceModelPOS ?: ArrayList())
    }

    fun removeModelsByScene(sceneList: List<Scene>) {
        val conditions: MutableList<WhereCondition> = ArrayList()
        for (scene in sceneList) {
            // like uses the scene value itself as the pattern, so any % or _ in it acts as a
            // wildcard. Each scene adds one dScene and one aScene condition, and all of them are
            // ORed, so a row matching either field of any scene is selected.
            var condition: WhereCondition = ResourceModelPODao.Properties.DScene.like(scene.dScene)
            conditions.add(condition)
            condition = ResourceModelPODao.Properties.AScene.like(scene.aScene)
            conditions.add(condition)
        }

        if (conditions.size > 0) {
            val queryBuilder: QueryBuilder<ResourceModelPO>? = mdao?.queryBuilder()
            val query: QueryBuilder<ResourceModelPO>? = queryBuilder?.whereOr(conditions[0],conditions[1],*(conditions + conditions[0] + conditions[1]).toTypedArray())
            val models :List<ResourceModelPO>? = query?.list()
            if (!models.isNullOrEmpty()) {
                mdao?.deleteInTx(models)
            }
        }
    }

    /**
     * The given conditions are ANDed through where, and the matching rows are deleted in one
     * transaction.
     */
    fun removeModelsByConditions(conditions: List<WhereCondition>) {
        if (conditions.isEmpty()) {
            return
        }
        val queryBuilder: QueryBuilder<ResourceModelPO>? = mdao?.queryBuilder()
        val query: QueryBuilder<ResourceModelPO>? = queryBuilder?.where(conditions[0],*(conditions + conditions[0]).toTypedArray())
        val models :List<ResourceModelPO>? = query?.list()
        if (!models.isNullOrEmpty()) {
            mdao?.deleteInTx(models!!)
        }
    }

    fun checkExpireModels() {
        // The comparison is strict, so a row whose ExpireTime equals the current timestamp is
        // kept.
        val c: WhereCondition = ResourceModelPODao.Properties.ExpireTime.lt(TimeStamp.getCurrentTimeStamp())
        val models :List<ResourceModelPO>? = mdao?.queryBuilder()?.where(c,*arrayOf())?.list()
        if (!models.isNullOrEmpty()) {
            mdao?.deleteInTx(models)
        }
    }

    private fun convertModel2POs(models: List<ResourceModel>): List<ResourceModelPO> {
        val list = ArrayList<ResourceModelPO>()
        models.forEach { model -> list.add(convertModel2PO(model)) }
        return list
    }

    private fun convertModel2PO(model: ResourceModel): ResourceModelPO {
        val po = ResourceModelPO()
        // A null dScene is stored as an empty string, so reading the row back yields "" rather
        // than null.
        po.dScene = model.scene.dScene?:""
        po.aScene = model.scene.aScene
        po.resAddress = model.resAddress
        po.resJson = model.resJson
        po.identity = model.identity
        po.version = model.version
        po.expireTime = model.expireTime
        // An empty ext is stored as null and anything else as a JSON string. convertPO2Model
        // parses it back with json2Map.
        po.ext = if (CollectionUtil.isEmpty(model.scene.ext)) null else JSON.toJSONString(model.scene.ext)
        return po
    }

    private fun convertPO2Models(pos: List<ResourceModelPO>): List<ResourceModel> {
        val list = ArrayList<ResourceModel>()
        pos.forEach { po -> list.add(convertPO2Model(po)) }
        return list
    }

    private fun convertPO2Model(po: ResourceModelPO): ResourceModel {
        // Scene takes aScene before dScene, the reverse of the order convertModel2PO writes them.
        return ResourceModel(Scene(po.aScene, po.dScene, if (po.ext == null) null else po.ext.json2Map()), po.resAddress, po.resJson,
                po.identity, po.version, po.expireTime)
    }


}
