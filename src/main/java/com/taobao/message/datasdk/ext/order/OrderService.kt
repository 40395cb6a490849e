/*
 * Fetches order summaries for an order id, serving from an in-process cache and otherwise running
 * an order-detail network request whose JSON response is reduced to an OrderInfo. getOrderInfo
 * checks the cache, then falls back to getOrderRemote, and stores only non-null results, so failed
 * lookups are retried on the next call. getOrderRemote walks the cell list for the order, picking
 * creation time, price, first item and summed quantity by cell type. Every failure path ends in
 * callback(null): disabled switch, missing response, parse exceptions and network errors.
 */
package com.taobao.message.datasdk.ext.order

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.message.datasdk.ext.order.mtop.MtopOrderQueryDetailRequest
import com.taobao.message.datasdk.ext.order.mtop.MtopOrderQueryDetailResponse
import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse
import java.util.concurrent.ConcurrentHashMap

object OrderService {

    private const val TAG = "OrderService"
    /**
     * Keyed by order id and filled only with successfully parsed orders, never with null.
     */
    private val orderMemCache = ConcurrentHashMap<Long, OrderInfo>()
    /**
     * Read once when the object is first used, defaulting to enabled, so config changes after that
     * are not seen.
     */
    private val isEnable = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "resource_allocation_order_enable", true)

    fun getOrderInfos(orderIds: List<Long>, callback: (Map<Long, OrderInfo?>) -> Unit){
        //todo: 做一次大单子的批量化
    }

    fun getOrderInfo(orderId: Long, callback: (OrderInfo?) -> Unit) {
        // A cache hit answers synchronously and skips the network entirely.
        if (orderMemCache.containsKey(orderId)) {
            callback(orderMemCache[orderId])
            return
        }

        getOrderRemote(orderId) {
            if (it != null) {
                orderMemCache[orderId] = it
                callback(it)
            } else {
                callback(null)
            }
        }
    }

    private fun getOrderRemote(orderId: Long, callback: (OrderInfo?) -> Unit) {
        // With the switch off, no request is sent and nothing is cached.
        if (!isEnable) {
            callback(null)
            return
        }
        val request = MtopOrderQueryDetailRequest().apply {
            bizOrderId = orderId
            setAppName("tborder")
            appVersion = "1.0"
            isArchive = false
        }

        CMRemoteBusiness.build(request, Env.getTTID()).registerListener(object: IRemoteBaseListener {
            override fun onSuccess(requestType: Int, mtopResponse: MtopResponse?, `object`: BaseOutDo?, userData: Any?) {
                // A null response is treated as failure instead of an empty order.
                mtopResponse?:let {
                    callback(null)
                    return@onSuccess
                }
                val jsonObject = mtopResponse.dataJsonObject.toString()
                try {
                    val outDoData = JSON.parseObject(jsonObject)?.getJSONObject("data")
                    val orderInfo = OrderInfo()
                    // The expected shape is data.group[0], an object whose key is the order id as
                    // a string, holding the array of typed cells.
                    val returnOrders = outDoData?.getJSONArray("group")?.getJSONObject(0)
                    // A missing group throws here, which the catch below turns into
                    // callback(null).
                    val orderDatas = returnOrders!!.getJSONArray(orderId.toString())
                    var quantity = 0
                    var isFirstItem = true
                    orderDatas.forEach {
                        if (it !is JSONObject) {
                            throw RuntimeException("cellData's type is not JSONObject, is " + it.javaClass)
                        }
                        val typeContent = it as JSONObject
                        // Later cells overwrite earlier ones, so if both paydetail and paydetailV2
                        // appear, whichever comes last sets totalPrice.
                        when (typeContent.get("cellType") as String) {
                            "orderinfo" -> orderInfo.createTime = (typeContent.getJSONArray("cellData").getJSONObject(0)
                                .getJSONObject("fields").getJSONObject("createTime")).getString("value")
                            "paydetail" -> orderInfo.totalPrice = (typeContent.getJSONArray("cellData").getJSONObject(0)
                                .getJSONObject("fields").getJSONObject("actualFee")).getString("value")
                            "sub" -> {
                                val cellDatas = typeContent.get("cellData") as JSONArray
                                val subInfos: MutableList<Any> = java.util.ArrayList()
                                cellDatas.forEach {
                                    // Within a sub cell, only entries tagged "item" are kept, and
                                    // the first of them is used.
                                    val tag: String = (it as JSONObject).get("tag") as String
                                    if (TextUtils.equals("item", tag)) {
                                        subInfos.add(it)
                                    }
                                }
                                // A sub cell with no item entry throws here and fails the whole
                                // order.
                                val cellDataSub = subInfos[0] as JSONObject
                                val fields = cellDataSub.getJSONObject("fields")
                                // Only the first sub cell supplies picture and title, while
                                // quantity is summed over every sub cell: quantities 2 and 3 give
                                // totalQuantity 5.
                                if (isFirstItem) {
                                    orderInfo.firstItemUrl = fields.getString("pic")
                                    orderInfo.firstItemName = fields.getString("title")
                                    isFirstItem = false
                                }
                                //数量相加
                                quantity += fields.getIntValue("quantity")
                            }
                            "paydetailV2" -> {
                                val payDetails = typeContent.getJSONArray("cellData").getJSONObject(0).getJSONObject(
                                    "fields").getJSONArray("payDetails")
                                // When no entry has a matching name, the null result throws here
                                // and the order is reported as null.
                                val payDetail = validValue(payDetails)!!
                                orderInfo.totalPrice = payDetail.getString("value")
                            }
                            else -> {
                            }
                        }
                    }
                    // The id and quantity are set after the loop, so an order with no sub cells
                    // gets totalQuantity 0.
                    orderInfo.orderId = orderId
                    orderInfo.totalQuantity = quantity
                    callback(orderInfo)
                } catch (e: Exception) {
                    // Any parse or cast failure is logged with its stack trace and reported as
                    // null.
                    MessageLog.e(TAG, Log.getStackTraceString(e))
                    callback(null)
                }
            }

            // System and business errors both end as callback(null) after logging.
            override fun onSystemError(requestType: Int, mtopResponse: MtopResponse?, obj: Any?) {
                MessageLog.e(TAG, "onSystemError(" + requestType + "_" + obj)
                callback(null)
            }

            override fun onError(requestType: Int, mtopResponse: MtopResponse?, obj: Any?) {
                MessageLog.e(TAG, "onError(" + requestType + "_" + obj)
                callback(null)
            }

        }).startRequest(MtopOrderQueryDetailResponse::class.java)

    }



    /**
     * Returns the first pay-detail entry whose name equals one of three payment labels, or null
     * when none does.
     */
    fun validValue(array: JSONArray): JSONObject? {
        val payDetails = array.mapIndexed { index, _ ->
            array.getJSONObject(index)
        }
        return payDetails.firstOrNull {
            it.getString("name") == "实付款" || it.getString("name") == "应付款" || it.getString("name") == "需付款"
        }
    }
}
