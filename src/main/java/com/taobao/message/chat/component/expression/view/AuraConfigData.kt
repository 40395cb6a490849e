/*
 * Holds the optional settings AuraPageView hands to the aura Container (config code, version,
 * identifier, props), each defaulting to null.
 */
package com.taobao.message.chat.component.expression.view

class AuraConfigData(
        identifier: String? = null,
        bizConfigCode: String? = null,
        version: String? = null,
        props: Map<String, Any>? = null
) {
    val identifier = identifier
    val bizConfigCode = bizConfigCode
    val version = version
    val props = props
}
