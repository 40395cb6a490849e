/*
 * Plays Lottie animations in a chat view, loading the animation JSON from bundled assets or a
 * remote URL through an InteractiveResourceManager, then showing, scaling and starting it. A
 * custom image delegate resolves each image of the animation from a base64 data URI, a named
 * drawable resource or the assets image folder. The contentMode stored at play time picks the
 * scale type, and for any mode other than "fit" setFrame builds an image matrix on each layout.
 * The resource manager is disposed when the view leaves the window.
 */
package com.taobao.message.chat.component.interactive

import android.Manifest
import android.animation.Animator
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Vibrator
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Base64
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.taobao.android.animationkit.GuardedLottieAnimationView
import com.taobao.message.chat.track.TraceUtils
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.ResourceUtil
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.uikit.util.BitmapUtil
import io.reactivex.functions.Consumer
import java.io.IOException
import java.io.InputStream

/**
 * @description Lottie 动画播放器
 */
class MsgLottieAnimationView @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0)
    : GuardedLottieAnimationView(context, attrs, defStyleAttr), ILottiePlayer {

    /**
     * Runs the asset and remote JSON loads; its dispose is called from onDetachedFromWindow.
     */
    private val interactiveResourceManager = InteractiveResourceManager()

    val animationHelper = FullScreenAnimationHelper(this)

    /**
     * Assigned in each play callback, falling back to "fit" when null; "fit" maps to FIT_CENTER,
     * and any other value makes setFrame compute a matrix.
     */
    private var contentMode = "fit"

    init {
        // The delegate's fallback branch opens images relative to this folder and throws if it is
        // empty.
        setImageAssetsFolder("interactive")

        // Shows the view when an animation starts and sets it GONE when it ends, so it takes no
        // layout space while idle.
        addAnimatorListener(object : MsgAnimationListener(this) {
            override fun onAnimationStart(animation: Animator?) {
                getView()?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                getView()?.visibility = View.GONE
            }
        })

        //设置图片加载代理，可以通过特定标识选择加载方式
        setImageAssetDelegate {
            val filename = it.fileName

            val opts = BitmapFactory.Options()
            opts.inScaled = true
            // Marks decoded bitmaps as baseline density (160 dpi) with scaling allowed.
            opts.inDensity = DisplayMetrics.DENSITY_DEFAULT

            //通过base64方式加载
            if (filename.startsWith("data:") && filename.indexOf("base64,") > 0) {
                // Contents look like a base64 data URI, "data:image/png;base64,{data}".
                // Split off only the base64 data and decode it.
                val dataBytes: ByteArray
                try {
                    // Splits at the first comma, so "data:image/png;base64,AAAA" yields "AAAA";
                    // malformed base64 is logged and gives a null image.
                    val startDataIndex = filename.indexOf(',')
                    val data = filename.substring(startDataIndex + 1)
                    dataBytes = Base64.decode(data, 0)
                } catch (e: IllegalArgumentException) {
                    MessageLog.e("msgLottie", "data URL did not have correct base64 format. $e")
                    return@setImageAssetDelegate null
                }

                return@setImageAssetDelegate BitmapFactory.decodeByteArray(dataBytes, 0, dataBytes.size, opts)
            }

            //通过drawable加载
            if (filename.startsWith("res:")) {
                // Drops the four-character "res:" prefix, so "res:heart" looks up "heart"; only a
                // BitmapDrawable is used, and any other drawable gives null.
                val name = filename.substring(4)
                val drawable = ResourceUtil.getDrawableResourceByName(name)

                if (drawable is BitmapDrawable) {
                    val bitmap = drawable.bitmap ?: return@setImageAssetDelegate null
                    return@setImageAssetDelegate BitmapUtil.resizeBitmapIfNeeded(bitmap, it.width, it.height)
                }
                return@setImageAssetDelegate null
            }

            val inputStream: InputStream
            try {
                // The IllegalStateException thrown here is not caught by the IOException handler,
                // so it leaves the delegate.
                if (TextUtils.isEmpty(imageAssetsFolder)) {
                    throw IllegalStateException("You must set an images folder before loading an image. Set it with LottieComposition#setImagesFolder or LottieDrawable#setImagesFolder")
                }

                //通过assets方式加载
                val folder = imageAssetsFolder ?: ""
                // Joins folder and name with exactly one slash: "interactive" and "img_0.png" give
                // "interactive/img_0.png".
                inputStream = context.assets.open(if (folder.endsWith("/")) folder + filename else "$folder/$filename")
            } catch (e: IOException) {
                MessageLog.e("msgLottie", "Unable to open asset. $e")
                return@setImageAssetDelegate null
            }

            // A decode exception and a null decode result both make the delegate return null;
            // otherwise the bitmap is resized to the asset's declared size if needed.
            val bitmap = try {
                BitmapFactory.decodeStream(inputStream, null, opts)
            } catch (e: IllegalArgumentException) {
                MessageLog.e("msgLottie", "Unable to decode image. $e")
                return@setImageAssetDelegate null
            } ?: return@setImageAssetDelegate null
            return@setImageAssetDelegate BitmapUtil.resizeBitmapIfNeeded(bitmap, it.width, it.height)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        interactiveResourceManager.dispose()
    }

    /**
     * The callback stores contentMode before the animation is set and played, so the setFrame that
     * follows uses the new mode; the exposure trace and onReadyCallback run only after playback
     * starts.
     */
    override fun playLocalLottieAnim(dir: String, fileName: String, animationSource: String,
                                     contentMode: String?, jsonObject: JSONObject?,
                                     onReadyCallback: (() -> Unit)?) {
        interactiveResourceManager
            .loadAssetsResource(dir, fileName, jsonObject,
                Consumer<String> { jsonString ->
                    this.contentMode = contentMode ?: "fit"
                    visibility = View.VISIBLE
                    scaleType = if (this.contentMode == "fit") ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.MATRIX
                    setAnimationFromJson(jsonString, null)
                    playAnimation()
                    traceAnimExpose(animationSource)
                    onReadyCallback?.invoke()
                })
    }

    override fun playRemoteLottieAnim(remoteJsonUrl: String, animationSource: String, contentMode: String?,
                                      jsonObject: JSONObject?, onReadyCallback: (() -> Unit)?) {
        // An empty URL returns at once and onReadyCallback is never invoked.
        if (remoteJsonUrl.isEmpty()) return

        interactiveResourceManager.loadRemoteResource(remoteJsonUrl, jsonObject, Consumer<String> { jsonString ->
            this.contentMode = contentMode ?: "fit"
            visibility = View.VISIBLE
            scaleType = if (this.contentMode == "fit") ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.MATRIX
            setAnimationFromJson(jsonString, null)
            playAnimation()
            traceAnimExpose(animationSource)
            onReadyCallback?.invoke()
        })
    }

    override fun vibrate(millis: Long) {
        // Runs on the main thread and silently skips vibrating if the view is detached, the
        // context is null, VIBRATE is not granted, the service is missing or the device has no
        // vibrator.
        UIHandler.postMain {
            if (!ViewCompat.isAttachedToWindow(this)) return@postMain
            val context = context ?: return@postMain
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
                return@postMain
            }
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                ?: return@postMain
            if (!vibrator.hasVibrator()) {
                return@postMain
            }
            vibrator.vibrate(millis)
        }
    }

    /**
     * For non-"fit" modes the drawable is scaled to match one view dimension and shifted along the
     * other. Example: a 200x100 drawable in a 100x100 view has ratio 2 > 1, so scale = 100/100 = 1
     * and the scaled width is 200; "centerFill" gives dx = -50, "endFill" gives dx = -100, and
     * other modes keep dx = 0.
     */
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        if (contentMode == "fit") return super.setFrame(l, t, r, b)

        val drawable = drawable ?: return super.setFrame(l, t, r, b)

        val dx: Float
        val dy: Float

        val matrix = imageMatrix

        val scale: Float

        val iWidth = drawable.intrinsicWidth * 1.0f
        val iHeight = drawable.intrinsicHeight * 1.0f
        val vWidth = (r - l) * 1.0f
        val vHeight = (b - t) * 1.0f

        val widthRatio = iWidth / iHeight
        val viewRatio = vWidth / vHeight

        if (widthRatio > viewRatio) {
            scale = vHeight / iHeight
            dx = when (contentMode) {
                "centerFill" -> (vWidth - iWidth * scale) / 2f
                "endFill" -> vWidth - iWidth * scale
                else -> 0f
            }
            dy = 0f
        }
        else {
            // A drawable no wider than the view's ratio is scaled to the view width, and the
            // vertical offset is computed the same way.
            scale = vWidth / iWidth
            dx = 0f
            dy = when (contentMode) {
                "centerFill" -> (vHeight - iHeight * scale) / 2f
                "endFill" -> vHeight - iHeight * scale
                else -> 0f
            }
        }

        matrix.setScale(scale, scale, 0f, 0f)
        // The translation is applied after the scale, so dx and dy are in view pixels.
        matrix.postTranslate(dx, dy)
        setImageMatrix(matrix)

        return super.setFrame(l, t, r, b)
    }

    private fun traceAnimExpose(animationSource: String) {
        // Records an exposure event for the chat page, carrying the animation source as an
        // argument.
        TraceUtils.traceWithoutActivity("Page_Chat", 2201, "Page_Chat_SuperEmoji_exposure",
            "", "", mapOf("animationSource" to animationSource))
    }
}
