/*
 * Renders one video message row in the message flow list. onCreateContentHolder inflates the row
 * layout. onBindContentHolder tags the row with its VO and position, then showVideo fills in the
 * duration, either the upload wheel or the play button, the goods icon, and the preview image. The
 * preview source is chosen in this order: the shared resource cache, an existing local preview
 * file, a path remembered per message code in a small LRU cache, and finally a network load sized
 * from the video's width and height. The presenter is built in the constructor and gets its props
 * in componentWillMount.
 */
package com.taobao.message.chat.message.video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.uikit.media.image.ImageInfo;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.message.uikit.widget.SectorProgressWheel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@ExportComponent(
  name = VideoMessageView.NAME,
  register = true,
  preload = true
)
public class VideoMessageView extends BizMessageView<Video,VideoMessageView.VideoViewHolder> {

  public static final String NAME = "component.message.flowItem.video";
  private static final String TAG = "VideoMessageView";
  /**
   * Created lazily on the first bind and reused for every later row.
   */
  private SimpleDateFormat simpleDateFormat;

  private static final int VIEW_TYPE_LEFT = 0;
  private static final int VIEW_TYPE_RIGHT = 1;
  private VideoMessagePresenter videoMessagePresenter;
  /**
   * Keeps up to five local preview paths keyed by message code. It is consulted only when neither
   * the shared cache nor the current previewUrl gives a local file.
   */
  private LruCache<MsgCode, String> imgPathCache = new LruCache<>(5);

  public VideoMessageView(){
    super();
    // Automatic read marking is off; the presenter marks a video read when it is clicked.
    setMarkReadAuto(false);
    videoMessagePresenter = new VideoMessagePresenter(this,getModelImpl());
    helper = new MessageViewHelper(this);
  }

  private  MessageViewHelper helper;

  @Nullable
  @Override
  protected BaseReactPresenter<BaseState> getPresenterImpl() {
    return videoMessagePresenter;
  }

  @Nullable
  @Override
  protected BaseReactView<BaseState> getViewImpl() {
    // No separate React view is returned; rendering goes through the content holders.
    return null;
  }

  @Override
  public void componentWillMount(MessageFlowContract.Props props) {
    super.componentWillMount(props);
    videoMessagePresenter.setProps(props,getRuntimeContext());
  }

  @Override
  public MessageFlowContract.Interface getParentComponent() {
    return messageFlow;
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public int getVersion() {
    return 0;
  }

  @Override
  public VideoViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
    ViewGroup itemView = (ViewGroup)LayoutInflater
      .from(parent.getContext())
      .inflate(R.layout.mp_chat_item_msg_video, parent, false);
    VideoViewHolder videoViewHolder = new VideoViewHolder(itemView);
    videoViewHolder.previewIv.enableSizeInLayoutParams(true);
    return videoViewHolder;
  }

  static class VideoViewHolder extends RecyclerView.ViewHolder{
    TUrlImageView previewIv;
    TextView durationTv;
    TextView sizeTv;
    SectorProgressWheel sectorProgressWheel;
    ImageView playButton;
    View goodsIconImageView;

    public VideoViewHolder(View itemView) {
      super(itemView);
      previewIv = itemView.findViewById(R.id.iv_video_img);
      durationTv = itemView.findViewById(R.id.tv_video_time);
      sizeTv = itemView.findViewById(R.id.tv_video_size);
      sectorProgressWheel = (SectorProgressWheel)itemView.findViewById(R.id.pb_video_upload);
      playButton = itemView.findViewById(R.id.iv_video_play);
      goodsIconImageView = itemView.findViewById(R.id.iv_content_goods_icon);
    }
  }

  @Override
  public void onBindContentHolder(VideoViewHolder holder, MessageVO<Video> bean, int position) {
    // Both the VO and its position are attached as tags before initEventListener wires listeners
    // onto the same item view.
    holder.itemView.setTag(bean);
    holder.itemView.setTag(R.id.message_vo_position_tag, position);
    showVideo(holder, bean);
    helper.initEventListener(holder.itemView);
  }

  @Override
  public boolean isSupportType(MessageVO bean) {
    return bean.content instanceof Video;
  }

