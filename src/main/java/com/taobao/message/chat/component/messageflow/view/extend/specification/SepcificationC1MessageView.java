/*
 * Renders two kinds of chat message bubbles in the message flow list. Shared-goods cards are used
 * when the message type is 111 or its content is a ShareGoodsMsgVO; every other message gets a C1
 * card built from the message's raw data as JSON. componentWillMount must run before any holder is
 * created or bound, because it stores the context, services and screen-width-based sizes that both
 * holder factories and binders read. getItemViewType picks a goods view type from the head type,
 * onCreateViewHolder builds the matching holder, and onBindContentHolder fills it. Goods cards
 * share a per-message cache of label views, refreshed by a container notify event, and clicks
 * travel as bubble events.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderType;
import com.taobao.message.chat.component.messageflow.view.extend.goods.ShareGoodsMsgVO;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IStableProbeProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.util.PriceUtil;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exported list-item component that is also the click and long-click listener for every holder it
 * creates; the listeners read what to do from view tags written at bind time.
 */
@ExportComponent(
    name = SepcificationC1MessageView.NAME,
    preload = true,
    register = true
)
public class SepcificationC1MessageView extends BizMessageView<Object, SepcificationC1MessageView.SepcificationCViewHolder>
    implements View.OnClickListener, View.OnLongClickListener{

  /**
   * Registry name; it also keys the render pool entry for the preloaded share-goods layout.
   */
  public static final String NAME = "component.message.flowItem.sepC1";

  /**
   * Bubble event name dispatched by onClick and consumed by handleEvent.
   */
  public static final String EVENT_BUBBLE_C1_CLICK = "EVENT_BUBBLE_C1_CLICK";

  /**
   * Runs card actions; onClick dispatches only when this is non-null.
   */
  private IWXActionService dynamicCardService;

  /**
   * Read from the activity intent's "mpm_page_name" extra and passed to each GoodsLabelCardView.
   */
  private String pageName;
  private int bizType;

  private IAccount account;

  /**
   * Screen width in pixels, set in componentWillMount; every size below is derived from it.
   */
  private int LAYOUT_FULLSCREEN_WIDTH;
  /**
   * On a 1080 px wide screen: b2Width = (int)(1080 * 0.65066665) = 702 and b2Height = (int)(702 /
   * 244 * 115) = 330.
   */
  private int b2Width;
  private int b2Height;
  /**
   * For a 1080 px screen this is (int)(1080 * 0.048) = 51, passed to PriceUtil.processPrice for
   * goods prices.
   */
  private int priceTextSize;
  /**
   * bigRadius rounds the whole bubble and smallRadius the logo corners; with b2Width 702,
   * smallRadius is (int)(702 / 244 * 3) = 8.
   */
  private int bigRadius;
  private int smallRadius;

  /**
   * Goods cards share the C1 width but use WRAP_CONTENT height, so their height follows the
   * content.
   */
  private int goodsCardWidth;
  private int goodsCardHeight;

  private Activity mContext;

  /**
   * One GoodsLabelCardView per message code, so a rebind of the same message reuses its labels
   * instead of building and rendering them again.
   */
  private Map<MsgCode, GoodsLabelCardView> goodsLabelCardViewCache = new HashMap<>(20);

  /**
   * Pool of pre-inflated share-goods layouts; createViewHolderForShareGoods takes from it before
   * inflating.
   */
  private MessageViewRenderPool renderPool = new MessageViewRenderPool();
  /**
   * Optional probe provider; when present, each loaded image URL is also stored under the
   * monitor_url_tag view tag.
   */
  private IStableProbeProvider spProvider;

  public SepcificationC1MessageView(){
    // Registers the share-goods layout and pre-renders two copies so the first goods bubbles can
    // skip inflation.
    renderPool.register(NAME, MessageViewRenderType.NONE, R.layout.mp_chat_item_msg_share_goods);
    renderPool.preRender(NAME, MessageViewRenderType.NONE, 2);
    spProvider = GlobalContainer.getInstance().get(IStableProbeProvider.class);
  }

  @Override
  public void componentWillMount(MessageFlowContract.Props props) {
    // The super call runs first; everything after it fills fields that holder creation and binding
    // depend on.
    super.componentWillMount(props);
    bizType = props.getBizType();
    mContext = getRuntimeContext().getContext();
    // pageName stays null when there is no activity or intent.
    if (mContext != null && mContext.getIntent() != null) {
      pageName = mContext.getIntent().getStringExtra("mpm_page_name");
    }
    dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class, getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
    account = AccountContainer.getInstance().getAccount(getRuntimeContext().getIdentifier());

    LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
    b2Width = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.65066665f);
    priceTextSize = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.048f);

    //244*115 是组件的设计稿宽高
    b2Height = (int)(b2Width * 1f / 244f * 115f);
    // The bubble radius resource is turned back into dp so it can be scaled by the same b2Width /
    // 244 factor as the other sizes.
    int pxConstant = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_round_radius);
    float dpConstant = pxConstant / mContext.getResources().getDisplayMetrics().density;
    bigRadius = (int)(b2Width * 1f / 244f * dpConstant);
    smallRadius = (int)(b2Width * 1f / 244f * 3f);

    goodsCardWidth = b2Width;
    goodsCardHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  @Override
  public int getItemViewType(MessageVO<Object> messageVO, @NonNull IComponentizedListItem.ItemViewTypeHelper itemViewTypeHelper) {
    // Goods messages get one of three custom view types by head type (1 left, 2 right, anything
    // else center); all other messages use the superclass type.
    if (isShareGoodsMessage(messageVO)) {
      int headType = messageVO.headType;
      int headViewType;
      if (headType == 1) {
        headViewType = GoodsViewType.LEFT;
      } else if (headType == 2) {
        headViewType = GoodsViewType.RIGHT;
      } else {
        headViewType = GoodsViewType.CENTER;
      }
      return headViewType;
    } else {
      return super.getItemViewType(messageVO, itemViewTypeHelper);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Reverses the mapping in getItemViewType: LEFT gives head type 1, RIGHT gives 2, and CENTER
    // or any non-goods type gives 0 for the wrapper holder.
    int headViewType = 0;
    if (GoodsViewType.LEFT == viewType){
      headViewType = 1;
    } else if (GoodsViewType.RIGHT == viewType){
      headViewType = 2;
    }
    // The wrapper holder supplies the outer bubble and a content container; the content holder is
    // created inside that container and attached to it.
    BaseMessageViewHolder<SepcificationCViewHolder> viewHolder = wrapViewHolderHelper.onCreateViewHolder(parent.getContext(), parent, headViewType);
    SepcificationCViewHolder contentView = onCreateContentHolder(viewHolder.getContentView(), viewType);
    viewHolder.setInnerContentVH(contentView);
    return viewHolder;
  }

  @Override
  protected SepcificationCViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
    // Only the three goods view types get the share-goods layout; every other view type falls
    // through to the C1 layout.
    if ((viewType == GoodsViewType.LEFT) || (viewType == GoodsViewType.RIGHT) || (viewType == GoodsViewType.CENTER)) {
      return createViewHolderForShareGoods(parent.getContext(), parent);
    } else {
      return createViewHolderForC1Card(parent.getContext(), parent);
    }
  }

  /**
   * Share-goods holders fill the logo, title, price, price layout, label layout, icon and both
   * tips; spPriceEnd, spBtn, spSeal and the two price-right views stay null, and only renderC1Data
   * uses them.
   */
  private SepcificationCViewHolder createViewHolderForShareGoods(Context context, ViewGroup parent) {
    // acquire returns null when the pool has no pre-rendered view left, in which case the layout
    // is inflated normally.
    View itemView = renderPool.acquire(NAME, MessageViewRenderType.NONE);
    if(itemView == null) {
      if(Env.isDebug()) {
        MessageLog.e("messageUILoad", " SepcificationCViewHolder LayoutInflater ");
      }
      itemView = LayoutInflater.from(context).inflate(R.layout.mp_chat_item_msg_share_goods, parent, false);
    }
    SepcificationCViewHolder holder = new SepcificationCViewHolder(itemView);
    holder.itemView.setOnClickListener(this);
    holder.itemView.setOnLongClickListener(this);
    holder.spLogo = itemView.findViewById(R.id.sp_logo);
    holder.spLogo.enableSizeInLayoutParams(true);
    // The goods logo is a square as wide as the card: 702 x 702 px on a 1080 px screen.
    holder.spLogo.getLayoutParams().width = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.65066665f);
    holder.spLogo.getLayoutParams().height = holder.spLogo.getLayoutParams().width;

    holder.spTitle = itemView.findViewById(R.id.sp_title);
    holder.spPriceLayout = itemView.findViewById(R.id.sp_price_layout);
    holder.spPrice = itemView.findViewById(R.id.sp_price);
    holder.spLabelLayout = itemView.findViewById(R.id.sp_label_layout);
    holder.spIcon = itemView.findViewById(R.id.sp_icon);
    holder.spTipLeft = itemView.findViewById(R.id.sp_tip_left);
    holder.spTipRight = itemView.findViewById(R.id.sp_right_text);

    return holder;
  }

  /**
   * C1 holders are always inflated fresh and leave spLabelLayout null; the button gets its own
   * click listener so it can carry a separate action tag.
   */
  private SepcificationCViewHolder createViewHolderForC1Card(Context context, ViewGroup parent) {
    View itemView = LayoutInflater.from(context).inflate(R.layout.mp_chat_item_msg_specification_c1, parent, false);
    SepcificationCViewHolder holder = new SepcificationCViewHolder(itemView);
    holder.itemView.setOnClickListener(this);
    holder.itemView.setOnLongClickListener(this);
    holder.spLogo = itemView.findViewById(R.id.sp_logo);
    holder.spLogo.enableSizeInLayoutParams(true);
    // The C1 logo is a smaller square, (int)(1080 * 0.21333334) = 230 px per side on a 1080 px
    // screen.
    holder.spLogo.getLayoutParams().width = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.21333334f);
    holder.spLogo.getLayoutParams().height = holder.spLogo.getLayoutParams().width;

    holder.spTitle = itemView.findViewById(R.id.sp_title);
    holder.spPriceLayout = itemView.findViewById(R.id.sp_price_layout);
    holder.spPrice = itemView.findViewById(R.id.sp_price);
    holder.spPriceRightText = itemView.findViewById(R.id.sp_price_right_text);
    holder.spPriceRightImage = itemView.findViewById(R.id.sp_price_right_image);
    holder.spPriceEnd = itemView.findViewById(R.id.sp_price_end);
    holder.spBtn = itemView.findViewById(R.id.sp_btn);
    holder.spBtn.setOnClickListener(this);
    holder.spIcon = itemView.findViewById(R.id.sp_icon);
    holder.spTipLeft = itemView.findViewById(R.id.sp_tip_left);
    holder.spTipRight = itemView.findViewById(R.id.sp_tip_right);
    holder.spSeal = itemView.findViewById(R.id.sp_seal);

    return holder;
  }

  @Override
  protected void onBindContentHolder(SepcificationCViewHolder holder, MessageVO<Object> messageDO, int position) {
    // Sizes are reapplied on every bind because a recycled item view may carry params from an
    // earlier bind.
    ViewGroup.LayoutParams layoutParams = generateItemLayoutParams(holder, messageDO);
    holder.itemView.setLayoutParams(layoutParams);
    ((RoundRectRelativeLayout)holder.itemView).setRadius(bigRadius);
    ImageShapeFeature imageShapeFeature = (ImageShapeFeature) holder.spLogo.findFeature(ImageShapeFeature.class);
    if (imageShapeFeature != null) {
      imageShapeFeature.setCornerRadius(smallRadius, smallRadius, smallRadius, smallRadius);
    }
    // originMessage must be a Message; both getOriginalData here and the later type check depend
    // on that cast.
    Message message = (Message) messageDO.originMessage;
    Object content = message.getOriginalData();
    String tContent = JSON.toJSONString(content);

    if (isShareGoodsMessage(messageDO)) {
      renderShareGoodsData(holder, messageDO, position);
    } else {
      renderC1Data(holder, tContent, messageDO, position);
    }
  }
  /**
   * Keeps the lower bound of a price range and formats it, so "12.5-30" becomes "12.5" and then
   * formatSimplePrice("12.5").
   */
  private static String format(String price) {
    String priceMin = price.split("-")[0];
    return formatSimplePrice(priceMin);
  }
  /**
   * Cuts the fraction to at most two digits and adds ".00" when there is none: "19.999" gives
   * "19.99", "19" gives "19.00", and "12.5" stays "12.5" because short fractions are not padded.
   */
  private static String formatSimplePrice(String price) {
    String[] priceArr = price.split("\\.");
    StringBuilder priceStrBuilder = new StringBuilder();
    if (priceArr.length > 0) {
      priceStrBuilder.append(priceArr[0]);
    }
    if (priceArr.length > 1) {
      String priceEnd = priceArr[1];
      if (priceEnd.length() > 2) {
        priceEnd = priceArr[1].substring(0, 2);
      }
      priceStrBuilder.append(".");
      priceStrBuilder.append(priceEnd);
    } else {
      priceStrBuilder.append(".");
      priceStrBuilder.append("00");
    }
    return priceStrBuilder.toString();
  }
  /**
   * 渲染卡片消息(分享的宝贝)
   * @param holder
   * @param messageDO
   * @param position
   */
  private void renderShareGoodsData(SepcificationCViewHolder holder, MessageVO messageDO, int position) {
    // Every failure in this method is logged, and in debug builds rethrown, so a broken goods
    // message cannot break the list bind in release builds.
    try {
      holder.spLogo.setPlaceHoldForeground(mContext.getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
      // Goods messages are expected to carry a ShareGoodsMsgVO as content; a different content
      // type fails this cast and ends in the outer catch.
      ShareGoodsMsgVO goodsMsgVO = (ShareGoodsMsgVO) messageDO.content;
      if(Env.isDebug()) {
        MessageLog.e("AbMessageResProcessor", "UI--消息上屏图片开始加载 " + goodsMsgVO.picUrl);
      }
      holder.spLogo.setStrategyConfig(ImageStrategyConfig.newBuilderWithName("default", 72).setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality.q75).build());
      // The listener only logs load details in debug builds; returning false leaves the image load
      // result unchanged.
      holder.spLogo.succListener(new IPhenixListener<SuccPhenixEvent>() {
        @Override
        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
          if(Env.isDebug()) {
            MessageLog.e("AbMessageResProcessor", "UI--消息上屏图片！url=" + succPhenixEvent.getUrl() + ", 是否从内存缓存加载=" + succPhenixEvent.isImmediate() +
                    ", 宽=" + succPhenixEvent.getDrawable().getBitmap().getWidth() + ", 高=" + succPhenixEvent.getDrawable().getBitmap().getHeight());
          }
          return false;
        }
      });
      if(spProvider != null) {
        holder.spLogo.setTag(R.id.monitor_url_tag, goodsMsgVO.picUrl);
      }
      holder.spLogo.setImageUrl(goodsMsgVO.picUrl);

      // With no price the spPrice text from the holder's previous bind is left as it was.
      if (!TextUtils.isEmpty(goodsMsgVO.price)) {
        String cutPrice = goodsMsgVO.price;
        String shopText = format(cutPrice);
        holder.spPrice.setText(PriceUtil.processPrice(shopText, priceTextSize));
      }

      try {
        // A card is created once per message code; its render is posted 100 ms later on the UI
        // handler and it is cached at once, so later binds reuse it even before rendering ends.
        GoodsLabelCardView goodsCard = goodsLabelCardViewCache.get(getCacheKey(messageDO));
        if (goodsCard == null) {
          goodsCard = new GoodsLabelCardView(mContext, messageDO, goodsMsgVO, pageName, bizType, ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
          final GoodsLabelCardView finalGoodsLabelCardView = goodsCard;
          UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              try {
                finalGoodsLabelCardView.render();
              } catch (Throwable e) {
                MessageLog.e("AbsComponent", e.toString());
              }
            }
          }, 100);
          goodsLabelCardViewCache.put(getCacheKey(messageDO), goodsCard);
        }

        // Once the card has a price label, the plain price text is hidden and the label is moved
        // into this holder.
        if (goodsCard.isPriceNeedShow()) {
          holder.spPrice.setVisibility(View.GONE);
          holder.spPriceLayout.removeAllViews();
          // A view can have only one parent, and the cached label may still sit in another
          // recycled holder, so it is detached before being added here.
          if (goodsCard.getPriceLabel().getParent() != null) {
            ((ViewGroup) goodsCard.getPriceLabel().getParent()).removeView(goodsCard.getPriceLabel());
          }
          holder.spPriceLayout.addView(goodsCard.getPriceLabel());
          holder.spPriceLayout.setVisibility(View.VISIBLE);
        } else {
          holder.spPrice.setVisibility(View.VISIBLE);
          holder.spPriceLayout.setVisibility(View.GONE);
        }
        // The tag label fades in on a holder's first display; after the animation the layout's tag
        // is true, and later binds just make it visible.
        if (goodsCard.isTagNeedShow()) {
          holder.spLabelLayout.removeAllViews();
          if (goodsCard.getTagLabel().getParent() != null) {
            ((ViewGroup) goodsCard.getTagLabel().getParent()).removeView(goodsCard.getTagLabel());
          }
          holder.spLabelLayout.addView(goodsCard.getTagLabel());
          if (holder.spLabelLayout.getTag() != null && (holder.spLabelLayout.getTag() instanceof Boolean)) {
            if ((Boolean) holder.spLabelLayout.getTag()) {
              holder.spLabelLayout.setVisibility(View.VISIBLE);
            }
          } else {
            showWithAlphaAnimation(holder.spLabelLayout);
          }
        } else {
          // Without a tag the label area is cleared but left visible, so no stale label from a
          // recycled holder remains.
          holder.spLabelLayout.removeAllViews();
          holder.spLabelLayout.setVisibility(View.VISIBLE);
        }
      } catch (Throwable e) {
        MessageLog.e("AbsComponent", e.toString());
      }

      holder.spTitle.setText(goodsMsgVO.title);
      String icon = goodsMsgVO.footerIcon;
      // The footer icon is reloaded only when its URL differs from the one the view already shows.
      if (!TextUtils.equals(holder.spIcon.getImageUrl(), icon)) {
        if(spProvider != null) {
          holder.spIcon.setTag(R.id.monitor_url_tag, icon);
        }
        holder.spIcon.setImageUrl(icon);
      }
      String footerText = goodsMsgVO.footerText;
      holder.spTipLeft.setText(footerText);
      String footerRightText = goodsMsgVO.footerRightText;
      // The right tip prefers footerRightText, falls back to subDesc, and is hidden when both are
      // empty.
      if (TextUtils.isEmpty(footerRightText)) {
        if (!TextUtils.isEmpty(goodsMsgVO.subDesc)) {
          holder.spTipRight.setVisibility(View.VISIBLE);
          holder.spTipRight.setText(goodsMsgVO.subDesc);
        } else {
          holder.spTipRight.setVisibility(View.GONE);
        }
      } else {
        holder.spTipRight.setVisibility(View.VISIBLE);
        holder.spTipRight.setText(footerRightText);
      }
      String extActionUrl = goodsMsgVO.extActionUrl;
      if (!TextUtils.isEmpty(extActionUrl)) {
        // The item view's plain tag holds the click action URL; an empty string means onClick does
        // nothing.
        holder.itemView.setTag(extActionUrl);
      } else {
        holder.itemView.setTag("");
      }
      // The message VO and list position tags are read back by onLongClick.
      holder.itemView.setTag(R.id.message_flow_vo_tag_id,messageDO);
      holder.itemView.setTag(R.id.message_vo_position_tag, position);
    } catch (Throwable throwable) {
      MessageLog.e("AbsComponent", Log.getStackTraceString(throwable));
      if(Env.isDebug()) {
        throw new RuntimeException(throwable);
      }
    }
  }

  /**
   * 渲染卡片消息(C1卡片)
   * @param holder
   * @param tContent
   * @param messageDO
   * @param position
   */
  private void renderC1Data(SepcificationCViewHolder holder, String tContent, MessageVO messageDO, int position) {
    try {
      // tContent is the message's original data serialized to JSON in onBindContentHolder;
      // optString returns an empty string for missing keys, so absent fields hide their views
      // below.
      JSONObject jsonObject = new JSONObject(tContent);

      String picUrl = jsonObject.optString("picUrl");
      holder.spLogo.setImageUrl(picUrl);
      if(spProvider != null) {
        holder.spLogo.setTag(R.id.monitor_url_tag, picUrl);
      }

      String title = jsonObject.optString("title");
      holder.spTitle.setText(title);

      String price = jsonObject.optString("price");
      if(TextUtils.isEmpty(price)) {
        holder.spPriceLayout.setVisibility(View.GONE);
      } else {
        holder.spPriceLayout.setVisibility(View.VISIBLE);
        // The price is split into an integer part and a two-digit fraction shown in separate
        // views: "19.9" gives "19" and ".9", "19" gives "19" and ".00", "19.999" gives "19" and
        // ".99".
        String[] priceArr = price.split("\\.");
        if (priceArr.length > 0) {
          holder.spPrice.setText(priceArr[0]);
        }
        if (priceArr.length > 1) {
          String priceEnd = priceArr[1];
          if (priceEnd.length() > 2) {
            priceEnd = priceArr[1].substring(0, 2);
          }
          holder.spPriceEnd.setText("." + priceEnd);
        } else {
          holder.spPriceEnd.setText(".00");
        }
      }

      String subDesc = jsonObject.optString("subDesc");
      if(TextUtils.isEmpty(subDesc)) {
        holder.spPriceRightText.setVisibility(View.GONE);
      } else {
        holder.spPriceRightText.setVisibility(View.VISIBLE);
        holder.spPriceRightText.setText(subDesc);
      }

      String tagImgUrl = jsonObject.optString("tagImgUrl");
      if(TextUtils.isEmpty(tagImgUrl)) {
        holder.spPriceRightImage.setVisibility(View.GONE);
      } else {
        holder.spPriceRightImage.setVisibility(View.VISIBLE);
        holder.spPriceRightImage.setImageUrl(tagImgUrl);
        if(spProvider != null) {
          holder.spPriceRightImage.setTag(R.id.monitor_url_tag, tagImgUrl);
        }
      }

      String footerIcon = jsonObject.optString("footerIcon");
      holder.spIcon.setImageUrl(footerIcon);
      if(spProvider != null) {
        holder.spIcon.setTag(R.id.monitor_url_tag, footerIcon);
      }

      String footerText = jsonObject.optString("footerText");
      holder.spTipLeft.setText(footerText);

      String footerTip = jsonObject.optString("footerTip");
      if(TextUtils.isEmpty(footerTip)) {
        holder.spTipRight.setVisibility(View.GONE);
      } else {
        holder.spTipRight.setVisibility(View.VISIBLE);
        holder.spTipRight.setText(footerTip);
      }

      String btn = jsonObject.optString("btn");
      if(TextUtils.isEmpty(btn)) {
        holder.spBtn.setVisibility(View.GONE);
      } else {
        holder.spBtn.setVisibility(View.VISIBLE);
        holder.spBtn.setText(btn);
      }

      String stamp = jsonObject.optString("stamp");
      if(TextUtils.isEmpty(stamp)) {
        holder.spSeal.setVisibility(View.GONE);
      } else {
        holder.spSeal.setVisibility(View.VISIBLE);
        holder.spSeal.setImageUrl(stamp);
        if(spProvider != null) {
          holder.spSeal.setTag(R.id.monitor_url_tag, stamp);
        }
      }

      // The item view and the button each get their own action tag, and onClick reads whichever
      // view was clicked.
      String extActionUrl = jsonObject.optString("extActionUrl");
      if (!TextUtils.isEmpty(extActionUrl)) {
        holder.itemView.setTag(extActionUrl);
      } else {
        holder.itemView.setTag("");
      }
      String btnAction = jsonObject.optString("btnAction");
      if (!TextUtils.isEmpty(btnAction)) {
        holder.spBtn.setTag(btnAction);
      } else {
        holder.spBtn.setTag("");
      }
      // The raw message is tagged only on the button, so onClick finds a message for button
      // clicks; item clicks read it from the item view's R.id.msg tag.
      holder.spBtn.setTag(R.id.msg, messageDO.originMessage);
      holder.itemView.setTag(R.id.message_flow_vo_tag_id,messageDO);
      holder.itemView.setTag(R.id.message_vo_position_tag, position);
    } catch (JSONException e) {
      MessageLog.e("AbsComponent", e);
    } catch (Throwable throwable) {
      MessageLog.e("AbsComponent", throwable);
    }
  }

  /**
   * Reuses the view's existing params when present and otherwise creates RelativeLayout params:
   * goods cards get b2Width by WRAP_CONTENT, C1 cards a fixed b2Width by b2Height.
   */
  private ViewGroup.LayoutParams generateItemLayoutParams(SepcificationCViewHolder viewHolder, MessageVO messageVO) {
    ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
    if (layoutParams == null) {
      if (isShareGoodsMessage(messageVO)) {
        layoutParams = new RelativeLayout.LayoutParams(goodsCardWidth, goodsCardHeight);
      } else {
        layoutParams = new RelativeLayout.LayoutParams(b2Width, b2Height);
      }
    } else {
      if (isShareGoodsMessage(messageVO)) {
        layoutParams.width = goodsCardWidth;
        layoutParams.height = goodsCardHeight;
      } else {
        layoutParams.width = b2Width;
        layoutParams.height = b2Height;
      }
    }
    return layoutParams;
  }

  @Nullable
  @Override
  protected BaseReactView<BaseState> getViewImpl() {
    // No MVP view or presenter is used; both getters return null.
    return null;
  }

  @Nullable
  @Override
  protected BaseReactPresenter<BaseState> getPresenterImpl() {
    return null;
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
  public void onClick(View v) {
    // Item and button tags hold an action URL string; an empty URL or a missing action service
    // means the click is ignored.
    String extActionUrl = (String) v.getTag();
    if (!TextUtils.isEmpty(extActionUrl) && dynamicCardService != null) {
      Message msg = (Message) v.getTag(R.id.msg);
      BubbleEvent<Message> bubbleEvent = new BubbleEvent(EVENT_BUBBLE_C1_CLICK);
      bubbleEvent.object = msg;
      bubbleEvent.strArg0 = extActionUrl;
      dispatch(bubbleEvent);
    }
  }

  @Override
  public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
    super.handleEvent(bubbleEvent);
    if(bubbleEvent == null){
      return false;
    }
    if(!TextUtils.equals(bubbleEvent.name,EVENT_BUBBLE_C1_CLICK)){
      return false;
    }
    List<String> actionList = new ArrayList<>();
    actionList.add(bubbleEvent.strArg0);
    dynamicCardService.callActions(mContext, actionList, getRuntimeContext().getIdentifier(), null, null, new IWXActionService.IActionCallback() {
      @Override
      public void onSuccess(Map<String, Object> map) {

      }

      @Override
      public void onSuccessResultIntent(int i, Intent intent) {

      }

      @Override
      public void onError(int i, String s) {

      }
    });
    return true;
  }

  @Override
  public boolean onLongClick(View v) {
    // Long press on either card kind sends a long-press bubble carrying the message VO, the source
    // view and, when tagged, the list position.
    BubbleEvent event = new BubbleEvent<>("MPMMIEventBubbleLongPress");
    event.data = new HashMap<>(4);
    event.data.put("MPMMLMessageVO",v.getTag(R.id.message_flow_vo_tag_id));
    event.data.put("MPMMLSourceBubble",v);
    Object position = v.getTag(R.id.message_vo_position_tag);
    if(position != null){
      event.data.put("MPMMLMessagePosition",position);
    }
    event.object = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);
    dispatch(event);
    return true;
  }

  /**
   * Fields are filled by the two holder factories and stay null when the holder's layout does not
   * use them.
   */
  static final class SepcificationCViewHolder extends RecyclerView.ViewHolder{
    TUrlImageView spLogo;
    TextView spTitle;
    LinearLayout spPriceLayout;
    TextView spPrice;
    TextView spPriceEnd;
    TextView spBtn;
    TUrlImageView spIcon;
    TextView spTipLeft;
    TextView spTipRight;
    TUrlImageView spSeal;

    TextView spPriceRightText;
    TUrlImageView spPriceRightImage;

    LinearLayout spLabelLayout;
    SepcificationCViewHolder(View itemView) {
      super(itemView);
    }
  }

  @Override
  public MessageFlowContract.Interface getParentComponent() {
    return messageFlow;
  }

  @Override
  public void componentWillUnmount() {
    super.componentWillUnmount();
    // Each cached label card is destroyed when the component unmounts.
    for (GoodsLabelCardView merge: goodsLabelCardViewCache.values()) {
      if (merge != null) {
        merge.destroy();
      }
    }
  }

  @Override
  public void onReceive(NotifyEvent<?> event) {
    List<MessageVO> messageVOs;
    // For this container event with intArg0 0, each cached card receives the instance id; any card
    // that now needs a price or tag label has its row rebound so the labels are moved into the
    // holder.
    if ("WeexContainerModuleEvent".equals(event.name)) {
      if (event.intArg0 == 0) {
        String instanceId = event.strArg0;
        messageVOs = getParentComponent().getMessageVOList();
        for (Map.Entry<MsgCode, GoodsLabelCardView> entry : goodsLabelCardViewCache.entrySet()) {
          GoodsLabelCardView card = entry.getValue();
          if (card != null) {
            card.setViewShow(instanceId);
            if (card.isTagNeedShow() || card.isPriceNeedShow()) {
              // indexOf is -1 when the card's message is no longer in the list, and then nothing
              // is refreshed.
              int position = messageVOs.indexOf(card.getMessageVO());
              if (position >= 0) {
                messageFlow.notifyItemRangeChanged(messageVOs.indexOf(card.getMessageVO()), 1, null);
              }
            }
          }
        }
      }
    }
    super.onReceive(event);
  }

  private void showWithAlphaAnimation(final View view) {
    // Fades alpha from 0 to 1 over 300 ms; at the end the view is made visible and tagged true,
    // which makes later binds skip the fade.
    ObjectAnimator animator = ObjectAnimator.ofFloat(view,"alpha",0f,1f);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.setDuration(300);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.VISIBLE);
        view.setTag(true);
      }
    });
    animator.start();
  }

  /**
   * The cache key is the message code, so originMessage must be a Message.
   */
  private MsgCode getCacheKey(MessageVO vo) {
    Message message = (Message) vo.originMessage;
    return message.getCode();
  }

  public static final class GoodsViewType {
    /**
     * Static fields start in declaration order from 0x6F0000, so LEFT, RIGHT and CENTER are
     * 0x6F0001, 0x6F0002 and 0x6F0003.
     */
    private static int viewType = 0x6F0000;
    public static int LEFT = ++viewType;
    public static int RIGHT = ++viewType;
    public static int CENTER = ++viewType;
  }

  /**
   * 判断是否为分享商品消息
   *
   * @param messageDO
   * @return
   */
  private boolean isShareGoodsMessage(MessageVO messageDO) {
    Message message = (Message) messageDO.originMessage;
    // Either test is enough: message type 111 or content already parsed as a ShareGoodsMsgVO.
    return message.getMsgType() == 111 || messageDO.content instanceof ShareGoodsMsgVO;
  }
}
