/*
 * Injects the gallery component into PictureHistoryLayer: it looks the component up by name in the
 * runtime context, stores it in the layer's field, assembles it and emits one InjectResult.
 */
package com.taobao.message.chat.component.gallery

import com.taobao.message.container.annotation.model.InjectResult
import com.taobao.message.container.annotation.model.TargetBinder
import com.taobao.message.container.common.component.RuntimeContext
import io.reactivex.Observable

class `PictureHistoryLayer$$Binder` :
    TargetBinder<PictureHistoryLayer> {

    override
    fun bind(target: PictureHistoryLayer, param: Any?): Observable<InjectResult> {
        // param must be a RuntimeContext, or the cast throws; a component that is not a
        // ComponentGallery is filtered out and nothing is emitted.
        return (param as RuntimeContext)
            .getComponent(ComponentGallery.NAME)
            .ofType(ComponentGallery::class.java)
            .map {
                target.mComponentGallery = it
                target.assembleComponent(it)
                InjectResult()
            }
    }

    override
    fun bind(target: PictureHistoryLayer, key: String?) {
    }

}
