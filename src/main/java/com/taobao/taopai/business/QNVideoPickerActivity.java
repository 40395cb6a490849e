/*
 * Adds a two-tab area to the video picker: a remote template list and the inherited local-video
 * section. customFunction wires both tab listeners and then simulates a click on the template tab,
 * so the first template fetch starts as soon as the screen is built. The fetch result comes back
 * through the MtopRequestListener callbacks; onSuccess stores a non-empty list, sets templateLoad
 * and builds the adapter. Clicking a template writes its tid into the shared mTaopaiParams, opens
 * TemplateDetailActivity and commits a tracking event. The local tab calls the inherited
 * localScanner only the first time it is selected.
 */
package com.taobao.taopai.business;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.qianniu.request.template.TemplateListBusiness;
import com.taobao.taopai.business.qianniu.request.template.TemplateListModel;
import com.taobao.taopai.business.qianniu.request.template.TemplateListParam;
import com.taobao.taopai.business.qianniu.template.ITemplateItemClick;
import com.taobao.taopai.business.qianniu.template.PickerTemplateRecyclerAdapter;
import com.taobao.taopai.business.qianniu.template.TemplateDetailActivity;
import com.taobao.taopai.business.record.videopicker.VideoPickerActivity;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class QNVideoPickerActivity extends VideoPickerActivity implements
		MtopRequestListener<TemplateListModel> {
	/**
	 * Holds the module list from the last non-empty response passed to onSuccess; null until then.
	 */
	public ArrayList<TemplateListModel.TemplateItemInfo> templateList;
	/**
	 * When true, fetchTemplateList skips the network and passes the built-in one-item model
	 * straight to onSuccess, on the calling thread.
	 */
	public static boolean isDebug = false;

	private PickerTemplateRecyclerAdapter templateAdapter;
	private LinearLayout llLocalVideo;
	private TextView tvGotoTemplate;
	private TextView tvGotoLocal;
	private RecyclerView recyclerViewTemplate;
	/**
	 * Set after the first switch to the local tab, so localScanner runs at most once per activity
	 * instance.
	 */
	private boolean localScanned;
	/**
	 * Set only by a non-empty response; null, empty or failed responses leave it false, so the
	 * next template tab click fetches again.
	 */
	private boolean templateLoad;

	protected boolean addToStackManager() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.qn_tp_activity_video_picker;
	}

	@Override
	public void customFunction() {
		initTemplateView();
	}

	/**
	 * The network result arrives later through onSuccess, onFailure or onSystemFailure on this
	 * activity.
	 */
	private void fetchTemplateList() {
		if (isDebug) {
			onSuccess(fake());
		} else {
			TemplateListBusiness business = new TemplateListBusiness();
			TemplateListParam param = new TemplateListParam(1, 10);
			business.execute(param, this);
		}
	}

	private TemplateListModel fake() {
		TemplateListModel model = new TemplateListModel();
		model.totalCount = 1;
		model.totalPage = 1;
		ArrayList<TemplateListModel.TemplateItemInfo> info = new ArrayList<>();
		TemplateListModel.TemplateItemInfo i = new TemplateListModel.TemplateItemInfo();
		i.tid = "11452";
		i.logoUrl = "//img.alicdn.com/sns_album/TB1ytQKbwMPMeJjy1XbXXcwxVXa-730-390.jpg";
		i.name = "ZARA风简约服饰介绍模版";
		info.add(i);
		model.module = info;
		return model;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Map<String, String> pageProperties = new HashMap<>();
		pageProperties.put("spm", "a211fk.10471485");
		TPUTUtil.updatePageProperties(this, pageProperties);
	}

	private void initTemplateView() {
		tvGotoTemplate = (TextView) findViewById(R.id.tv_goto_template);
		tvGotoLocal = (TextView) findViewById(R.id.tv_goto_local_video);
		llLocalVideo = (LinearLayout) findViewById(R.id.ll_local_video);
		recyclerViewTemplate = (RecyclerView) findViewById(R.id.rv_picker_template);
		// The local section starts hidden; the performClick at the end of this method makes the
		// template tab the visible one.
		llLocalVideo.setVisibility(View.GONE);
		tvGotoLocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llLocalVideo.setVisibility(View.VISIBLE);
				tvGotoLocal.setBackgroundDrawable(getResources().getDrawable(R.drawable.taopai_picker_radius_rect));
				tvGotoTemplate.setBackgroundDrawable(null);
				recyclerViewTemplate.setVisibility(View.GONE);
				if (!localScanned) {
					localScanner();
					localScanned = true;
				}
			}
		});

		tvGotoTemplate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llLocalVideo.setVisibility(View.GONE);
				recyclerViewTemplate.setVisibility(View.VISIBLE);
				tvGotoTemplate.setBackgroundDrawable(getResources().getDrawable(R.drawable.taopai_picker_radius_rect));
				tvGotoLocal.setBackgroundDrawable(null);
				// A fetch is issued on each template tab click until a non-empty list has arrived.
				if(!templateLoad) {
					fetchTemplateList();
				}
			}
		});
		// The simulated click runs the template listener right away, so the template tab is
		// selected by default and the first fetch starts here.
		tvGotoTemplate.performClick();
	}

	@Override
	public void onSystemFailure(MtopResponse mtopResponse) {
		onFailure(mtopResponse);
	}

	@Override
	public void onSuccess(TemplateListModel response) {
		// Null or empty results return early without touching the view or the load flag.
		if(response == null
				|| response.module == null
				|| response.module.size() == 0) {
			return;
		}
		templateList = response.module;
		templateLoad = true;
		fillTemplate(templateList);
	}

	private void fillTemplate(ArrayList<TemplateListModel.TemplateItemInfo> templateList) {
		// The adapter is created only once, so a later call with a different list leaves the shown
		// list unchanged.
		if(templateAdapter == null) {
			templateAdapter = new PickerTemplateRecyclerAdapter(templateList);
			recyclerViewTemplate.setAdapter(templateAdapter);
			recyclerViewTemplate.setHasFixedSize(true);
			templateAdapter.setTemplateItemClick(new ITemplateItemClick() {
				@Override
				public void itemClick(int position, TemplateListModel.TemplateItemInfo info) {
					if (info != null) {
						// The tid goes into the shared params before startActivityWithTPParam so
						// that the detail page receives it.
						mTaopaiParams.put("TID", info.tid);
						startActivityWithTPParam(new Intent(QNVideoPickerActivity.this, TemplateDetailActivity.class));
						Map<String, String> properties = new HashMap<>();
						properties.put("templet_id", info.tid);
						properties.put("userId", TPUTUtil.getUserId());
						TPUTUtil.commit("Page_VideoSelect", "Button", "ClickTemplet", properties);
					}
				}
			});
		}
	}

	@Override
	public void onFailure(MtopResponse response) {

	}
}