  private void showVideo(final VideoViewHolder holder, final MessageVO<Video> bean) {
    if (simpleDateFormat == null) {
      simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
      // duration is a length of time, not a wall-clock time
      simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    // Duration is stored in seconds and converted to milliseconds. Formatting in UTC keeps the
    // time zone offset out of the result, so a duration of 75 gives 75000 ms, which prints as
    // "01:15".
    holder.durationTv.setText(simpleDateFormat.format(new Date(bean.content.duration * 1000)));
    holder.previewIv.setSkipAutoSize(true);
    // A headType of 2 selects the right-side placeholder and error drawables; any other value
    // selects the left-side ones.
    int holderImageId = 2 == bean.headType
      ? R.drawable.mp_chat_msg_right_video_holder
      : R.drawable.mp_chat_msg_left_video_holder;
    int errorImageId = 2 == bean.headType
      ? R.drawable.mp_chat_msg_right_video_error
      : R.drawable.mp_chat_msg_left_video_error;
    holder.previewIv.setErrorImageResId(errorImageId);
    holder.previewIv.setPlaceHoldImageResId(holderImageId);
    // send status 11: sending
    if (bean.uploadStatus == 1 || bean.getSendStatus() == 11) {
      holder.playButton.setVisibility(View.GONE);
      //uploading进度
      holder.sectorProgressWheel.setVisibility(View.VISIBLE);
      holder.sectorProgressWheel.setProgress(bean.uploadProgress);
      if (bean.uploadProgress == 100) {
        holder.sectorProgressWheel.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.VISIBLE);
      }
    } else {
      holder.sectorProgressWheel.setVisibility(View.GONE);
      holder.playButton.setVisibility(View.VISIBLE);
    }
    if(bean.content.hasGoodsInfo){
      holder.goodsIconImageView.setVisibility(View.VISIBLE);
    }else{
      holder.goodsIconImageView.setVisibility(View.GONE);
    }
    MsgCode code = ((Message)bean.originMessage).getCode();
    String previewUrl = bean.content.previewUrl;
    // The shared cache is queried with the preview URL as the key under the "common"/"video"
    // group.
    String localResource = ResourceCacheHelper.getInstance().get("common", "video", previewUrl);
    if(TextUtils.isEmpty(localResource)){
      //没有获取到就用本地地址
      if(!TextUtils.isEmpty(previewUrl) && !URLUtil.isNetUrl(previewUrl) && new File(previewUrl).exists()){
        //本地地址存一份缓存
        if(this.imgPathCache.get(code)==null){
          this.imgPathCache.put(code,previewUrl);
        }
        localResource = previewUrl;
      }
    }
    // This falls back to the remembered path. If that file no longer exists, the existence check
    // below sends the row to the network branch.
    if(TextUtils.isEmpty(localResource)){
      localResource = this.imgPathCache.get(code);
      if(localResource!=null && new File(localResource).exists()){
        localResource = this.imgPathCache.get(code);
      }
    }
    // The network branch describes the image through an ImageInfo with its original size, and
    // reads the URL back from that info after decideImageSize has run.
    if (TextUtils.isEmpty(localResource) || !new File(localResource).exists()) {
      if(Env.isDebug() && MessageLog.isDebug()) {
        MessageLog.d(TAG, "" + bean.content.previewUrl + " load net pic:");
      }
      ImageInfo info = new ImageInfo();
      info.origPath = previewUrl;
      info.origWidth = bean.content.width;
      info.origHeight = bean.content.height;

      ImageTool.decideImageSize(holder.previewIv, info);
      String url = info.origPath;
      UiUtils.setImageUrl(holder.previewIv, url);
    }else{
      if(Env.isDebug() && MessageLog.isDebug()) {
        MessageLog.d(TAG, "load local pic:" + localResource);
      }
      // The local branch sizes the view from the video's stored width and height, with no
      // ImageInfo.
      ImageTool.decideImageSize(holder.previewIv, bean.content.width, bean.content.height, null, null);
      UiUtils.setImageUrl(holder.previewIv, localResource);
    }

  }
}
