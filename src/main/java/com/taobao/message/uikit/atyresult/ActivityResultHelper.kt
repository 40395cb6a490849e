/*
 * Starts an activity for result from a FragmentActivity and delivers the result to a callback.
 * Each start first stores the callback. It then hands a per-helper PublishSubject to a headless
 * RxResultFragment, which is found by tag or added on first use. When that fragment receives the
 * result it emits it on the subject, whose subscriber invokes the stored callback. Only the most
 * recently passed callback is kept.
 */
package com.taobao.message.uikit.atyresult

import android.content.Intent
import android.net.Uri
import android.support.annotation.MainThread
import android.support.v4.app.FragmentActivity
import android.util.Log
import io.reactivex.subjects.PublishSubject

/**
 *
 * 用法：
 * ActivityResultHelper.of(this).startActivityForResult(Intent(), 0) {
 *     //onActivityResult(it)
 * }
 *
 */
class ActivityResultHelper(val aty: FragmentActivity) {

    private var onActivityResultCallback: ((ActivityResultResponseData) -> Unit)? = null

    /**
     * Reuses a fragment already added under the tag, else adds one with commitNowAllowingStateLoss
     * so it is attached before the first request uses it.
     */
    private val rxResultFragment: RxResultFragment by lazy {
        (aty.supportFragmentManager.findFragmentByTag(RxResultFragment.TAG) as? RxResultFragment)
                ?: RxResultFragment().also { fragment ->
                    aty.supportFragmentManager.beginTransaction().add(fragment, RxResultFragment.TAG)
                            .commitNowAllowingStateLoss()
                }
    }

    private val onResultSubject: PublishSubject<ActivityResultResponseData> by lazy {
        PublishSubject.create<ActivityResultResponseData>()
                .also {
                    // Subscribed once when the subject is created; the callback field is read at
                    // emission time, so a later start replaces which callback receives results.
                    it.subscribe { responseData ->
                        Log.e("mpdev", "ActivityResultHelper#onActivityResult")
                        onActivityResultCallback?.invoke(responseData)
                    }
                }
    }

    @MainThread
    fun startActivityForResult(intent: Intent, requestCode: Int, onActivityResultCallback: (ActivityResultResponseData) -> Unit) {
        Log.e("mpdev", "ActivityResultHelper#startActivityForResult")
        this.onActivityResultCallback = onActivityResultCallback
        rxResultFragment.also {
            Log.e("mpdev", "ActivityResultHelper#afterAddFragment")
            it.performStartActivityForResult(onResultSubject, intent, requestCode)
        }
    }

    @MainThread
     fun startActivityForResult(uri: Uri, requestCode: Int, onActivityResultCallback: (ActivityResultResponseData) -> Unit) {
        Log.e("mpdev", "ActivityResultHelper#startActivityForResult")
        this.onActivityResultCallback = onActivityResultCallback
        rxResultFragment.also {
            Log.e("mpdev", "ActivityResultHelper#afterAddFragment")
            it.performStartActivityForResult(onResultSubject, uri, requestCode)
        }
    }

    companion object {

        @JvmStatic
        fun of(aty: FragmentActivity): ActivityResultHelper {
            // Returns a new helper on each call, so each gets its own subject while sharing the
            // tagged fragment.
            return ActivityResultHelper(aty)
        }

    }

}
