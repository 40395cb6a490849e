/*
 * Reacts to a_2 events for a TUrlImageView by setting a fallback drawable on the main thread,
 * chosen from the event's b() and c() values.
 */
package com.taobao.message.chat.component.expression.utils

import android.text.TextUtils
import com.taobao.message.chat.R
import com.taobao.message.kit.util.UIHandler
import com.taobao.phenix.g.a.a_2
import com.taobao.phenix.g.a.b_2
import com.taobao.uikit.extend.feature.view.TUrlImageView
import java.lang.ref.WeakReference

class ImageNotFoundProcessor(view: TUrlImageView) : b_2<a_2> {

    /**
     * Held weakly so a pending post does not keep the view alive; a collected view makes the post
     * a no-op.
     */
    private val weakReference = WeakReference(view)

    override fun onHappen(event: a_2?): Boolean {
        event ?: return false

        UIHandler.postMain {

            val iv = weakReference.get() ?: return@postMain

            if (event.b() == 404 || event.b() == 403 ||
                (event.b() == 7010 || TextUtils.isEmpty(event.c()))
            ) {
                iv.setImageResource(R.drawable.mp_expired_image)
            } else {
                iv.setImageResource(R.drawable.alimp_chatfrom_pic_bubble)
            }
        }

        // Returns false for every event, including null, before the posted work runs.
        return false
    }

}
