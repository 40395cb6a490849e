package com.taobao.live4anchor.bindingview.view

import com.taobao.android.dinamicx.q

/**
 * BindingView Exception
 */
class BindingViewException private constructor(msg: String, cause: Exception?, error: q?) : Exception(msg, cause) {
    /**
     * Source error type
     */
    val sourceErrorType: SourceErrorType = if (getCause() != null) {
        SourceErrorType.EXCEPTION
    } else if (error != null) {
        SourceErrorType.DX_ERROR
    } else {
        SourceErrorType.NONE
    }

    /**
     * Dx error
     */
    val dxError: q? = error

    /**
     * Constructor
     *
     * @param message message
     */
    constructor(message: String) : this(message, null, null)

    /**
     * Constructor
     *
     * @param exception an exception that causes the error
     */
    constructor(exception: Exception) : this(exception.toString(), exception, null)

    /**
     * Constructor
     *
     * @param message message
     * @param exception an exception that causes the error
     */
    constructor(message: String, exception: Exception) : this(message, exception, null)

    /**
     * Constructor
     *
     * @param dxError an error that causes the error
     */
    constructor(dxError: q) : this(dxError.toString(), null, dxError)

    /**
     * Constructor
     *
     * @param message message
     * @param dxError an error that causes the error
     */
    constructor(message: String, dxError: q) : this(message, null, dxError)

    /**
     * Source error type
     */
    enum class SourceErrorType {
        /**
         * None
         */
        NONE,

        /**
         * Exception
         */
        EXCEPTION,

        /**
         * Dx error
         */
        DX_ERROR
    }
}
