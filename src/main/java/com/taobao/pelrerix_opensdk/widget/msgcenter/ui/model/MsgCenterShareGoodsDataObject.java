/*
 * Wraps a GoodCard with its check state and fills a goods row of the message-center share list.
 * setGoods supplies the card before bindView runs. bindView then writes the check icon, picture,
 * title with an optional new-item badge, price or bulk price, TCP commission and coupon tags, and
 * the rule state taken from the first Condition. Click listeners attached during binding open
 * dialogs with commission, coupon or rule details, and the rule dialog's continue button replays a
 * ListView item click for the same position. isChecked comes from MsgCenterShareCheckDataObject,
 * so the caller toggles selection there and binds again to refresh the icon.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.pinkong.CheckGoodsResponseData;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.viewholder.MsgShareViewHolders;

import java.util.List;

public class MsgCenterShareGoodsDataObject extends MsgCenterShareCheckDataObject {
    private GoodCard goods;

    boolean mIsNewItemLive = false;
    private CheckGoodsResponseData mGoodsInfo;

    /**
     * 创建一个商品数据源
     * @param isNewItemLive  是否是新的单品直播
     */
    public MsgCenterShareGoodsDataObject(boolean isNewItemLive) {
        mIsNewItemLive = isNewItemLive;
    }

    public GoodCard getGoods() {
        return goods;
    }

    public void setGoods(GoodCard goods) {
        this.goods = goods;
    }

    public void setGoodRules(CheckGoodsResponseData data) {
        mGoodsInfo = data;
    }

    /**
     * Writes each part of a goods row from goods and the check state. position is used only by the
     * rule dialog's continue button, which replays a click on that list item. Most views get an
     * explicit visible or gone state in both branches, so a reused holder shows nothing left from
     * an earlier item.
     */
    public void bindView(Context context, MsgShareViewHolders.MsgShareGoodsViewHolder holder, int position) {

        // Nothing is bound when holder or goods is null, so setGoods must run first.
        if (holder != null && goods != null) {
            if (holder.isCheckView != null) {
                // Checked rows show the filled round check in big_G and unchecked rows the empty
                // round in G; colors come from the application resources, not the passed context.
                if (isChecked()) {
                    holder.isCheckView.setText(R.string.uik_icon_round_check_fill);
                    holder.isCheckView.setTextColor(SystemUtils.sApplication.getResources().getColor(R.color.big_G));
                } else {
                    holder.isCheckView.setText(R.string.uik_icon_round);
                    holder.isCheckView.setTextColor(SystemUtils.sApplication.getResources().getColor(R.color.G));
                }
            }
            // The placeholder and error image are set before the request so the default picture
            // shows while loading and on failure; with an empty itemPic the view is not touched.
            if (holder.ivAvatarView != null && !TextUtils.isEmpty(goods.itemPic)) {
                holder.ivAvatarView.setAutoRelease(false);
                holder.ivAvatarView.setPlaceHoldImageResId(R.drawable.chat_pic_default);
                holder.ivAvatarView.setErrorImageResId(R.drawable.chat_pic_default);
                holder.ivAvatarView.asyncSetImageUrl(goods.itemPic);
            }
            if (holder.tvTitleView != null && !TextUtils.isEmpty(goods.itemName)) {
                // A new item gets a two-character "##" prefix that the ImageSpan below replaces
                // with the badge. Example: itemName "Shoes" becomes "##Shoes", and indices 0 to 2
                // draw as the icon, followed by "Shoes".
                boolean needBindNewItem = false;
                String targetName = goods.itemName;
                if (goods.extendVal != null) {
                    if (goods.extendVal.isNew) {
                        targetName = "##" + goods.itemName;
                        needBindNewItem = true;
                    }
                }
                SpannableString spannableString = new SpannableString(targetName);
                //绑定标签icon
                if (needBindNewItem) {
                    Drawable drawable = SystemUtils.sApplication.getResources().getDrawable(R.drawable.msg_new_item);
                    // The badge is sized 28 by 16 dp converted to pixels; the vertical centering
                    // below relies on these bounds.
                    drawable.setBounds(0, 0, DensityUtils.dpToPx(SystemUtils.sApplication, 28.0f), DensityUtils.dpToPx(SystemUtils.sApplication, 16.0f));
                    // The span covers exactly the "##" prefix. draw is overridden to center the
                    // drawable on the text instead of using ImageSpan's default bottom alignment.
                    spannableString.setSpan(new ImageSpan(drawable) {
                        @Override
                        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                                int bottom, Paint paint) {
                            Drawable icon = getDrawable();
                            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                            // 图标与文字垂直居中
                            int transY = (fontMetrics.descent + y + y + fontMetrics.ascent) / 2
                                    - icon.getBounds().bottom / 2;
                            // transY puts the icon's middle at the midpoint between ascent and
                            // descent around baseline y. Example: y 40, ascent -30 and descent 8
                            // give a midpoint of 29, so a 48 px tall icon starts at 29 - 24 = 5.
                            // save and restore keep the translation from affecting later drawing.
                            canvas.save();
                            canvas.translate(x, transY);
                            icon.draw(canvas);
                            canvas.restore();
                        }
                    }, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                holder.tvTitleView.setText(spannableString);
                // The behalf icon is shown for isBehalf and hidden otherwise; this step runs only
                // when the title is bound.
                if (goods.extendVal != null) {
                    holder.tvDaiboIcon.setVisibility(goods.extendVal.isBehalf ? View.VISIBLE : View.GONE);
                }
            }
            // The bulk badge is hidden first and shown again only after a bulk price parses, so it
            // never appears next to a failed or non-bulk price.
            holder.ivBulk.setVisibility(View.GONE);
            // The commission and coupon tags and their click listeners all sit inside this check,
            // so a holder without tvPriceView leaves them untouched.
            if (holder.tvPriceView != null) {
                if (TextUtils.isEmpty(goods.itemPrice)) {
                    holder.tvPriceView.setVisibility(View.GONE);
                } else {
                    holder.tvPriceView.setVisibility(View.VISIBLE);
                    // Bulk items show bulkPrice instead of itemPrice, and any parse failure,
                    // including a null bulkPrice, lands in the catch and hides the price. Example:
                    // isBulk with bulkPrice "12.5" shows 12.5 and the badge, while bulkPrice "abc"
                    // hides both. An empty itemPrice hides the price even for bulk items.
                    try {
                        if (goods.extendVal != null && goods.extendVal.isBulk) {
                            holder.tvPriceView.setPrice(Float.parseFloat(goods.extendVal.bulkPrice));
                            holder.ivBulk.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvPriceView.setPrice(Float.parseFloat(goods.itemPrice));
                        }
                    } catch (Exception e) {
                        holder.tvPriceView.setVisibility(View.GONE);
                    }
                }


                // The tag reads "TCP佣金", then the commission and a trailing space, with
                // tc_right_icon on the right. Example: tcpCommission "5%" gives "TCP佣金5% ".
                if (goods.extendVal != null && !TextUtils.isEmpty(goods.extendVal.tcpCommission)) {
                    holder.ivTcpCommission.setVisibility(View.VISIBLE);
                    holder.ivTcpCommission.setText("TCP佣金" + goods.extendVal.tcpCommission + " ");
                    holder.ivTcpCommission.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tc_right_icon, 0);
                } else {
                    holder.ivTcpCommission.setVisibility(View.GONE);
                }

                if (goods.extendVal != null && !TextUtils.isEmpty(goods.extendVal.benefitInfos)) {
                    // Only the first parsed benefit counts, and it must have an amount; otherwise
                    // the tag is hidden. Example: [{"amount":"10"}] shows "券10".
                    List<ExtendVal.BenefitInfosDTO> list = JSON.parseArray(goods.extendVal.benefitInfos, ExtendVal.BenefitInfosDTO.class);
                    ExtendVal.BenefitInfosDTO infoBean = (list != null && !list.isEmpty()) ? list.get(0) : null;
                    if (infoBean != null && !TextUtils.isEmpty(infoBean.amount)) {
                        holder.ivAmount.setVisibility(View.VISIBLE);
                        holder.ivAmount.setText("券" + infoBean.amount);
                        holder.ivAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tc_right_icon, 0);
                    } else {
                        holder.ivAmount.setVisibility(View.GONE);
                    }
                } else {
                    holder.ivAmount.setVisibility(View.GONE);
                }
                // The listener is attached even when the tag is hidden and re-reads the goods
                // field at click time, so it reflects whatever card setGoods last stored. The
                // dialog shows the commission, its type in brackets, and a notice that TCP
                // settlement applies when a CPS commission is also set.
                holder.ivTcpCommission.setOnClickListener(v -> {
                    if (goods != null && goods.extendVal != null && !TextUtils.isEmpty(goods.extendVal.tcpCommission)) {
                        Dialog dialog = new Dialog(context);
                        View view = LayoutInflater.from(context).inflate(R.layout.tb_anchor_dialog_disable_reason, null);
                        TextView tv_title = view.findViewById(R.id.tv_title);
                        tv_title.setText("TCP佣金说明");
                        TextView tv_detail_reason = view.findViewById(R.id.tv_detail_reason);
                        tv_detail_reason.setText("TCP佣金" + goods.extendVal.tcpCommission + "（" + goods.extendVal.tcpCommissionType + "）" +
                                "\n注意：\n该商品已设置“淘宝内容佣金（TCP）”，若该商品同时设置“淘宝联盟佣金（CPS）”，该商品只使用TCP结算，请您知晓。");
                        view.findViewById(R.id.btn_ok).setOnClickListener(v1 -> {
                            dialog.dismiss();
                        });
                        dialog.setContentView(view);
                        dialog.show();
                    }
                });

                // The benefit JSON is parsed again on each click. The dialog needs benefitDesc,
                // not amount, so a visible tag with an empty description opens nothing; the title
                // is set empty.
                holder.ivAmount.setOnClickListener(v -> {
                    if (goods != null && goods.extendVal != null && !TextUtils.isEmpty(goods.extendVal.benefitInfos)) {
                        List<ExtendVal.BenefitInfosDTO> list = JSON.parseArray(goods.extendVal.benefitInfos, ExtendVal.BenefitInfosDTO.class);
                        ExtendVal.BenefitInfosDTO infoBean = (list != null && !list.isEmpty()) ? list.get(0) : null;
                        if (infoBean != null && !TextUtils.isEmpty(infoBean.benefitDesc)) {
                            Dialog dialog = new Dialog(context);
                            View view = LayoutInflater.from(context).inflate(R.layout.tb_anchor_dialog_disable_reason, null);
                            TextView tv_title = view.findViewById(R.id.tv_title);
                            tv_title.setText("");
                            TextView tv_detail_reason = view.findViewById(R.id.tv_detail_reason);
                            tv_detail_reason.setText(infoBean.benefitDesc);
                            view.findViewById(R.id.btn_ok).setOnClickListener(v1 -> {
                                dialog.dismiss();
                            });
                            dialog.setContentView(view);
                            dialog.show();
                        }
                    }
                });

            }
            // Only the first condition decides the rule state. When operateStatus is false the row
            // is treated as disabled: the rule tag is hidden, the overlay is shown, and the label,
            // or the title if there is no label, goes on tvGoodRule2 in opaque white.
            if (goods.conditions != null && !goods.conditions.isEmpty()) {
                Condition condition = goods.conditions.get(0);
                if (condition != null) {
                    if (!condition.operateStatus) {
                        holder.layoutGoodRule.setVisibility(View.GONE);
                        holder.tvGoodRuleIcon.setVisibility(View.GONE);
                        if (condition.features != null && !TextUtils.isEmpty(condition.features.label)) {
                            holder.tvGoodRule2.setText(condition.features.label);
                        } else {
                            holder.tvGoodRule2.setText(condition.title);
                        }
                        holder.tvGoodRule2.setTextColor(0xFFFFFFFF);
                        holder.vDisableLayer.setVisibility(View.VISIBLE);
                    } else {

                        holder.vDisableLayer.setVisibility(View.GONE);
                        // An enabled row shows the red tag only when it has a label or a title,
                        // and the label wins when both exist. Example: label "Hot" and title
                        // "Rule" show "Hot".
                        if (((condition.features != null && !TextUtils.isEmpty(condition.features.label))
                                || !TextUtils.isEmpty(condition.title))
                                ) {
                            holder.layoutGoodRule.setVisibility(View.VISIBLE);
                            holder.tvGoodRuleIcon.setVisibility(View.VISIBLE);

                            if (condition.features != null && !TextUtils.isEmpty(condition.features.label)) {
                                holder.tvGoodRule.setText(condition.features.label);
                            } else {
                                holder.tvGoodRule.setText(condition.title);
                            }
                            holder.tvGoodRule.setTextColor(0xFFFF0040);
                            holder.tvGoodRuleArrow.setTextColor(0xFFFF0040);
                        } else {
                            holder.layoutGoodRule.setVisibility(View.GONE);
                        }

                    }


                    // Both listeners capture the local condition and are set whenever a first
                    // condition exists; a click does nothing when detailReason is empty.
                    holder.vDisableLayer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(condition.detailReason)) {
                                return;
                            }
                            Dialog dialog = new Dialog(context);
                            View view = LayoutInflater.from(context).inflate(R.layout.tb_anchor_dialog_disable_reason, null);
                            TextView tv_detail_reason = view.findViewById(R.id.tv_detail_reason);


                            SpannableStringBuilder spans = new SpannableStringBuilder();
                            spans.append(condition.detailReason);
                            if (!TextUtils.isEmpty(condition.highlight)) {
                                spans.append("\n");
                                spans.append(condition.highlight);
                                // The highlight starts one past detailReason to skip the newline.
                                // Example: a 14-character reason and a 9-character highlight color
                                // indices 15 to 24 in 0xFF3388CC.
                                int start = condition.detailReason.length() + 1;
                                spans.setSpan(new ForegroundColorSpan(0xFF3388CC), start, start + condition.highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            tv_detail_reason.setText(spans);
                            // The link opens from anywhere on the detail text, not only the
                            // highlighted part; without highlightLink the text is not clickable.
                            if (!TextUtils.isEmpty(condition.highlightLink)) {
                                tv_detail_reason.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Nav.a(context).b(condition.highlightLink);
                                    }
                                });
                            }
                            view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setContentView(view);
                            dialog.show();
                        }
                    });

                    holder.layoutGoodRule.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(condition.detailReason)) {
                                return;
                            }
                            Dialog dialog = new Dialog(context);
                            // This dialog uses the second layout, which adds btn_continue next to
                            // the OK button.
                            View view = LayoutInflater.from(context).inflate(R.layout.tb_anchor_dialog_disable_reason2, null);
                            TextView tv_detail_reason = view.findViewById(R.id.tv_detail_reason);
                            SpannableStringBuilder spans = new SpannableStringBuilder();
                            spans.append(condition.detailReason);
                            if (!TextUtils.isEmpty(condition.highlight)) {
                                spans.append("\n");
                                spans.append(condition.highlight);
                                int start = condition.detailReason.length() + 1;
                                spans.setSpan(new ForegroundColorSpan(0xFF3388CC), start, start + condition.highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            tv_detail_reason.setText(spans);
                            if (!TextUtils.isEmpty(condition.highlightLink)) {
                                tv_detail_reason.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Nav.a(context).b(condition.highlightLink);
                                    }
                                });
                            }
                            view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            view.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 模拟列表项点击事件
                                    ListView listView = (ListView) holder.viewParent.getParent();
                                    // holder.viewParent must be a direct child of a ListView or
                                    // the cast fails; position serves as both the item position
                                    // and its id.
                                    listView.performItemClick(listView, position, position);
                                }
                            });
                            dialog.setContentView(view);
                            dialog.show();

                        }
                    });


                }
            } else {
                // Without conditions both the overlay and the rule tag are hidden, so a reused
                // holder does not keep a previous item's disabled look.
                holder.vDisableLayer.setVisibility(View.GONE);
                holder.layoutGoodRule.setVisibility(View.GONE);
            }
            // Mission time and the new-customer icon are hidden when extendVal is absent.
            if (goods.extendVal != null) {
                // missionTime is shown verbatim; the new-customer icon loads from its URL with no
                // placeholder set.
                if (!TextUtils.isEmpty(goods.extendVal.missionTime)) {
                    holder.tvMissionTimeView.setVisibility(View.VISIBLE);
                    holder.tvMissionTimeView.setText(goods.extendVal.missionTime);
                } else {
                    holder.tvMissionTimeView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(goods.extendVal.newCustomerBenefitIcon)) {
                    holder.ivBenefit.setVisibility(View.VISIBLE);
                    holder.ivBenefit.asyncSetImageUrl(goods.extendVal.newCustomerBenefitIcon);
                } else {
                    holder.ivBenefit.setVisibility(View.GONE);
                }
            } else {
                holder.tvMissionTimeView.setVisibility(View.GONE);
                holder.ivBenefit.setVisibility(View.GONE);
            }

        }
    }

}
