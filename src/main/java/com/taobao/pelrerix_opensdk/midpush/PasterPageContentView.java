/*
 * Drives one page of a sticker picker: a list, an error view with a retry button, and a loading
 * spinner, all found in one inflated layout. The constructor wires these views and requests the
 * material list for the page's category at once. A successful response is converted into a model
 * list, which is stored and handed to the adapter. A missing response, a missing body or a failed
 * conversion switches to the error state. The spinner and error view are driven only by
 * onStateChange, from the error flag and whether a list has been stored.
 */
package com.taobao.pelrerix_opensdk.midpush;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialListRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.PasterItemAdapter;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;

public class PasterPageContentView implements View.OnClickListener {

    private Context mContext;
    private final RecyclerView recyclerView;
    private final PasterItemAdapter adapter;
    private final View errorView;
    private MaterialType mMaterialType;

    public final View view;
    public ArrayList<MaterialDataResultModel.MaterialDataItemInfo> mMaterialDataItemInfos;

    private ProgressBar mProgressBar;

    public PasterPageContentView(Context context, View view, MaterialType materialType) {
        this.view = view;
        this.mContext = context;
        this.mMaterialType = materialType;
        recyclerView = view.findViewById(R.id.paster_content);
        recyclerView.setItemAnimator(null);
        // The list field is still null here, so the adapter starts with no data; rows arrive later
        // through updateData.
        adapter = new PasterItemAdapter(mContext, mMaterialDataItemInfos);
        recyclerView.setAdapter(adapter);
        errorView = view.findViewById(R.id.paster_error);

        view.findViewById(R.id.tp_paster_retry).setOnClickListener(this);
        mProgressBar = view.findViewById(R.id.paster_progressbar);
        requestMaterial();

        // With the list still null, this call hides the error view and shows the spinner.
        onStateChange(false);
    }

    public void cleanSelected() {
        if (adapter != null) {
            adapter.cleanSelected();
        }
    }

    /**
     * Inflated without a parent, so the caller must attach the returned view to a container
     * itself.
     */
    public static PasterPageContentView newInstance(Context context,
                                                    MaterialType materialType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.interactive_content, null);
        return new PasterPageContentView(context, view, materialType);
    }

    /**
     * The spinner is hidden whenever there is an error or a loaded list, including an empty one.
     */
    private void onStateChange(boolean isError) {
        errorView.setVisibility(isError ? View.VISIBLE : View.GONE);
        // Example: no error and a null list leaves hasMessage false, so the spinner shows; no
        // error with any stored list, or an error, hides it.
        boolean hasMessage = false;
        if(!isError) {
            if(mMaterialDataItemInfos != null) {
                hasMessage = true;
            }
        } else {
            hasMessage = true;
        }
        mProgressBar.setVisibility(hasMessage ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tp_paster_retry) {
            // Retry sends a new request without first resetting the state, so the error view stays
            // visible until that response arrives.
            loadContent();
        }

    }

    /**
     * 请求贴纸列表
     */
    public void requestMaterial() {
        loadContent();
    }

    private void loadContent() {
        MaterialListRequest materialListRequest = new MaterialListRequest();
        materialListRequest.setCategoryId(mMaterialType.categoryId);
        // The race engine version is attached only when the new-race flag is on; otherwise the
        // request has just the category.
        if(LiveDataManager.getInstance().mUseNewRace) {
            materialListRequest.setVersion(MediaChainEngine.getVersion(1,0));
        }
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // A null response, a null body or a conversion returning null all fall through to
                // the error state below.
                if (response != null && response.data != null) {
                    MaterialDataResultModel materialDataResultModel = response.data.toJavaObject(MaterialDataResultModel.class);
                    if (materialDataResultModel != null) {
                        mMaterialDataItemInfos = materialDataResultModel.model;
                        // The list is stored before the state change, so onStateChange sees it and
                        // hides the spinner.
                        onStateChange(false);
                        adapter.updateData(mMaterialDataItemInfos);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                onStateChange(true);
            }

            @Override
            public void onError(TBResponse response) {
                onStateChange(true);
            }
        }, materialListRequest);
    }
}
