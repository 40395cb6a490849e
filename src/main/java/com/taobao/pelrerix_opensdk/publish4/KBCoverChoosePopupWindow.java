/*
 * Shows a cover-selection popup with a horizontal strip of four fixed sample cover images and
 * buttons that hand the user's choice to a CoverChooseListener. The constructor flag picks the
 * dialog style, and show() uses the same flag to switch between a single upload button with a back
 * button and a pair of album and camera buttons with a close button. The layout is chosen by
 * TrialGuide.isNewComer(); the guide-cover button is wired only when the inflated layout contains
 * it. Every action button calls the listener, if one is set, and then dismisses the popup.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.tblive_opensdk.publish4.guide.GuideTracker;
import com.taobao.tblive_opensdk.publish4.guide.TrialGuide;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.LinkedList;
import java.util.List;

public class KBCoverChoosePopupWindow extends LiveBasePopupWindow {
    private ViewGroup mContentView;

    /**
     * Set through setOnCoverChooseInterface and may stay null; every handler checks it before
     * calling, so the popup still closes without a listener.
     */
    CoverChooseListener mOnCoverChooseInterface;

    /**
     * Fixed list of four sample cover image URLs; the adapter reads this same list object.
     */
    private List<String> mCoverList;

    private RecyclerView mCoverShowRecycleView;

    //是否显示相册、拍摄两个选择按钮
    private boolean mTwoChoose;

    public KBCoverChoosePopupWindow(Context context, boolean twoChoose) {
        // The flag picks between two dialog styles here, and show() uses it again to choose the
        // visible buttons.
        super(context, twoChoose ? R.style.talent_daren_dialog : R.style.talent_right_dialog, false);

        mTwoChoose = twoChoose;
    }

    @Override
    public View onCreateContentView() {
        // Newcomers get the trial layout; the choice is made when the content view is built, not
        // again on each show.
        if (TrialGuide.isNewComer()) {
            mContentView = (ViewGroup) LayoutInflater.from(mContext).
                    inflate(R.layout.tb_anchor_choose_trial_cover, null);
        } else {
            mContentView = (ViewGroup) LayoutInflater.from(mContext).
                    inflate(R.layout.tb_anchor_choose_cover, null);
        }
        // Tracks the page view each time the content view is created.
        GuideTracker.trackCoverPageShow();

        mCoverList = new LinkedList<>();
        mCoverList.add("https://gw.alicdn.com/imgextra/i4/O1CN01rqnDka1mCUiOBhcio_!!6000000004918-2-tps-463-391.png");
        mCoverList.add("https://gw.alicdn.com/imgextra/i2/O1CN01fBaIAp1zyfNQWqsQ3_!!6000000006783-2-tps-463-391.png");
        mCoverList.add("https://gw.alicdn.com/imgextra/i4/O1CN01K5tlRc1lP1wH2Zxif_!!6000000004810-2-tps-463-391.png");
        mCoverList.add("https://gw.alicdn.com/imgextra/i1/O1CN01RkUHwg1MctXCqGD97_!!6000000001456-2-tps-463-391.png");
        ShowCoverAdapter showCoverAdapter = new ShowCoverAdapter(mCoverList);
        mCoverShowRecycleView = mContentView.findViewById(R.id.rv_cover_show);
        mCoverShowRecycleView.setAdapter(showCoverAdapter);
        // Horizontal scrolling, so the four covers sit in one row.
        mCoverShowRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        //单按钮版本的上传按钮
        mContentView.findViewById(R.id.tv_upload_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCoverChooseInterface != null) {
                    mOnCoverChooseInterface.onAlbumUpload();
                }
                // The popup is dismissed after the callback, whether or not a listener exists.
                dismiss();
            }
        });

        //从相册中选择
        mContentView.findViewById(R.id.tv_choose_upload_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCoverChooseInterface != null) {
                    mOnCoverChooseInterface.onAlbumUpload();
                }
                dismiss();
            }
        });

        //拍摄封面
        mContentView.findViewById(R.id.tv_choose_upload_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCoverChooseInterface != null) {
                    mOnCoverChooseInterface.onCameraUpload();
                }
                dismiss();
            }
        });

        mContentView.findViewById(R.id.cover_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mContentView.findViewById(R.id.cover_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only layouts that contain v_guide_cover get this handler; in the other layout the lookup
        // returns null and the block is skipped.
        if (null != mContentView.findViewById(R.id.v_guide_cover)) {
            // 新人试玩：使用测试封面
            mContentView.findViewById(R.id.v_guide_cover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCoverChooseInterface != null) {
                        mOnCoverChooseInterface.onGuideCoverClick();
                    }
                    GuideTracker.trackRecommendCoverButton();
                    dismiss();
                }
            });
        }

        return mContentView;
    }

    @Override
    public void show() {
        super.show();

        // mContentView is assigned only in onCreateContentView, so this needs that method to have
        // run first; the two branches show mirror-image sets of the four controls.
        if (mTwoChoose) {
            mContentView.findViewById(R.id.tv_upload_cover).setVisibility(View.GONE);
            mContentView.findViewById(R.id.ll_choose_cover).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.cover_back).setVisibility(View.GONE);
            mContentView.findViewById(R.id.cover_close).setVisibility(View.VISIBLE);
        } else {
            mContentView.findViewById(R.id.tv_upload_cover).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.ll_choose_cover).setVisibility(View.GONE);
            mContentView.findViewById(R.id.cover_back).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.cover_close).setVisibility(View.GONE);
        }
    }

    public void setOnCoverChooseInterface(CoverChooseListener onCoverChooseInterface) {
        this.mOnCoverChooseInterface = onCoverChooseInterface;
    }

    /**
     * Binds each URL in covers to one item view by position; the item count follows the list size.
     */
    public static class ShowCoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<String> covers;

        public ShowCoverAdapter(List<String> covers) {
            this.covers = covers;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            return new ShowCoverAdapter.ShowCoverViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_choose_cover, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ShowCoverViewHolder) holder).loadImage(covers.get(position));
        }

        @Override
        public int getItemCount() {
            return covers.size();
        }

        public static class ShowCoverViewHolder extends RecyclerView.ViewHolder {
            TUrlImageView imageView;

            public ShowCoverViewHolder(View itemView) {
                super(itemView);
                // The cast requires the root of item_choose_cover to be a TUrlImageView, otherwise
                // creating the holder throws ClassCastException.
                imageView = (TUrlImageView) itemView;
            }

            public void loadImage(String picUrl) {
                imageView.setImageUrl(picUrl);
            }
        }
    }

    public interface CoverChooseListener {
        //相册上传
        void onAlbumUpload();

        //相机上传
        void onCameraUpload();

        //点击试玩的默认封面
        void onGuideCoverClick();
    }
}
