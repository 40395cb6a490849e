/*
 * Shows a full-screen, login-required page whose content is rendered by a DynamicContainer.
 * onCreate builds the container, injects the PictureHistoryLayer and ComponentGallery components,
 * renders one ComponentInfo, then places the container's view inside the layout's grid_layout. The
 * container is kept in a lateinit field that getDynamicContainer exposes to other code. onResume
 * and onPause record page entry and exit for tracking.
 */
package com.taobao.message.chat.page.picturehistory

import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout

import com.taobao.message.chat.R
import com.taobao.message.chat.component.gallery.ComponentGallery
import com.taobao.message.chat.component.gallery.PictureHistoryLayer
import com.taobao.message.chat.track.UTWrapper
import com.taobao.message.container.common.component.ComponentInfo
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer
import com.taobao.message.container.common.custom.protocol.OpenContext
import com.taobao.message.container.dynamic.container.DynamicContainer
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.ui.container.precompile.MessageBaseActivity

/**
 * description ： 图片历史页
 */

class PictureHistoryActivity : MessageBaseActivity(), INeedDynamicContainer {
    override fun onReady() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // Must come before super.onCreate and setContentView. A failure is logged, and it is
            // rethrown only in debug builds.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        } catch (e: Throwable) {
            MessageLog.e(TAG, e)
            if (Env.isDebug()) {
                throw e
            }
        }
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // The container must exist before getDynamicContainer is called, since reading the
        // lateinit field earlier throws.
        mContainer = DynamicContainer(this, identifier)
        val componentFactory = mContainer.componentFactory
        componentFactory.injectComponent(PictureHistoryLayer())
        componentFactory.injectComponent(ComponentGallery())
        val componentInfo = ComponentInfo()
        componentInfo.bizId = "defaultCommon"
        componentInfo.name = "layer.message.picture.history"
        val componentInfos = mutableListOf<ComponentInfo>()
        componentInfos.add(componentInfo)
        // Rendering happens before the layout is inflated, and the resulting view is attached at
        // the end of onCreate.
        mContainer
                .render(componentInfos)
        setContentView(R.layout.alimp_media_history_layout)
        val findViewById = findViewById<ImageView>(R.id.title_back)
        // The back arrow only closes this activity.
        findViewById.setOnClickListener{
            finish()
        }
        var rlFrameLayout = findViewById<RelativeLayout>(R.id.grid_layout)
        // The container view fills the grid_layout in both directions.
        rlFrameLayout.addView(mContainer.view , RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
    }

    private val TAG = "PictureHistory"
    private lateinit var mContainer: DynamicContainer

    override fun getDynamicContainer(): OpenContext {
        return mContainer
    }

    override fun isLoginRequired(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Page entry is recorded on every resume, paired with leavePage in onPause.
        UTWrapper.record4PageWithSPM(this, "Page_viewAllMedia", null, "14977690", null)
    }

    override fun onPause() {
        super.onPause()
        UTWrapper.leavePage(this)
    }
}
