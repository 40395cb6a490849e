/*
 * Fills a list card with up to three fixed anchor slots from an AnchorData. The constructor looks
 * up every slot's views once. bind then shows or hides each slot depending on whether its entry is
 * null. Each non-null entry gets a cover, avatar, title and content, and its type string then
 * picks one badge and one caption: "1" shows the live icon with a watch count, "0" shows the pre
 * badge with a start time, and "2" shows the post badge with a watched count. Slot three also
 * writes a raw count before it branches on type.
 */
package com.taobao.live4anchor.college.content;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.data.AnchorData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps direct references to all three slots so a recycled holder can be refilled by bind without
 * looking its views up again.
 */
public class AnchorViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView anchorToView;
    public TUrlImageView anchor1Cover;
    public TUrlImageView anchor2Cover;
    public TUrlImageView anchor3Cover;
    public FrameLayout anchor1Layout;
    public FrameLayout anchor2Layout;
    public FrameLayout anchor3Layout;
    public TUrlImageView anchor1LiveIcon;
    public TUrlImageView anchor2LiveIcon;
    public TUrlImageView anchor3LiveIcon;
    public TextView anchor1Views;
    public TextView anchor2Views;
    public TextView anchor3Views;

    /**
     * Shown only for type "0" entries; the post fields below are shown only for type "2", and the
     * live icon only for type "1".
     */
    public TextView anchor1LivePre;
    public TextView anchor2LivePre;
    public TextView anchor3LivePre;

    public TextView anchor1LivePost;
    public TextView anchor2LivePost;
    public TextView anchor3LivePost;

    public TUrlImageView anchor1AnchorIcon;
    public TUrlImageView anchor2AnchorIcon;
    public TUrlImageView anchor3AnchorIcon;
    public TextView anchor1Title;
    public TextView anchor2Title;
    public TextView anchor3Title;
    public TextView anchor1Content;
    public TextView anchor2Content;
    public TextView anchor3Content;

    /**
     * Every id must exist in the inflated layout, because bind calls methods on these fields
     * without null checks.
     */
    public AnchorViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        anchorToView = itemView.findViewById(R.id.anchor_to_view);
        anchor1Layout = itemView.findViewById(R.id.anchor1_layout);
        anchor1Cover = itemView.findViewById(R.id.anchor1_cover_view);
        anchor2Cover = itemView.findViewById(R.id.anchor2_cover_view);
        anchor3Cover = itemView.findViewById(R.id.anchor3_cover_view);
        anchor2Layout = itemView.findViewById(R.id.anchor2_layout);
        anchor1LiveIcon = itemView.findViewById(R.id.anchor1_live_icon);
        anchor2LiveIcon = itemView.findViewById(R.id.anchor2_live_icon);
        anchor3LiveIcon = itemView.findViewById(R.id.anchor3_live_icon);
        anchor3Layout = itemView.findViewById(R.id.anchor3_layout);
        anchor1Views = itemView.findViewById(R.id.anchor1_views);
        anchor2Views = itemView.findViewById(R.id.anchor2_views);
        anchor3Views = itemView.findViewById(R.id.anchor3_views);


        anchor1AnchorIcon = itemView.findViewById(R.id.anchor1_anchor_icon_view);
        anchor2AnchorIcon = itemView.findViewById(R.id.anchor2_anchor_icon_view);
        anchor3AnchorIcon = itemView.findViewById(R.id.anchor3_anchor_icon_view);
        anchor1Title = itemView.findViewById(R.id.anchor1_title_view);
        anchor2Title = itemView.findViewById(R.id.anchor2_title_view);
        anchor3Title = itemView.findViewById(R.id.anchor3_title_view);
        anchor1Content = itemView.findViewById(R.id.anchor1_content_view);
        anchor2Content = itemView.findViewById(R.id.anchor2_content_view);
        anchor3Content = itemView.findViewById(R.id.anchor3_content_view);


        anchor1LivePre = itemView.findViewById(R.id.anchor1_live_pre);
        anchor2LivePre = itemView.findViewById(R.id.anchor2_live_pre);
        anchor3LivePre = itemView.findViewById(R.id.anchor3_live_pre);


        anchor1LivePost = itemView.findViewById(R.id.anchor1_live_post);
        anchor2LivePost = itemView.findViewById(R.id.anchor2_live_post);
        anchor3LivePost = itemView.findViewById(R.id.anchor3_live_post);


    }

    /**
     * Holders are recycled, so each type branch sets the visibility of all three badges for its
     * slot, and a badge from the previous item does not linger.
     */
    public void bind(AnchorData anchorData) {
        // A null item returns before any view is touched, so the holder keeps whatever the
        // previous bind left on screen.
        if (anchorData == null) {
            return;
        }
        // A null entry hides the whole slot layout. A non-null one is made visible again because
        // an earlier bind of this recycled holder may have hidden it.
        if (anchorData.anchor1 != null) {
            anchor1Layout.setVisibility(View.VISIBLE);
            anchor1LiveIcon.setSkipAutoSize(true);
            anchor1Cover.setImageUrl(anchorData.anchor1.coverUrl);
            anchor1AnchorIcon.setImageUrl(anchorData.anchor1.iconUrl);
            anchor1Title.setText(anchorData.anchor1.title);
            anchor1Content.setText(anchorData.anchor1.content);
            // type must be non-null. A value other than "0", "1" or "2" matches no branch and
            // leaves the badges and the caption as the last bind set them.
            if (anchorData.anchor1.type.equals("1")) {
                anchor1LiveIcon.setImageUrl("https://img.example/tfs/TB1DdGbyKL2gK0jSZPhXXahvXXa-72-72.png");
                anchor1LiveIcon.setVisibility(View.VISIBLE);
                anchor1LivePre.setVisibility(View.GONE);
                anchor1LivePost.setVisibility(View.GONE);
                // views must be a decimal int string. Integer.parseInt throws
                // NumberFormatException for anything else, including values above
                // Integer.MAX_VALUE.
                int playNum = Integer.parseInt(anchorData.anchor1.views);
                String num = "";
                // Counts of 1,000,000,000 or more get a capped label. Counts from 10,000,000 up
                // are shown in units of 万 (ten thousand) with integer division, and smaller counts
                // are shown as sent. For example, 12,345,678 becomes "1234万观看", and 5,000,000
                // stays "5000000观看".
                if (playNum >= 1000000000) {
                    num = "9999万+观看";
                } else if (playNum >= 10000000) {
                    num = (playNum / 10000) + "万观看";
                } else {
                    // Appends the original string rather than playNum, so the text shows exactly
                    // what the server sent.
                    num = anchorData.anchor1.views + "观看";
                }
                anchor1Views.setText(num);
            } else if (anchorData.anchor1.type.equals("0")) {
                anchor1LiveIcon.setVisibility(View.GONE);
                anchor1LivePre.setVisibility(View.VISIBLE);
                anchor1LivePost.setVisibility(View.GONE);
                // An empty or null time skips formatting and leaves the caption with its previous
                // text.
                if (!TextUtils.isEmpty(anchorData.anchor1.time)) {
                    // time is read as epoch milliseconds. A non-numeric value makes Long.parseLong
                    // throw NumberFormatException.
                    Date date = new Date(Long.parseLong(anchorData.anchor1.time));
                    // Formats month-day and 24-hour time without the year, using the device's
                    // default time zone and locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                    String dateString = sdf.format(date);
                    anchor1Views.setText(dateString);
                }

            } else if (anchorData.anchor1.type.equals("2")) {
                // Uses the same count thresholds as the live branch, with the "watched" suffix in
                // place of "watch".
                anchor1LiveIcon.setVisibility(View.GONE);
                anchor1LivePre.setVisibility(View.GONE);
                anchor1LivePost.setVisibility(View.VISIBLE);
                int playNum = Integer.parseInt(anchorData.anchor1.views);
                String num = "";
                if (playNum >= 1000000000) {
                    num = "9999万+看过";
                } else if (playNum >= 10000000) {
                    num = (playNum / 10000) + "万看过";
                } else {
                    num = anchorData.anchor1.views + "看过";
                }
                anchor1Views.setText(num);
            }
        } else {
            // Hides the slot so a recycled card does not keep showing the previous item's first
            // anchor.
            anchor1Layout.setVisibility(View.GONE);
        }

        // Slot two repeats slot one's logic on its own views.
        if (anchorData.anchor2 != null) {
            anchor2Layout.setVisibility(View.VISIBLE);
            anchor2LiveIcon.setSkipAutoSize(true);
            anchor2Cover.setImageUrl(anchorData.anchor2.coverUrl);
            anchor2AnchorIcon.setImageUrl(anchorData.anchor2.iconUrl);
            anchor2Title.setText(anchorData.anchor2.title);
            anchor2Content.setText(anchorData.anchor2.content);
            if (anchorData.anchor2.type.equals("1")) {
                anchor2LiveIcon.setImageUrl("https://img.example/tfs/TB1DdGbyKL2gK0jSZPhXXahvXXa-72-72.png");
                anchor2LiveIcon.setVisibility(View.VISIBLE);
                anchor2LivePre.setVisibility(View.GONE);
                anchor2LivePost.setVisibility(View.GONE);
                int playNum = Integer.parseInt(anchorData.anchor2.views);
                String num = "";
                if (playNum >= 1000000000) {
                    num = "9999万+观看";
                } else if (playNum >= 10000000) {
                    num = (playNum / 10000) + "万观看";
                } else {
                    num = anchorData.anchor2.views + "观看";
                }
                anchor2Views.setText(num);
            } else if (anchorData.anchor2.type.equals("0")) {
                anchor2LiveIcon.setVisibility(View.GONE);
                anchor2LivePre.setVisibility(View.VISIBLE);
                anchor2LivePost.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(anchorData.anchor2.time)) {
                    Date date = new Date(Long.parseLong(anchorData.anchor2.time));
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                    String dateString = sdf.format(date);
                    anchor2Views.setText(dateString);
                }

            } else if (anchorData.anchor2.type.equals("2")) {
                anchor2LiveIcon.setVisibility(View.GONE);
                anchor2LivePre.setVisibility(View.GONE);
                anchor2LivePost.setVisibility(View.VISIBLE);
                int playNum = Integer.parseInt(anchorData.anchor2.views);
                String num = "";
                if (playNum >= 1000000000) {
                    num = "9999万+看过";
                } else if (playNum >= 10000000) {
                    num = (playNum / 10000) + "万看过";
                } else {
                    num = anchorData.anchor2.views + "看过";
                }
                anchor2Views.setText(num);

            }

        } else {
            anchor2Layout.setVisibility(View.GONE);
        }

        // Slot three follows the same pattern, but sets the live icon image and a raw count before
        // it branches on type.
        if (anchorData.anchor3 != null) {
            anchor3Layout.setVisibility(View.VISIBLE);
            anchor3LiveIcon.setSkipAutoSize(true);
            anchor3LiveIcon.setImageUrl("https://img.example/tfs/TB1DdGbyKL2gK0jSZPhXXahvXXa-72-72.png");
            anchor3Cover.setImageUrl(anchorData.anchor3.coverUrl);
            // Each type branch below replaces this text, and type "0" replaces it only when time
            // is non-empty; otherwise this raw count stays, even when views is not numeric.
            anchor3Views.setText(anchorData.anchor3.views + "观看");
            anchor3AnchorIcon.setImageUrl(anchorData.anchor3.iconUrl);
            anchor3Title.setText(anchorData.anchor3.title);
            anchor3Content.setText(anchorData.anchor3.content);
            if (anchorData.anchor3.type.equals("1")) {
                anchor3LiveIcon.setImageUrl("https://img.example/tfs/TB1DdGbyKL2gK0jSZPhXXahvXXa-72-72.png");
                anchor3LiveIcon.setVisibility(View.VISIBLE);
                anchor3LivePre.setVisibility(View.GONE);
                anchor3LivePost.setVisibility(View.GONE);
                int playNum = Integer.parseInt(anchorData.anchor3.views);
                String num = "";
                if (playNum >= 1000000000) {
                    num = "9999万+观看";
                } else if (playNum >= 10000000) {
                    num = (playNum / 10000) + "万观看";
                } else {
                    num = anchorData.anchor3.views + "观看";
                }
                anchor3Views.setText(num);
            } else if (anchorData.anchor3.type.equals("0")) {
                anchor3LiveIcon.setVisibility(View.GONE);
                anchor3LivePre.setVisibility(View.VISIBLE);
                anchor3LivePost.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(anchorData.anchor3.time)) {
                    Date date = new Date(Long.parseLong(anchorData.anchor3.time));
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                    String dateString = sdf.format(date);
                    anchor3Views.setText(dateString);
                }

            } else if (anchorData.anchor3.type.equals("2")) {
                anchor3LiveIcon.setVisibility(View.GONE);
                anchor3LivePre.setVisibility(View.GONE);
                anchor3LivePost.setVisibility(View.VISIBLE);
                int playNum = Integer.parseInt(anchorData.anchor3.views);
                String num = "";
                if (playNum >= 1000000000) {
                    num = "9999万+看过";
                } else if (playNum >= 10000000) {
                    num = (playNum / 10000) + "万看过";
                } else {
                    num = anchorData.anchor3.views + "看过";
                }
                anchor3Views.setText(num);

            }
        } else {
            // A missing third entry hides only this slot; the other two are decided independently.
            anchor3Layout.setVisibility(View.GONE);
        }
    }
}
