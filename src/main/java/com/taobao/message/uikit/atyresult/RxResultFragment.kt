/*
 * Headless retained fragment that launches a pending request and forwards the matching
 * onActivityResult to a subject. Each perform call stores the subject and a task, then runs the
 * task only if the fragment is attached.
 */
package com.taobao.message.uikit.atyresult

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.annotation.MainThread
import android.support.v4.app.Fragment
import android.util.Log
import com.taobao.android.nav.Nav
import io.reactivex.subjects.PublishSubject

class RxResultFragment : Fragment() {

    companion object {

        const val TAG = "mpRxResultFragment"

    }

    private var publishSubject: PublishSubject<ActivityResultResponseData>? = null

    private var task: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        Log.e("mpdev", "RxResultFragment#onCreate")
        // Runs any task stored before the fragment was created.
        considerStartActivityForResult()
    }

    @MainThread
    fun performStartActivityForResult(subject: PublishSubject<ActivityResultResponseData>, intent: Intent, requestCode: Int) {
        publishSubject = subject
        task = { startActivityForResult(intent, requestCode) }
        considerStartActivityForResult()
    }

    @MainThread
     fun performStartActivityForResult(subject: PublishSubject<ActivityResultResponseData>, uri: Uri, requestCode: Int) {
        publishSubject = subject
        // Unlike the Intent overload, this task launches through Nav with this fragment and
        // forResult(requestCode).
        task = { Nav.a(activity).a(this).forResult(requestCode).a(uri) }
        considerStartActivityForResult()
    }

    private fun considerStartActivityForResult() {
        task?.takeIf { activity != null }?.invoke()
        // The task is cleared whether or not it ran, so a request made while detached is not
        // retried.
        task = null
    }

    override fun onDestroy() {
        task = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("mpdev", "RxResultFragment#onActivityResult")
        publishSubject?.onNext(ActivityResultResponseData(requestCode, resultCode, data))
        // After one emission the subject is completed and released, so a later result reaches no
        // subscriber unless a new request sets a subject.
        publishSubject?.onComplete()
        publishSubject = null
    }

}
