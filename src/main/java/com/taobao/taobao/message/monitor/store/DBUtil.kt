/*
 * Converts a nullable Boolean to and from a storage int: -1 stands for null, 0 for false and 1 for
 * true.
 */
package com.taobao.taobao.message.monitor.store

class DBUtil {

    companion object {
        fun transform2DBInt(b: Boolean?): Int {
            return when (b) {
                null -> INT_NULL
                false -> INT_FALSE
                true -> INT_TRUE
            }
        }

        /**
         * Any int other than -1, 0 or 1 is read back as null instead of raising an error.
         */
        fun transformDB2Bool(i: Int): Boolean? {
            return when (i) {
                INT_NULL -> null
                INT_FALSE -> false
                INT_TRUE -> true
                else -> null
            }
        }

        const val INT_FALSE = 0
        const val INT_TRUE = 1
        const val INT_NULL = -1
    }
}
