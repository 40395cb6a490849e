/*
 * Binds a list of ambient sound items into RecyclerView cells, each showing the item's name and a
 * status icon chosen by its choose flag. The list is held by reference, so the owner changes it
 * and then notifies the adapter. Each view holder sizes its cell from the screen width after
 * construction. Taps are reported through OnASSettingAllInterface with the tapped adapter
 * position.
 */
package com.taobao.pelrerix_opensdk.extend.audio.ambientSound.setting;

import android.content.Context;
import android.content.res.Resources;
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

public class AmbientSoundSettingAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    /**
     * This is the caller's list, not a copy; getItemCount and onBindViewHolder read it directly.
     */
    List<MaterialDataResultModel.MaterialDataItemInfo> mMaterialDataItemInfos;

    /**
     * Optional; taps are ignored while it is null.
     */
    private OnASSettingAllInterface onASSettingAllInterface;

    public AmbientSoundSettingAllAdapter(List<MaterialDataResultModel.MaterialDataItemInfo> materialDataItemInfos) {
        mMaterialDataItemInfos = materialDataItemInfos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot false lets RecyclerView add the view itself, while the view still gets
        // layout params from the parent.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.taolive_anchor_ambientsound_setting_all_item, viewGroup, false);
        return new AmbientSoundSettingAllViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast below holds because onCreateViewHolder creates only this holder type.
        MaterialDataResultModel.MaterialDataItemInfo materialDataItemInfo = mMaterialDataItemInfos.get(i);
        ((AmbientSoundSettingAllViewHolder) viewHolder).bind(materialDataItemInfo);
    }

    @Override
    public int getItemCount() {
        return mMaterialDataItemInfos.size();
    }

    public class AmbientSoundSettingAllViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitleView;
        private TUrlImageView mStatusView;
        private ViewGroup mLayout;

        public AmbientSoundSettingAllViewHolder(@NonNull View itemView) {
            super(itemView);

            mTitleView = itemView.findViewById(R.id.tp_ambientsound_text);
            mLayout = itemView.findViewById(R.id.ambientsound_layout);
            mStatusView = itemView.findViewById(R.id.tp_ambientsound_status);

            // Three items per row, title takes three fifths of the item width
            mLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The int cast applies to the pixel difference before dividing by three.
                    // Example: a 1080 px screen at density 3 makes 80 dp = 240 px, so (1080 - 240)
                    // / 3 = 280 px per cell and 280 * 3 / 5 = 168 px for the title.
                    int width = (int) (getScreenWidth() - dpToPx(mLayout.getContext(), 80)) / 3;
                    // These casts require the item layout to place mLayout in a FrameLayout and
                    // the title in a RelativeLayout; otherwise they throw.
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
                    if (onASSettingAllInterface != null) {
                        // Reports the holder's current adapter position, which is an index into
                        // the item list.
                        onASSettingAllInterface.onChoose(getAdapterPosition());
                    }
                }
            });
        }

        public void bind(MaterialDataResultModel.MaterialDataItemInfo materialDataItemInfo) {
            mTitleView.setText(materialDataItemInfo.getName());

            // The choose flag picks between two status icon URLs.
            mStatusView.setImageUrl(materialDataItemInfo.choose ? "https://images.example/imgextra/i2/O1CN01atQRwQ22fNa1EAPue_!!6000000007147-2-tps-28-28.png" : "https://images.example/imgextra/i3/O1CN01Fr4Gxa1GXVDOgGWoW_!!6000000000632-2-tps-26-26.png");
        }
    }

    public int getScreenWidth() {
        // Uses the system display metrics, so this is the full display width in pixels, not the
        // parent view's width.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private float dpToPx(Context context, float dp) {
        // Converts using the context's density; for example, 80 dp at density 3 is 240 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public interface OnASSettingAllInterface {
        void onChoose(int position);
    }

    public void setOnASSettingAllInterface(OnASSettingAllInterface onASSettingAllInterface) {
        this.onASSettingAllInterface = onASSettingAllInterface;
    }
}
