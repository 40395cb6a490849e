/*
 * Takes a photo with the system camera and sends it as a chat image. handle() reads bizType and
 * ccode, then on the main thread builds a MessageSenderV2 and a SystemCamera whose listener sends
 * the captured item. After that it calls handleCamera, which checks external storage and requests
 * the camera permission. The permission grant callback reaches the camera through mCamera, so the
 * camera must be assigned before handleCamera runs.
 */
package com.taobao.message.chat.input.eventhandler

import android.app.Activity
import android.os.Environment

import com.taobao.message.chat.input.MessageSenderV2
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.ext.getIntFromData
import com.taobao.message.lab.comfrm.ext.getStringFromData
import com.taobao.message.lab.comfrm.inner2.CommandHandler
import com.taobao.message.lab.comfrm.inner2.EventHandler
import com.taobao.message.lab.comfrm.inner2.PageService
import com.taobao.message.lab.comfrm.inner2.ServiceProvider
import com.taobao.message.lab.comfrm.support.UserIdentifier
import com.taobao.message.uikit.media.Camera
import com.taobao.message.uikit.media.CameraV2
import com.taobao.message.uikit.media.impl.SystemCamera
import com.taobao.message.uikit.media.query.bean.ImageItem
import com.taobao.message.uikit.permission.PermissionHelper
import com.taobao.runtimepermission.CameraManualFocusCompat
import com.taobao.uikit.extend.component.unify.Toast.TBToast

class OpenCameraAndSendImgEventHandler : EventHandler, UserIdentifier {

    /**
     * Set on each action; read later by the permission grant callback to start the capture.
     */
    private var mCamera: CameraV2? = null
    private var userIdentifier: String? = null

    override fun identifier(userIdentifier: String?) {
        this.userIdentifier = userIdentifier
    }

    override fun handle(action: Action, actionDispatcher: ActionDispatcher, commandHandler: CommandHandler, serviceProvider: ServiceProvider) {
        val aty = serviceProvider.service(PageService::class.java)?.activity ?: return
        val bizType = action.getIntFromData("bizType").toString()
        val ccode = action.getStringFromData("ccode")
        // The identifier is read at handle() time, so a later identifier() call does not affect
        // this capture.
        val identifier = userIdentifier ?: ""
        UIHandler.postMain(Runnable {
            val msgSender = MessageSenderV2(identifier, ccode ?: "", bizType)
            // Replaces any camera from an earlier action, so only the latest listener receives the
            // grant-triggered capture.
            mCamera = SystemCamera(aty,
                    object : Camera.OnCaptureImageListener {
                        override fun onCaptureImageSaveFinish(item: ImageItem?, original: Boolean) {
                            item?.let {
                                // Both fields get the current time from separate calls, so they
                                // can differ by a millisecond.
                                it.imageId = System.currentTimeMillis()
                                it.dateAdded = System.currentTimeMillis()
                                msgSender.sendImageAndVideo(listOf(it), original)
                            } ?: run {
                                UIHandler.post {
                                    TBToast.makeText(Env.getApplication(), "图片路径错误，发送失败").show()
                                }
                            }
                        }

                        override fun onCaptureImageSaveError() {
                            UIHandler.post {
                                TBToast.makeText(Env.getApplication(), "图片读取失败，发送失败").show()
                            }
                        }
                    })
            // Must follow the mCamera assignment above; otherwise the grant callback finds no
            // camera.
            handleCamera(aty)
        })
    }

    private fun handleCamera(activity: Activity) {
        // The permission request runs only while external storage is mounted; otherwise a toast is
        // shown and no photo is taken.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val permissions = arrayOf("android.permission.CAMERA")
            // Only the CAMERA permission is requested, and a rationale is shown before the prompt.
            CameraManualFocusCompat.createTask(activity, permissions)
                    .setRationale(PermissionHelper.getRelationStr(Env.getApplication(), permissions,
                            "当您拍照时需要系统授权相机权限"))
                    .setBizName("message_chat")
                    .setShowRationale(true)
                    .setOnGranted(Runnable { mCamera?.doTakePhotoV2() })
                    .setOnDenied(Runnable {
                        // On denial, PermissionHelper handles the refusal and no capture takes
                        // place.
                        PermissionHelper.onPermissionDenied(activity, permissions)
                        MessageLog.e("imgSend", "permission denied")
                    })
                    .execute()
        } else {
            TBToast.makeText(Env.getApplication(), "请插入SD卡").show()
        }
    }
}
