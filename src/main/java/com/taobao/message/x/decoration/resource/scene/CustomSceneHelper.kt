/*
 * Keeps a per-scene table of message templates and answers lookups against it. The table is built
 * once, when the object is first touched, by parsing a JSON config into SceneCustomBean entries
 * keyed by scene name. Lookup helpers read the interact or notice template, or the disable flag,
 * for a scene. mergeWithInteract fills request params from the interact template. writeNotice
 * stores the notice template into a message's localExt through IMessageService and then runs a
 * callback.
 */
package com.taobao.message.x.decoration.resource.scene

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.datasdk.facade.service.IMessageService
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.message.kit.util.URLUtil
import com.taobao.message.launcher.TaoIdentifierProvider
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode

/**
 * func: some config handler
 */
object CustomSceneHelper {

        /**
         * Scene name to bean, filled only in init and read-only afterwards; a scene missing from
         * the config simply gives null lookups.
         */
        private val mCache: MutableMap<String, SceneCustomBean> = mutableMapOf()

        init {
            // The literal is passed as the second argument next to the key
            // chatInteractSceneConfigV2; its top-level keys (detail, order, order_fz, order_urge
            // and others) become scene names, each with actionKey, interact, notice or disable.
            val configString = ConfigCenterManager.getBusinessConfig("chatInteractSceneConfigV2",
                "{\"detail\":{\"actionKey\":\"itemId\",\"interact\":{\"templateId\":\"113001\",\"templateData\":{\"title\":\"\${title}\",\"btnText\":\"发送商品\",\"iconUrl\":\"\${imageUrl}\",\"price\":\"\${price}\"}}},\"order\":{\"actionKey\":\"orderId\",\"interact\":{\"templateId\":\"113001\",\"templateData\":{\"title\":\"你可能想咨询该订单\",\"btnText\":\"发送订单\",\"iconUrl\":\"\${firstItemUrl}\",\"content\":\"共\${itemQuantity}件商品：合计 \${totalPrice}\"}},\"notice\":{\"templateId\":\"164002\",\"templateData\":{\"E1_title\":\"我要咨询这笔订单\",\"E2_pic\":\"\${firstItemUrl}\",\"E2_title\":\"\${firstItemName}\",\"E2_content\":\"共\${totalQuantity}件商品\",\"E4_buttonIconText\":\"查看订单\",\"E2_price\":\"\${totalNonCurrencyPrice}\",\"E2_actionUrl\":\"https://orders.shop.example/order/order_detail.htm?archive=0&bizOrderId=\${orderId}\",\"E4_buttonAction\":\"https://orders.shop.example/order/order_detail.htm?archive=0&bizOrderId=\${orderId}\",\"E3_keyValueDescArray\":[{\"key\":\"订单号\",\"desc\":\"\${orderId}\"},{\"key\":\"创建时间\",\"desc\":\"\${createTime}\"}]},\"summary\":\"你正在咨询的订单\",\"noticeText\":\"订单号:\${orderId}\\n\\n共\${itemQuantity}件商品,合计\${totalPrice}\\n\\n交易时间:\${createTime}\"}},\"detail_shepinBiz\":{\"actionKey\":\"itemId\",\"interact\":{\"templateId\":\"228009\",\"templateData\":{\"title\":\"\${title}\",\"btnText\":\"发送商品\",\"iconUrl\":\"\${imageUrl}\",\"price\":\"\${price}\"}}},\"order_shepinBiz\":{\"actionKey\":\"orderId\",\"interact\":{\"templateId\":\"228010\",\"templateData\":{\"title\":\"你可能想咨询该订单\",\"btnText\":\"发送订单\",\"iconUrl\":\"\${firstItemUrl}\",\"content\":\"共\${itemQuantity}件商品：合计 \${totalPrice}\"}},\"notice\":{\"templateId\":\"228006\",\"templateData\":{\"orderTitle\":\"你正在咨询的订单\",\"itemUrl\":\"\${firstItemUrl}\",\"itemTitle\":\"\${firstItemName}\",\"itemQuantity\":\"\${itemQuantity}\",\"btnText\":\"查看\",\"totalPrice\":\"\${totalPrice}\",\"orderId\":\"\${orderId}\",\"orderCreateTime\":\"\${createTime}\"},\"summary\":\"你正在咨询的订单\",\"noticeText\":\"订单号:\${orderId}\\n\\n共\${itemQuantity}件商品,合计\${totalPrice}\\n\\n交易时间:\${createTime}\"}},\"order_fz\":{\"actionKey\":\"orderId\",\"disable\":true},\"order_edit_address\":{\"actionKey\":\"orderId\",\"interact\":{\"templateId\":\"113001\",\"templateData\":{\"title\":\"您希望修改地址的订单\",\"btnText\":\"发送订单\",\"iconUrl\":\"\${firstItemUrl}\",\"content\":\"共\${itemQuantity}件商品：合计 \${totalPrice}\"}},\"notice\":{\"templateId\":\"114001\",\"templateData\":{\"orderTitle\":\"您希望修改地址的订单\",\"itemUrl\":\"\${firstItemUrl}\",\"itemTitle\":\"\${firstItemName}\",\"itemQuantity\":\"\${itemQuantity}\",\"btnText\":\"查看\",\"totalPrice\":\"\${totalPrice}\",\"orderId\":\"\${orderId}\",\"orderCreateTime\":\"\${createTime}\"},\"summary\":\"以下订单消费者希望修改收货地址\",\"noticeText\":\"以下订单消费者希望修改收货地址\\n\\n订单号:\${orderId}\\n\\n共\${itemQuantity}件商品,合计\${totalPrice}\\n\\n交易时间:\${createTime}\"}},\"order_edit_info\":{\"actionKey\":\"orderId\",\"interact\":{\"templateId\":\"113001\",\"templateData\":{\"title\":\"您希望修改商品信息的订单\",\"btnText\":\"发送订单\",\"iconUrl\":\"\${firstItemUrl}\",\"content\":\"共\${itemQuantity}件商品：合计 \${totalPrice}\"}},\"notice\":{\"templateId\":\"114001\",\"templateData\":{\"orderTitle\":\"您希望修改商品信息的订单\",\"itemUrl\":\"\${firstItemUrl}\",\"itemTitle\":\"\${firstItemName}\",\"itemQuantity\":\"\${itemQuantity}\",\"btnText\":\"查看\",\"totalPrice\":\"\${totalPrice}\",\"orderId\":\"\${orderId}\",\"orderCreateTime\":\"\${createTime}\"},\"summary\":\"以下订单消费者希望修改商品信息\",\"noticeText\":\"以下订单消费者希望修改商品信息\\n\\n订单号:\${orderId}\\n\\n共\${itemQuantity}件商品,合计\${totalPrice}\\n\\n交易时间:\${createTime}\"}},\"order_urge\":{\"actionKey\":\"orderId\",\"interact\":{\"templateId\":\"113001\",\"templateData\":{\"title\":\"你想催促该订单发货\",\"btnText\":\"发送订单\",\"iconUrl\":\"\${firstItemUrl}\",\"content\":\"共\${itemQuantity}件商品：合计 \${totalPrice}\"}},\"notice\":{\"templateId\":\"114001\",\"templateData\":{\"orderTitle\":\"请尽快帮我发货\",\"itemUrl\":\"\${firstItemUrl}\",\"itemTitle\":\"\${firstItemName}\",\"itemQuantity\":\"\${itemQuantity}\",\"btnText\":\"查看\",\"totalPrice\":\"\${totalPrice}\",\"orderId\":\"\${orderId}\",\"orderCreateTime\":\"\${createTime}\"},\"summary\":\"以下订单消费者希望尽快发货\",\"noticeText\":\"以下订单消费者希望尽快发货\\n\\n订单号:\${orderId}\\n\\n共\${itemQuantity}件商品,合计\${totalPrice}\\n\\n交易时间:\${createTime}\"}}}")
            // A parse error here propagates out of init, so the object's first use fails rather
            // than leaving an empty cache.
            val pageCustomBeans = JSON.parseObject(configString)
            val map = pageCustomBeans.innerMap
            if (map != null && map.isNotEmpty()) {
                for ((key, value) in map) {
                    // Each value must be a JSONObject or the cast throws; it is re-serialized and
                    // bound to SceneCustomBean so nested templates become typed beans.
                    val bean =
                        JSON.parseObject((value as JSONObject).toJSONString(), SceneCustomBean::class.java)
                    mCache[key] = bean
                }
            }
        }

