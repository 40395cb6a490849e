/*
 * Shows exactly three slots of chosen ambient sounds, each filled with an item from a shared list
 * or left empty. mChooseInfos maps a slot position to an index in mMaterialDataItemInfos, with -1
 * for an empty slot. Both the array and the list are held by reference, so the owner updates them
 * and then notifies the adapter. Each holder sizes its cell from the screen width the same way as
 * the all-items adapter, and reports slot taps through OnASSettingChooseInterface.
 */
package com.taobao.pelrerix_opensdk.extend.audio.ambientSound.setting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class AmbientSoundSettingChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed by slot position; getItemCount fixes the count at three, so the array needs at least
     * three entries.
     */
    Integer[] mChooseInfos;
    List<MaterialDataResultModel.MaterialDataItemInfo> mMaterialDataItemInfos;

    /**
     * Optional; slot taps are ignored while it is null.
     */
    private AmbientSoundSettingChooseAdapter.OnASSettingChooseInterface onASSettingChooseInterface;

    public AmbientSoundSettingChooseAdapter(Integer[] chooseInfos, List<MaterialDataResultModel.MaterialDataItemInfo> materialDataItemInfos) {
        mChooseInfos = chooseInfos;
        mMaterialDataItemInfos = materialDataItemInfos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.taolive_anchor_ambientsound_setting_choose_item, viewGroup, false);
        // This nested holder shares its name with the one in AmbientSoundSettingAllAdapter, but it
        // is a separate class with its own bind.
        return new AmbientSoundSettingAllViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // -1 marks an empty slot
        if(mChooseInfos[i] != -1) {
            ((AmbientSoundSettingChooseAdapter.AmbientSoundSettingAllViewHolder) viewHolder).bind(mMaterialDataItemInfos.get(mChooseInfos[i]));
        } else {
            ((AmbientSoundSettingChooseAdapter.AmbientSoundSettingAllViewHolder) viewHolder).bind(null);
        }
    }

    public class AmbientSoundSettingAllViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitleView;
        private TUrlImageView mStatusView;
        private ViewGroup mLayout;

        public AmbientSoundSettingAllViewHolder(@NonNull View itemView) {
            super(itemView);

            mTitleView = itemView.findViewById(R.id.tp_ambientsound_text);
            mLayout = itemView.findViewById(R.id.ambientsound_layout);
            // Every cell gets this background, whether it is filled or empty.
            mLayout.setBackgroundResource(R.drawable.shape_ambientsound_setting_choose_item);
            mStatusView = itemView.findViewById(R.id.tp_ambientsound_status);

            // Three items per row, title takes three fifths of the item width
            mLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Same sizing as the all-items cells: a 1080 px screen at density 3 gives 280
                    // px per cell and a 168 px title.
                    int width = (int) (getScreenWidth() - dpToPx(mLayout.getContext(), 80)) / 3;
                    // These casts require mLayout to sit in a FrameLayout and the title in a
                    // RelativeLayout in this item layout.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLayout.getLayoutParams();
                    layoutParams.width = width;
                    mLayout.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                    layoutParams1.width = width * 3 / 5;
                    mTitleView.setLayoutParams(layoutParams1);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onASSettingChooseInterface != null) {
                        // The position passed here is the slot index, which is the same index used
                        // in mChooseInfos.
                        onASSettingChooseInterface.onChoose(getAdapterPosition());
                    }
                }
            });
        }

        public void bind(MaterialDataResultModel.MaterialDataItemInfo materialDataItemInfo) {
            // Both branches set the text, its color and the status visibility, because a recycled
            // holder may still carry the other state.
            if(materialDataItemInfo != null) {
                mTitleView.setText(materialDataItemInfo.getName());
                mStatusView.setImageUrl("https://images.example/imgextra/i1/O1CN01Liw7BX24Kt5rpTwmG_!!6000000007373-2-tps-28-28.png");
                mStatusView.setVisibility(View.VISIBLE);
                mTitleView.setTextColor(Color.parseColor("#111111"));
            } else {
                // An empty slot shows a fixed label in a lighter gray and hides the status icon.
                mTitleView.setText("待添加");
                mTitleView.setTextColor(Color.parseColor("#666666"));
                mStatusView.setVisibility(View.GONE);
            }
        }

    }

    public int getScreenWidth() {
        // Full display width in pixels, taken from the system metrics rather than from the parent
        // view.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public interface OnASSettingChooseInterface {
        void onChoose(int position);
    }

    public void setOnASSettingChooseInterface(AmbientSoundSettingChooseAdapter.OnASSettingChooseInterface onASSettingChooseInterface) {
        this.onASSettingChooseInterface = onASSettingChooseInterface;
    }

    @Override
    public int getItemCount() {
        // Always three slots, whatever the size of the list or the length of the array.
        return 3;
    }
}
