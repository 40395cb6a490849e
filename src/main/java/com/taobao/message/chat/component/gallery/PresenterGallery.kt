/*
 * Drives the chat media gallery: it pages picture and video messages from a PictureLoadInterface,
 * turns them into ImageItem rows, and opens the media viewer when a row is tapped. start binds
 * mVOList as the "categorylist" property and loads with no cursor. A pull-down event loads again,
 * using the first held message as the cursor. Each page passes through loadMore, which drops
 * messages already seen, prepends the rest to mMessageList, indexes them by message id for clicks,
 * and hands the converted items to DataProcessor. end disposes every pending load.
 */
package com.taobao.message.chat.component.gallery

import android.app.Activity

import com.taobao.message.chat.api.component.gallery.ContractGallery
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem
import com.taobao.message.chat.component.gallery.tool.DataProcessor
import com.taobao.message.chat.message.image.Image
import com.taobao.message.chat.track.UTWrapper
import com.taobao.message.chat.util.DegradeUtil
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.mvp.BaseReactPresenter
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody
import com.taobao.message.kit.core.DelayInitContainer
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.service.inter.tool.callback.DataCallback
import com.taobao.message.uikit.media.IMediaViewerService
import com.taobao.message.uikit.media.RequestBuilder
import com.taobao.message.uikit.media.query.bean.ImageItem
import com.taobao.messagesdkwrapper.messagesdk.model.Result
import com.taobao.messagesdkwrapper.messagesdk.model.Target
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode
import com.taobao.statistic.CT

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