        /**
         * Null or unknown scene gives null.
         */
        fun getInteract(scene:String?): SceneCustomBean.TemplateCustomBean?{
            return mCache[scene]?.interact
        }

        /**
         * Absent scenes and beans without the flag count as enabled; with the default literal,
         * "order_fz" gives true and "detail" gives false.
         */
        fun getDisable(scene:String?):Boolean{
            return mCache[scene]?.disable ?: false
        }

        /**
         * Mutates srcParams in place and returns the same instance; with a null scene or no
         * template data it comes back unchanged.
         */
        fun mergeWithInteract(scene:String?,srcParams: JSONObject, targetParams: Map<String,Any?>?):JSONObject{
            if (scene != null) {
                val interactTemplate = getInteract(scene)
                if(interactTemplate?.templateData != null && !interactTemplate.templateData.isNullOrEmpty()) {
                    // Only keys already in srcParams are considered, so template keys with no
                    // matching param are never added.
                    val keys = srcParams.keys
                    for (key in keys) {
                        if (interactTemplate.templateData.containsKey(key)) {
                            // The template string, such as "${title}" in the default detail scene,
                            // is handed with targetParams to URLUtil.bindParamWith, and its result
                            // replaces the original value; e.g. srcParams {title, foo} under
                            // "detail" rewrites title and leaves foo.
                            srcParams[key] = URLUtil.bindParamWith(interactTemplate.templateData.getString(key), targetParams, false)
                        }
                    }
                }
            }
            return srcParams
        }

