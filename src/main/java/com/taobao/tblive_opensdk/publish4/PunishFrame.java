/*
 * Shows a penalty notice inflated from a ViewStub and filled from a fastjson payload. onCreateView
 * must run with a stub before showPunish, which uses the views it caches. The "type" field picks
 * the icon and the button actions: "stop" only notifies the listener, "tiny" and "show" hide the
 * frame, and "blackSilentPunish" hides and notifies, then runs a countdown that hides the frame at
 * zero. Title, button texts, up to two reasons and a detail link are then taken from the payload
 * for any type.
 */
package com.taobao.tblive_opensdk.publish4;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.util.ActionUtils;

public class PunishFrame extends BaseComponent2 {
    private ImageView punishIcon;
    private TextView titleView;
    private TextView subTitle1View;
    private TextView subDetail1View;
    private TextView subTitle2View;
    private TextView subDetail2View;
    private TextView jumpDetailView;
    private TextView confirmButton;
    private ImageView closeButton;
    private TextView timeDetailView;
    private TextView timeDetailEndView;
    private PunishListener listener;
    /**
     * Milliseconds left on the countdown, refreshed on each tick.
     */
    private long remainingMillis;
    /**
     * Created only in the blackSilentPunish branch; a later call of that type cancels the previous
     * timer first.
     */
    private CountDownTimer countDownTimer;

    public PunishFrame(Context context, PunishListener listener){
        super(context);
        this.listener = listener;
    }

    @Override
    public void onCreateView(ViewStub stub) {
        if (stub != null){
            stub.setLayoutResource(R.layout.kb_live_punish_frame);
            mContainer = stub.inflate();
            punishIcon = mContainer.findViewById(R.id.live_punish_icon);
            titleView = mContainer.findViewById(R.id.live_punish_title);
            subTitle1View = mContainer.findViewById(R.id.live_sub_punish_title1);
            subDetail1View = mContainer.findViewById(R.id.live_sub_punish_detail1);
            subTitle2View = mContainer.findViewById(R.id.live_sub_punish_title2);
            subDetail2View = mContainer.findViewById(R.id.live_sub_punish_detail2);
            jumpDetailView = mContainer.findViewById(R.id.live_punish_jump_detail);
            confirmButton = mContainer.findViewById(R.id.live_punish_confirm);
            closeButton = mContainer.findViewById(R.id.live_punish_close);
            timeDetailView = mContainer.findViewById(R.id.time_detail);
            timeDetailEndView = mContainer.findViewById(R.id.time_detail_end);
        }
    }

    /**
     * A missing or empty type returns before any view changes. An unknown non-empty type skips the
     * type branch but still fills the title, texts, reasons and link. Each call replaces the
     * confirm and close listeners.
     */
    public void showPunish(JSONObject params){
        String type = params.getString("type");
        if (TextUtils.isEmpty(type)){
            return;
        }
        // The "stop" buttons do not hide the frame themselves; closing is left to the listener.
        if (type.equals("stop")){
            punishIcon.setImageResource(R.drawable.live_anchor_punish_stop);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onPunishAction();
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onPunishAction();
                    }
                }
            });
        } else if (type.equals("tiny")){
            punishIcon.setImageResource(R.drawable.live_anchor_punish_tiny);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide();
                }
            });
        } else if (type.equals("show")){
            punishIcon.setImageResource(R.drawable.live_anchor_punish_show);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide();
                }
            });
        } else if (type.equals("blackSilentPunish")) {
            // Cancelling first keeps two timers from writing to the same time view.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }


            punishIcon.setImageResource(R.drawable.live_anchor_punish_show);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide();
                    if (listener != null) {
                        listener.onPunishAction();
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide();
                    if (listener != null) {
                        listener.onPunishAction();
                    }
                }
            });

            // This branch reads "extend" without a null check, so the payload must carry it along
            // with punishTime. Its fixed Chinese labels for violation location and reason can be
            // overwritten by punishReasonList below.
            timeDetailView.setVisibility(View.VISIBLE);
            timeDetailEndView.setVisibility(View.VISIBLE);
            subTitle1View.setText("违规位置");
            subDetail1View.setText(params.getJSONObject("extend").getString("violateLocation"));
            subTitle2View.setText("违规原因");
            subDetail2View.setText(params.getJSONObject("extend").getString("violateReason"));
            // Converts seconds to milliseconds; for example, punishTime 30 gives 30000, and each
            // 1000 ms tick shows the remaining whole seconds by integer division.
            remainingMillis = params.getJSONObject("extend").getInteger("punishTime") * 1000;
            countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    remainingMillis = millisUntilFinished;
                    timeDetailView.setText(String.valueOf(remainingMillis / 1000));
                }

                @Override
                public void onFinish() {
                    timeDetailView.setText("0");
                    hide();
                }
            }.start();

        }

        // Applied for every type. Button texts are replaced only when non-empty, so the layout's
        // own texts stay otherwise.
        String title = params.getString("title");
        titleView.setText(title);

        String detail = params.getString("positiveTitle");
        if (!TextUtils.isEmpty(detail))
            jumpDetailView.setText(detail);
        String close = params.getString("negativeTitle");
        if (!TextUtils.isEmpty(close))
            confirmButton.setText(close);

        JSONObject extendParams = params.getJSONObject("extend");
        if (extendParams != null){
            // The first entry fills slot 1 and the second fills slot 2, each only when both title
            // and desc are non-empty; further entries are ignored.
            JSONArray reasons = extendParams.getJSONArray("punishReasonList");
            if (reasons != null && reasons.size() > 0){
                if (reasons.size() > 0){
                    JSONObject reason1 = reasons.getJSONObject(0);
                    String title1 = reason1.getString("title");
                    String desc1 = reason1.getString("desc");
                    if (!TextUtils.isEmpty(title1) && !TextUtils.isEmpty(desc1)){
                        subTitle1View.setText(title1);
                        subDetail1View.setText(desc1);
                    }
                }
                if (reasons.size() >= 2){
                    JSONObject reason2 = reasons.getJSONObject(1);
                    String title2 = reason2.getString("title");
                    String desc2 = reason2.getString("desc");
                    if (!TextUtils.isEmpty(title2) && !TextUtils.isEmpty(desc2)){
                        subTitle2View.setText(title2);
                        subDetail2View.setText(desc2);
                    }
                }
            }

            // appLink is captured when the listener is made, and a click with an empty link does
            // nothing. The link listener is set only when "extend" exists.
            String appLink = extendParams.getString("appLink");
            jumpDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(appLink)){
                        ActionUtils.actionClick(appLink);
                    }
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // Clearing the listener stops the button handlers from calling back after destruction.
        super.onDestroy();

        listener = null;
    }

    public interface PunishListener{
        void onPunishAction();
    }
}
