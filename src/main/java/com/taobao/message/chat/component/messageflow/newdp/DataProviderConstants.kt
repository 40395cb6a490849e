/*
 * Holds compile-time constants: a page size and a read-status correcting size.
 */
package com.taobao.message.chat.component.messageflow.newdp

class DataProviderConstants {
    companion object {
        /**
         * This matches IMessageDataProvider.PAGE_SIZE, but the two are separate constants, so
         * changing one leaves the other as it is.
         */
        const val PAGE_SIZE = 15
        const val READ_STATUS_CORRECTING_SIZE = 10
    }
}