        /**
         * Same lookup rule as getInteract, reading the notice part instead.
         */
        fun getNotice(scene:String?): SceneCustomBean.TemplateCustomBean?{
            return mCache[scene]?.notice
        }

        /**
         * write the scene's notice layout into the message's localExt as changeLayoutInfo, then call func
         */
        fun writeNotice(msgCode: MsgCode,conversationCode:String,scene:String?,func:()->Unit){
            // Service lookup is scoped by the current identifier and the "im_bc" type; if none is
            // registered the block below is skipped and func is never invoked.
            val messageService = GlobalContainer.getInstance().get(IMessageService::class.java,
                TaoIdentifierProvider.getIdentifier(),"im_bc")
            messageService?.run {
                val localExt = hashMapOf<String, Any?>()
                // Stores the notice bean itself, or null when the scene has no notice, under
                // changeLayoutInfo.
                localExt["changeLayoutInfo"] = getNotice(scene)
                val messageUpdateData = MessageUpdateData()
                messageUpdateData.code = msgCode
                messageUpdateData.conversationCode = conversationCode
                messageUpdateData.setUpdateValue("localExt",localExt)
                // The update targets one message identified by code and conversation; no extra
                // options are passed.
                this.updateMessage(listOf(messageUpdateData), null, object :DataCallback<List<MessageUpdateData>> {
                    // func runs on both completion and error, so callers continue regardless of
                    // whether the write succeeded.
                    override fun onComplete() {
                        func()
                    }

                    override fun onError(errorCode:String , errorMsg:String , errorObj:Any) {
                        func()
                    }

                    // Updated data is not used; the caller is only signalled through onComplete or
                    // onError.
                    override fun onData(messageUpdateData:List<MessageUpdateData>) {

                    }

                })
            }

        }

}
