/*
 * Shows makeup resources as RecyclerView rows with an image and label, and tracks which one is
 * chosen. loadSavedMakeUp restores the user's last choice from per-user preferences and reports it
 * to the BeautyDataProvider. A click on an unchosen row reports that row to the same provider.
 * chooseItem moves the chosen flag and refreshes the old and new rows. selectedPos,
 * lastSelectedPos and each item's choosed flag are shared state: binding a chosen row updates
 * selectedPos and may fire OnItemChoosedListener. Binds and clicks also send tracking events
 * through UTTracker.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBMakeUpRes1;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MakeUpAdapter extends RecyclerView.Adapter {

    public static final int INVALIED_RESID = Integer.MIN_VALUE;
    private Context context;

    private ArrayList<KBMakeUpRes1> makeUpResList;

    private BeautyDataProvider itemListener;

    int unchoosedStatus = 0;
    int choosedStatus = 1;

    /**
     * Index of the chosen row. It starts at 0 and is rewritten by loadSavedMakeUp, by binding a
     * chosen row and by chooseItem.
     */
    private int selectedPos = 0;
    /**
     * Index of the last clicked row, recorded even when that row is already chosen.
     */
    private volatile int clickedPos = 0;
    private final PhenixOptions phenixOptions;

    OnItemChoosedListener itemChoosedListener;
    //just set item test and UI color
    private int textColorRes = -1;
    private int backgroundRes = -1;

    private String makeUpId;
    private float lutFactor;
    private float makeupFactor;

    public MakeUpAdapter(Context context, BeautyDataProvider itemListener, ArrayList<KBMakeUpRes1> makeUpResList) {
        // Item ids are positions (see getItemId), so an id follows the slot, not the resource,
        // when the list changes.
        this.setHasStableIds(true);

        this.makeUpResList = makeUpResList;
        this.context = context;
        this.itemListener = itemListener;

        phenixOptions = new PhenixOptions();
        // This one options object is attached to every holder's image view in
        // createFilterViewHolder.
        phenixOptions.bitmapProcessors(new com.taobao.phenix.compat.effects.b_2());
        phenixOptions.scaleFromLarge(true);
    }

    public void loadSavedMakeUp(){
       // Keys include the logged-in user id, so each account keeps its own choice, and both
       // strengths default to 80 when unset. The makeup id key is the same one NoBeautyReporter
       // reads.
       makeUpId = PreferenceUtils.getString2(context,"kb_makeup_id_" + Login.getUserId());
       lutFactor = PreferenceUtils.getFloat2(context,"kb_makeup_lut_value_id_" + Login.getUserId(), 80);
       makeupFactor = PreferenceUtils.getFloat2(context,"kb_makeup_value_" + Login.getUserId(),80);
       // With no list or no saved id, the adapter's state stays as it was.
       if(makeUpResList == null || TextUtils.isEmpty(makeUpId)) return;
       for(int i=0;i<makeUpResList.size();i++){
           // Only the first row whose tid matches is marked. Other rows' choosed flags are not
           // cleared here and no notify call is made, so rows show the change on their next bind.
           if(makeUpId.equals(makeUpResList.get(i).tid)){
               selectedPos = i;
               makeUpResList.get(i).lutFactor = lutFactor;
               makeUpResList.get(i).makeupFactor = makeupFactor;
               makeUpResList.get(selectedPos).choosed = true;
               makeUpResList.get(selectedPos).status = choosedStatus;
               makeUpResList.get(selectedPos).alphaEnable = true;
               if(itemListener != null) itemListener.onMakeUpSelected(makeUpResList.get(i),selectedPos);
               break;
           }
       }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterViewHolder((FilterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.kb_item_makeup, parent, false);
        FilterViewHolder holder = new FilterViewHolder(view);
        holder.imageView.setPhenixOptions(phenixOptions);
        return holder;
    }

    public void bindFilterViewHolder(final FilterViewHolder holder, final int position) {
        KBMakeUpRes1 res = makeUpResList.get(position);
        // A null entry returns before any view is touched, so the holder keeps its previous
        // content and click listener.
        if(res == null) return;
        holder.tipView.setVisibility(res.showTip ? View.VISIBLE : View.GONE);
        // A remote logo URL takes precedence over the bundled drawable.
        if (res.logo != null) {
            holder.imageView.asyncSetImageUrl(res.logo);
        } else {
            holder.imageView.setImageResource(res.drawableId);
        }
        holder.textView.setText(res.name);

        if (res.choosed) {
            holder.coverView.setVisibility(View.VISIBLE);
            holder.textView.setEnabled(true);
            // Binding is where selectedPos follows the chosen row. The listener fires whenever the
            // chosen row is bound at a position other than lastSelectedPos, which can repeat on
            // rebinds until chooseItem updates lastSelectedPos.
            selectedPos = position;
            if (itemChoosedListener != null && position != lastSelectedPos) {
                itemChoosedListener.onItemChoosed(position, lastSelectedPos);
            }
        } else {
            holder.coverView.setVisibility(View.INVISIBLE);
            holder.textView.setEnabled(false);
        }
        // The loading bar is reset on each bind; only a click on a row without filterPath shows
        // it.
        holder.loadingBar.setVisibility(View.GONE);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, not the holder's current adapter
                // position.
                KBMakeUpRes1 res = makeUpResList.get(position);

                clickedPos = position;
                // Clicking the chosen row only records clickedPos: no provider callback and no
                // tracking event.
                if (res.choosed) {
                    return;
                }
                // An empty filterPath shows the spinner; it is hidden again when the row is
                // rebound.
                if (TextUtils.isEmpty(res.filterPath)) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                }
                if(itemListener!=null){
                    itemListener.onMakeUpSelected(res, position);
                }

                Map<String, String> params = new HashMap<>();
                params.put("account_id",Login.getUserId());
                params.put("tid",res.tid);
                params.put("action","click");
                params.put("user_id",Login.getUserId());
                params.put("live_id", LiveDataManager.getInstance().getLiveId());
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",2101,"mlBeautyMakeupItem","",LiveDataManager.getInstance().getLiveId(),params);

            }
        });

        //曝光
        Map<String, String> params = new HashMap<>();
        // Exposure event sent on every bind, so a row scrolled back into view or refreshed by
        // chooseItem is reported again.
        params.put("account_id",Login.getUserId());
        params.put("tid", res.tid);
        params.put("action","click");
        params.put("user_id",Login.getUserId());
        params.put("live_id", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",2101,"mlBeautyMakeupItem_EXP","",LiveDataManager.getInstance().getLiveId(),params);
    }

    @Override
    public int getItemCount() {
        return makeUpResList.size();
    }

    public void chooseItem(KBMakeUpRes1 makeUpRes1, int position) {
        makeUpRes1.choosed = true;
        // The previous row is unflagged only when selectedPos is a valid index different from
        // position, so choosing the same row twice keeps it chosen.
        if (selectedPos >= 0 && selectedPos < makeUpResList.size() && selectedPos != position ) {
            makeUpResList.get(selectedPos).choosed = false;
        }
        // lastSelectedPos is set before the rebinds run, so binding the new row sees the old index
        // and passes it to OnItemChoosedListener. Both rows are notified before selectedPos moves,
        // so the old row is redrawn too: choosing 3 while 1 is chosen refreshes 3 and 1, then
        // selectedPos becomes 3.
        lastSelectedPos = selectedPos;
        this.notifyItemChanged(position);
        this.notifyItemChanged(selectedPos);
        selectedPos = position;
    }


    public void setItemChoosedListener(OnItemChoosedListener listener) {
        itemChoosedListener = listener;
    }

    public interface OnItemChoosedListener {
        void onItemChoosed(int position, int lastSelectedPos);
    }

    /**
     * Chosen index before the latest chooseItem call; starts at 0.
     */
    int lastSelectedPos;

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        private TUrlImageView imageView;
        private TextView textView;
        private View coverView;
        private View tipView;
        private ProgressBar loadingBar;

        public FilterViewHolder(final View itemView) {
            super(itemView);
            imageView = (TUrlImageView) itemView.findViewById(R.id.makeup_imageview);
            textView = (TextView) itemView.findViewById(R.id.makeup_textview);
            coverView = itemView.findViewById(R.id.makeup_choose_coverview);
            loadingBar = (ProgressBar) itemView.findViewById(R.id.makeup_choose_loading);
            tipView = itemView.findViewById(R.id.makeup_show_tip);

            if (textColorRes != -1) {
                textView.setTextColor(ContextCompat.getColor(context, textColorRes));
            }
            if (backgroundRes != -1) {
                coverView.setBackgroundResource(backgroundRes);
            }
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
