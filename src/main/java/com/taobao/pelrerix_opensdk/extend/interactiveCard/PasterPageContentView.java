/*
 * Builds the material page for one material type: a RecyclerView backed by PasterItemAdapter, an
 * error view with a retry button, and a progress bar. The constructor wires these views, starts
 * the material-list request and shows the progress bar until a response arrives. A successful
 * response stores the returned list, switches to the content state and pushes the list into the
 * adapter; a missing or unconvertible response or a request error shows the error view instead.
 * Retry reruns the same request.
 */
package com.taobao.pelrerix_opensdk.extend.interactiveCard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.MaterialType;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialListRequest;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;

public class PasterPageContentView implements View.OnClickListener {
    private static final String TAG = "PasterPageContentView";

    /**
     * Null until the first successful response; onStateChange treats null as still loading.
     */
    public ArrayList<MaterialDataResultModel.MaterialDataItemInfo> mMaterialDataItemInfos;
    public final View view;
    private Context mContext;

    public PasterPageContentView(final Context context, final View view, final MaterialType materialType, onPasterChooseInterface onPasterChooseInterface) {
        this.view = view;
        mContext = context;
        mMaterialType = materialType;
        recyclerView = view.findViewById(R.id.paster_content);
        // With no item animator, notifyItemChanged redraws rows in place without change
        // animations.
        recyclerView.setItemAnimator(null);
        // The list is still null here, so the adapter starts empty until loadContent delivers
        // data.
        adapter = new PasterItemAdapter(mContext, mMaterialDataItemInfos, materialType, onPasterChooseInterface);
        recyclerView.setAdapter(adapter);
        errorView = view.findViewById(R.id.paster_error);
        view.findViewById(R.id.tp_paster_retry).setOnClickListener(this);
        mProgressBar = (ProgressBar) view.findViewById(R.id.paster_progressbar);
        requestMaterial();
        // With no data yet, false shows the progress bar and hides the error view.
        onStateChange(false);
    }

    private ProgressBar mProgressBar;
    private final RecyclerView recyclerView;
    private final PasterItemAdapter adapter;
    private final View errorView;
    private MaterialType mMaterialType;

    public void cleanSelected() {
        if (adapter != null) {
            adapter.cleanSelected();
        }
    }

    /**
     * Inflates with no parent, so the caller must attach the returned view itself.
     */
    public static PasterPageContentView newInstance(final Context context, final MaterialType materialType, final onPasterChooseInterface onPasterChooseInterface) {
        View view = LayoutInflater.from(context).inflate(R.layout.interactive_content, null);
        return new PasterPageContentView(context, view, materialType, onPasterChooseInterface);
    }

    private void onStateChange(boolean hasError) {
        errorView.setVisibility(hasError ? View.VISIBLE : View.GONE);
        // The progress bar shows only while there is neither an error nor data
        boolean hasData = false;
        // An empty list still counts as data, so an empty response hides the progress bar without
        // showing the error view.
        if (hasError) {
            hasData = true;
        } else {
            if (mMaterialDataItemInfos != null) {
                hasData = true;
            }
        }
        mProgressBar.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tp_paster_retry) {
            // Retry does not reset the view state; the error view stays until the new response
            // arrives.
            loadContent();
        }
    }

    public void requestMaterial() {
        loadContent();
    }

    private void loadContent() {
        MaterialListRequest request = new MaterialListRequest();
        request.setCategoryId(mMaterialType.categoryId);
        // The version is added only when mUseNewRace is set; otherwise the request carries just
        // the category id.
        if (LiveDataManager.getInstance().mUseNewRace) {
            request.setVersion(MediaChainEngine.getVersion(1, 0));
        }
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {

            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    MaterialDataResultModel resultModel = response.data.toJavaObject(MaterialDataResultModel.class);
                    if (resultModel != null) {
                        // The same list reference goes to the adapter, and notifyDataSetChanged
                        // then redraws every row.
                        mMaterialDataItemInfos = resultModel.model;
                        onStateChange(false);
                        adapter.updateData(mMaterialDataItemInfos);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                // A null response, null data or a failed conversion all fall through to the error
                // state.
                onStateChange(true);
            }

            @Override
            public void onError(TBResponse response) {
                onStateChange(true);
            }
        }, request);
    }
}
