/*
 * Builds the gallery component's view, picture loader and presenter from its props and hands them
 * to the base component through the three getters. componentWillMount must run first, because the
 * getters and onReceive read fields it sets, and the lateinit fields throw if they are read
 * earlier. Each incoming notify event goes to the base class first and then to the presenter.
 */
package com.taobao.message.chat.component.gallery

import com.taobao.message.chat.api.component.gallery.ContractGallery
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.common.component.BaseComponent
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.event.NotifyEvent
import com.taobao.message.kit.ConfigManager

@ExportComponent(name = ComponentGallery.NAME,preload = true)
class ComponentGallery : BaseComponent<ContractGallery.Props, ContractGallery.State, ViewGallery, PresenterGallery, PictureLoadInterface>(),
    ContractGallery.IGallery {



    private lateinit var mModel : PictureLoadInterface
    private var mPresenter : PresenterGallery? = null
    private lateinit var mView : ViewGallery

    override fun componentWillMount(props: ContractGallery.Props?) {
        mView = ViewGallery(props!!)
        // The mapping for the bizType string may be null, and then the data source type and entity
        // type passed to the loader and presenter are null too.
        val typesFromBizTypeAllowDegrade = ConfigManager.getInstance().cvsBizTypeMapperProvider.getTypesFromBizTypeAllowDegrade(
            props.bizType.toString()
        )
        mModel =
            PictureMessageLoader(runtimeContext.identifier, typesFromBizTypeAllowDegrade?.dataSourceType, 
                props.ccode, props.bizType.toString())
        mPresenter = PresenterGallery(
            mView, runtimeContext.context,
            runtimeContext.identifier, typesFromBizTypeAllowDegrade?.dataSourceType, mModel,
            props.target, props.bizType, props.ccode, typesFromBizTypeAllowDegrade?.entityType
        )
        // The base mount runs only after view, model and presenter all exist.
        super.componentWillMount(props)
    }



    override fun getViewImpl(): ViewGallery {
        return mView!!
    }

    override fun getPresenterImpl(): PresenterGallery? {
        return mPresenter
    }

    override fun getModelImpl(): PictureLoadInterface {
        return mModel!!
    }


    override fun onReceive(event: NotifyEvent<*>) {
        super.onReceive(event)
        // Rewraps each notify event as a bubble event with the same name and payload; the
        // presenter is null until mount, so a call before then throws.
        mPresenter!!.handleEvent(BubbleEvent<Any>(event.name, event.`object`))
    }



    companion object {
        const val NAME = "component.message.gallery"
    }

    override fun getName(): String {
        return NAME
    }

    override fun getVersion(): Int {
        return 0
    }

}