class PresenterGallery(view: IViewGallery,
                       activity: Activity,
                       identifier: String,
                       private val mDataSource: String?,
                       private val mModel: PictureLoadInterface,
                       private val mTarget: Target?,
                       private val mBizType: Int,
                       private val mCcode: String?,
                       private val mEntityType: String?) : BaseReactPresenter<ContractGallery.State>() {

    private val mIdentifier = identifier
    private val mActivity = activity
    private val mView: IViewGallery = view
    /**
     * Messages shown so far, kept oldest first when pages arrive newest first, as
     * PictureMessageLoader sorts them. Index 0 is the cursor for the next pull-down.
     */
    private val mMessageList = ArrayList<Message>()
    /**
     * Lookup from message id to message, used to resolve a tapped ImageItem back to its message.
     */
    private val mMessageMap = HashMap<String, Message>()
    private val mDisposables = CompositeDisposable()
    /**
     * Codes of every message already added, so a message that a later page returns again is
     * skipped.
     */
    private val mCodeSet: MutableSet<MsgCode> = HashSet()
    private val mVOList = ObservableExArrayList<SectionItem<ImageItem>>()

    companion object {
        private const val TAG = "PresenterGallery"
        private const val PAGE_SIZE = 100
    }

    override fun start() {
        setListProperty("categorylist", mVOList)
        loadMore(null)
    }

    override fun handleEvent(event: BubbleEvent<*>): Boolean {
        when (event.name) {
            "event.message.gallery.pull.down.load" -> {
                if (mMessageList.size > 0) {
                    loadMore(mMessageList.get(0))
                } else {
                    loadMore(null)
                }
                // The event is consumed even when it only triggers a fresh load with no cursor.
                return true
            }
            "event.message.gallery.item.click" -> {
                // The event object must be an ImageItem. A tap whose message id is not in
                // mMessageMap opens nothing but is still reported as handled.
                var item = event.`object` as ImageItem
                var message = mMessageMap.get(item.messageId)

                if (null != message) {
                    jumpImageMessageDetail(message!!)
                }
                return true
            }
            else -> {
            }
        }
        return false
    }

    private fun loadMore(cursor: Message?) {
        // The model's callbacks are wrapped in an Observable, and each callback checks isDisposed
        // so that results arriving after end() are dropped. Model errors are logged and turned
        // into completion, so the error consumer below only sees exceptions raised inside the
        // chain itself.
        mDisposables.add(Observable.create(io.reactivex.ObservableOnSubscribe<Result<List<Message>>> { emitter ->
            mModel.load(cursor, PAGE_SIZE, object : DataCallback<com.taobao.messagesdkwrapper.messagesdk.model.Result<MutableList<Message>>> {
                override fun onData(data: com.taobao.messagesdkwrapper.messagesdk.model.Result<MutableList<Message>>) {
                    if (!emitter.isDisposed) {
                        // Only the data list is carried over into the new Result.
                        var result = Result<List<Message>>()
                        result.data = data.data
                        emitter.onNext(result)
                    }
                }

                override fun onComplete() {
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }

                override fun onError(errorCode: String, errorMsg: String, errorObj: Any) {
                    if (!emitter.isDisposed) {
                        MessageLog.e(TAG, "$errorCode|$errorMsg")
                        emitter.onComplete()
                    }
                }
            })
        })
                .takeLast(1).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Result<List<Message>>?> {
            if (null != it && it.data != null && !(it.data.isNullOrEmpty())) {
                var messageList = ArrayList<Message>()
                // Walks the page backwards, so newest-first input becomes oldest first. With codes
                // A, B, C (newest first) and B already held, messageList becomes C, A.
                for (i in it.data.size - 1 downTo 0) {
                    if (!mCodeSet.contains(it.data[i].code)) {
                        messageList.add(it.data[i])
                        mCodeSet.add(it.data[i].code)
                    }
                }

                if (mMessageList.size > 0) {
                    // The new block is placed in front of what is already held, so its first
                    // message becomes the next pull-down cursor.
                    mMessageList.addAll(0, messageList)
                    addIndexMessages(messageList)
                } else {
                    mMessageList.addAll(messageList)
                    addIndexMessages(messageList)
                }

                val list = convert(messageList)
                // Only the new items are handed over; DataProcessor merges them into mVOList, the
                // list bound as categorylist in start.
                DataProcessor.processItems(mVOList, list)
            }
            //首次定位到底部
            if (cursor == null) {
                mView.scrollToBottom()
            }
        }, Consumer<Throwable?> {
            MessageLog.e(TAG, it.toString())
        }, Action {
            // Runs on every completion, including after a logged model error. The empty state is
            // set only while nothing has been loaded at all.
            if (mMessageList.isEmpty()) {
                var emptystate = ContractGallery.State("empty")
                setState(emptystate)
            }
        }))
    }

    private fun addIndexMessages(messages: List<Message>?) {
        if (messages == null) {
            return
        }
        // A later message with the same message id replaces the earlier entry.
        messages?.forEach {
            mMessageMap[it.code.messageId] = it
        }
    }

    private fun jumpImageMessageDetail(message: Message) {

        // Opens the interactive media viewer for this message, with video messages selectable and
        // expression messages excluded.
        var request = RequestBuilder().setTarget(mTarget).setMessage(message).setIdentity(mIdentifier).setBizType(mBizType).setType(3).setEnableVideo(true).setChooseVideoMessage(true).setChooseExpressionMessage(false).setPageName("Page_ChatInteract_Detail")

        DelayInitContainer.getInstance().get(IMediaViewerService::class.java)
                .startInteractiveActivity(mActivity, 4617, request.build())


        // The click is recorded with the business type as its only parameter.
        var utParams = HashMap<String, String>(1)
        utParams["bizType"] = mBizType.toString()
        UTWrapper.recordClick("Page_viewAllMedia",CT.Button,"Item_Click",null,utParams)
    }

    /**
     * Each message yields one item, in input order. A type other than 102, 103 or 105 still yields
     * an item, with none of its fields set.
     */
    private fun convert(messages: List<Message>): List<ImageItem> {
        var result = ArrayList<ImageItem>()
        messages.forEach {
            if (convert(it) != null) {
                result.add(convert(it))
            }
        }
        return result
    }

    /**
     * Reads the message body by type. 102 takes the image url; 103 takes the gif url but is tagged
     * as type 102 in ext; 105 takes the video body's pic plus its size and duration. hasGoods is
     * true only when the body carries goods info and DegradeUtil.isOpenRichMedia() returns true.
     * Type 103 never sets hasGoods.
     */
    private fun convert(message: Message): ImageItem {
        var imageItem = ImageItem()
        if (message.msgType == 102) {
            val body = NewImageMsgBody(message.originalData, message.localExt)
            imageItem.imagePath = Image(body.url, body.width, body.height).bigUrl
            imageItem.messageId = message.code.messageId
            imageItem.dateAdded = message.sendTime
            imageItem.ext["type"] = 102
            imageItem.ext["hasGoods"] = body.hasGoodsInfo() && DegradeUtil.isOpenRichMedia()
        } else if (message.msgType == 103) {
            val exImageBody = NewImageExMsgBody(message.originalData, message.localExt)
            imageItem.imagePath = Image(exImageBody.gifUrl, exImageBody.width, exImageBody.height).bigUrl
            imageItem.messageId = message.code.messageId
            imageItem.dateAdded = message.sendTime
            imageItem.ext["type"] = 102
        } else if (message.msgType == 105) { // 视频消息
            val videoBody = NewVideoMsgBody(message.originalData, message.localExt)
            imageItem.imagePath = Image(videoBody.pic, videoBody.width, videoBody.height).bigUrl
            imageItem.messageId = message.code.messageId
            imageItem.dateAdded = message.sendTime
            imageItem.size = videoBody.size
            imageItem.ext["type"] = 105
            imageItem.ext["duration"] = videoBody.duration
            imageItem.ext["hasGoods"] = videoBody.hasGoodsInfo() && DegradeUtil.isOpenRichMedia()
        }
        return imageItem
    }

    override fun end() {
        super.end()
        // Disposing after super.end() cancels every load still in flight. The emitters then report
        // isDisposed and ignore any later model callbacks.
        mDisposables.dispose()
    }
}
