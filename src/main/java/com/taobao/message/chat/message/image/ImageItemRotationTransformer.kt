/*
 * An RxJava SingleTransformer that writes an image's stored orientation into its pixels. For each
 * item with type 0, a path not ending in ".gif" and orientation 90, 180 or 270, the file is
 * decoded, rotated, saved as JPEG in the "image" disk cache dir, and the item gets the new path
 * with orientation 0. Items are changed in place, and the same list is emitted downstream. The
 * work runs on whatever scheduler the upstream map runs on.
 */
package com.taobao.message.chat.message.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.FileUtil
import com.taobao.message.kit.util.MD5Util
import com.taobao.message.uikit.media.query.bean.ImageItem

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.functions.Function

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * 检查imagePath是否包含旋转角，如果存在旋转角且不等于0，则执行一次选择动作，生成新的图片设置回访ImageItem
 */
class ImageItemRotationTransformer: SingleTransformer<List<ImageItem>, List<ImageItem>> {
    override fun apply(upstream: Single<List<ImageItem>>): SingleSource<List<ImageItem>> {
        return upstream.map(Function<List<ImageItem>, List<ImageItem>> { t ->
            t.forEach {
                // Only type 0 items are considered; all others pass through unchanged.
                if(it.type == 0){
                    // A null path counts as not a gif, and rotateImageFile then returns null for
                    // it. The check is case-sensitive, so ".GIF" files are rotated.
                    val endsWith = (it.imagePath ?: "").endsWith(".gif")
                    // gif不处理
                    if(!endsWith)
                    // Any other orientation value, including 0, leaves the item as it is.
                    when(it.orientation){
                        90 ,180, 270 -> {
                            val path = rotateImageFile(it.imagePath, it.orientation)
                            // An empty returned path is treated like null, so the item keeps its
                            // old path and orientation.
                            val newPath = if(path != null && path.isEmpty()) null else path
                            if (newPath != null) {
                                it.imagePath = newPath
                                it.orientation = 0
                            }
                        }
                    }
                }
            }
            t
        })
    }

    /**
     * Returns null for a null or empty path or a file that cannot be decoded. An exception while
     * opening the output file escapes the map and makes the Single emit an error.
     */
    private fun rotateImageFile(path: String?, degree: Int): String? {
         return if(path == null || path.isEmpty()){
            null
        }else {
             // load bitmap
             val bitmap = BitmapFactory.decodeFile(path) ?: return null
             // rotate bitmap
             val matrix = Matrix()
             matrix.postRotate(degree.toFloat())
             // For 90 or 270 degrees the width and height swap: a 4000x3000 bitmap becomes
             // 3000x4000. The last argument asks for filtered (smoothed) scaling.
             val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
             // save bitmap
             val file = File(File(FileUtil.getDiskCacheDir(Env.getApplication(), "image")), MD5Util.getInstance().getMD5String(path))
             var out: OutputStream? = null
             try {
                 out = FileOutputStream(file)
                 // The output is always JPEG at quality 100, whatever format the source file had.
                 newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                 return file.absolutePath
             } finally {
                 // The stream is closed in finally, so it is released even if compress throws.
                 out?.close()
             }
         }
     }
 }
