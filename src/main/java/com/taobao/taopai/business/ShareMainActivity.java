/*
 * Collects a title, description, tags, linked items and an optional location for a recorded video,
 * then passes a ShareVideoInfo to the upload client and opens the upload manager. init builds the
 * views and starts a background extraction of a key frame, which becomes the default cover when
 * saving it works. The cover, tag and item pickers are opened for a result with request codes 1, 2
 * and 4, and onActivityResult merges their replies into fields that collectShareInfo reads at
 * publish time. The publish button is enabled only while both the title and the description are
 * non-empty. Off Wi-Fi it asks for confirmation before calling the inherited goNext.
 */
package com.taobao.taopai.business;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.tao.msgcenter.ui.model.GoodCard;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.module.upload.UploadManagerActivity;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.share.task.LoadLocalBitmapTask;
import com.taobao.taopai.business.util.NetworkUtils;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ThumbnailUtil;
import com.taobao.taopai.business.view.BadgeView;
import com.taobao.taopai.business.view.share.TagGroupView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * video share main page
 * <p/>
 * 此界面为输入信息界面。将信息保存后跳转到上传管理页面。
 *
 */
public class ShareMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used only to compute the remaining-count label; the watcher never truncates the input, so
	 * longer text can still be typed and uploaded.
	 */
	private final int MAX_VIDEO_TITLE_LENGTH = 16;
	private final int MAX_VIDEO_DESC_LENGTH = 125;

	/*Layout File: taopai_activity_share_new*/
	private ImageView mImgBack;
	private ImageView mImgVideoCover;
	private EditText mEtVideoTitle;
	private EditText mEtVideoDesc;
	private Button mBtnShare;

	private TextView mTvVideoLinkGoods;
	private TextView mTvVideoReSelectCover;
	private TextView mTvVideoTags;
	private BadgeView mBvTagsNum;
	private TextView mTvLocation;

	/* 当前封面地址 */
	private String mVideoCoverPath;

	/*已经选中的分组标签*/
	private ArrayList<TagGroupView.GroupTags> mSelectedGroupTags;

	/* 已经选中的宝贝信息 */
	private List<GoodCard> mSelectedGoods;

	/**
	 * When non-null, collectShareInfo copies its name, address, coordinates and city code into
	 * extendParams.
	 */
	private DeliverAddressProvider.ArriveAddressInfo mAddreesInfo;

	protected void initView() {
		setContentView(R.layout.taopai_activity_share_new);

		mImgVideoCover = (ImageView) findViewById(R.id.img_share_cover);

		// The cover spans the screen width with wrap-content height, and the max bounds limit it
		// to the screen size.
		int screenWidth = ScreenUtils.getScreenWidth(this);
		ViewGroup.LayoutParams layoutParams = mImgVideoCover.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mImgVideoCover.setLayoutParams(layoutParams);
		mImgVideoCover.setMaxWidth(screenWidth);
		mImgVideoCover.setMaxHeight(ScreenUtils.getScreenHeight(this));

		mImgBack = (ImageView) findViewById(R.id.img_share_back);
		mImgBack.setOnClickListener(this);
		mEtVideoTitle = (EditText) findViewById(R.id.et_share_title);
		mEtVideoTitle.requestFocus();
		TextView tvTitleTextRemain = (TextView) findViewById(R.id.tv_share_title_remain);
		mEtVideoTitle.addTextChangedListener(new TextRemainTextWatcher(mEtVideoTitle, tvTitleTextRemain, MAX_VIDEO_TITLE_LENGTH));

		mEtVideoDesc = (EditText) findViewById(R.id.et_share_desc);
		TextView tvDescTextRemain = (TextView) findViewById(R.id.tv_share_desc_remain);
		mEtVideoDesc.addTextChangedListener(new TextRemainTextWatcher(mEtVideoDesc, tvDescTextRemain, MAX_VIDEO_DESC_LENGTH));

		mTvVideoLinkGoods = (TextView) findViewById(R.id.tv_share_link_goods);
		mTvVideoLinkGoods.setOnClickListener(this);
		// A preset item_id hides the link-items entry, but link_item_force equal to "1" shows it
		// again, because that check runs second.
		if (!TextUtils.isEmpty(mTaopaiParams.get("item_id"))) {
			mTvVideoLinkGoods.setVisibility(View.GONE);
		}
		if (TextUtils.equals("1", mTaopaiParams.get("link_item_force"))) {
			mTvVideoLinkGoods.setVisibility(View.VISIBLE);
		}


		mTvVideoReSelectCover = (TextView)findViewById(R.id.tv_share_re_select_cover);
		mTvVideoReSelectCover.setOnClickListener(this);

		mTvVideoTags = (TextView) findViewById(R.id.tv_share_add_tags);
		mTvVideoTags.setOnClickListener(this);

		mTvLocation = (TextView) findViewById(R.id.tv_share_location);
		mTvLocation.setOnClickListener(this);

		mBtnShare = (Button) findViewById(R.id.btn_share_publish);
		mBtnShare.setOnClickListener(this);
	}

	@Override
	protected void init() {
		initView();
		prepareVideoCover();
	}

	@Override
	protected Bundle createResult() {
		Bundle result = new Bundle();
		result.putString("videoURL", mTaopaiParams.videoPath);
		// coverImagePath is set by prepareVideoCover once the extracted frame has been saved.
		result.putString("coverImage", mTaopaiParams.coverImagePath);
		result.putInt("height", session.getProject().getHeight());
		result.putInt("width", session.getProject().getWidth());
		return result;
	}

	@Override
	protected void goToNormalNext() {
		doShareVideo();
	}

	private void doShareVideo() {
		ShareVideoInfo shareVideoInfo = collectShareInfo();
		// The upload is started before the upload manager page opens, so that page can see the new
		// task.
		getUploadClient().upload(shareVideoInfo, null);
		startActivityWithTPParam(new Intent(this, UploadManagerActivity.class));
	}

	private ShareVideoInfo collectShareInfo() {
		ShareVideoInfo shareVideoInfo = new ShareVideoInfo();
		shareVideoInfo.mUploadVideoBizCode = mTaopaiParams.bizCode;
		shareVideoInfo.mBizType = mTaopaiParams.bizType;
		shareVideoInfo.mLocalVideoPath = mTaopaiParams.videoPath;
		shareVideoInfo.mLocalVideoCoverPath = mVideoCoverPath;
		// The duration in milliseconds is converted to seconds and truncated, e.g. 12,900 ms gives
		// 12.
		shareVideoInfo.mDuration = (int) (1.0*ThumbnailUtil.getDuration(mTaopaiParams.videoPath)/1000.0);// ms to seconds
		shareVideoInfo.mTitle = mEtVideoTitle.getText() == null ? "" : mEtVideoTitle.getText().toString();
		shareVideoInfo.mContent = mEtVideoDesc.getText() == null ? "" : mEtVideoDesc.getText().toString();
		shareVideoInfo.mTags = new ArrayList<>();
		shareVideoInfo.topicBizId = mTaopaiParams.topicBizId;
		shareVideoInfo.topicBizType = mTaopaiParams.topicBizType;

		if (null != mSelectedGroupTags) {
			for (TagGroupView.GroupTags tag : mSelectedGroupTags) {
				// Each tag becomes "groupId:tagId", e.g. group 3 with tag 17 gives "3:17".
				String tagStr = tag.groupId + ":" +tag.tagId;
				shareVideoInfo.mTags.add(tagStr);
			}
		}
		// Only the first item's id is checked for null. Ids are joined with commas, e.g. a, b, c
		// gives "a,b,c". With no items picked, the item_id param is used and may be null.
		if (null != mSelectedGoods && mSelectedGoods.size() > 0 && mSelectedGoods.get(0) != null && mSelectedGoods.get(0).getId() != null) {
			/**
			 * linkGoods.分享商品id，单个商品直接传商品id，多个商品之间用英文半角的,连接
			 */
			StringBuilder stringBuilder = new StringBuilder(mSelectedGoods.get(0).getId());
			int goodsSize = mSelectedGoods.size();
			for (int i = 1; i < goodsSize; i++) {
				stringBuilder.append(",").append(mSelectedGoods.get(i).getId());
			}
			shareVideoInfo.itemIds = stringBuilder.toString();
		} else {
			shareVideoInfo.itemIds = mTaopaiParams.get("item_id");
		}

		if (mAddreesInfo != null) {
			shareVideoInfo.extendParams = new HashMap<String, String>();
			shareVideoInfo.extendParams.put("posName", mAddreesInfo.name);
			shareVideoInfo.extendParams.put("posAddress", mAddreesInfo.address);
			shareVideoInfo.extendParams.put("longitude", mAddreesInfo.lon);
			shareVideoInfo.extendParams.put("latitude", mAddreesInfo.lat);
			shareVideoInfo.extendParams.put("areaCode", mAddreesInfo.cityCode);
		}
		/**
		 * 宽高比
		 */
		shareVideoInfo.setAspectRatio(mTaopaiParams.defaultAspectRatio);

		//业务来源
		shareVideoInfo.bizScene = mTaopaiParams.get("biz_scene");

		return shareVideoInfo;
	}

	/**
	 * Extracts a key frame off the main thread and saves it under Pictures/taopai. The file name
	 * is the path hash followed by the current time, which keeps names from repeating. The cover
	 * path is taken only when a bitmap was returned and saving it succeeded.
	 */
	private void prepareVideoCover() {
		new AsyncTask<Void, Void, Bitmap>() {
			// Written in doInBackground on the worker thread and read in onPostExecute on the main
			// thread; it stays null when saving fails.
			private volatile String savedCoverPath;
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = ThumbnailUtil.extractFrame(mTaopaiParams.videoPath, -1L, -1);
				boolean ret;

				File fileRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"taopai");
				// The int hash and the long time are added as numbers before the concatenation, so
				// the name is their sum: a hash of 5 and a time of 1000 give "1005.jpg".
				String fileName = mTaopaiParams.videoPath.hashCode() + System.currentTimeMillis() + ".jpg";
				try {
					// The mkdirs result is ignored; only a RuntimeException thrown while saving
					// marks the save as failed.
					fileRoot.mkdirs();
					ThumbnailUtil.saveBitmap(new File(fileRoot, fileName), bitmap);
					ret = true;
				} catch (RuntimeException e) {
					ret = false;
				}
				// The path is recorded only when the save succeeded.
				if (ret) {
					savedCoverPath = new File(fileRoot, fileName).getPath();
				}
				if (!ret) {
					Log.e("taopai_share", "[prepareVideoCover onPostExecute]save cover bitmap to file failed.");
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				super.onPostExecute(bitmap);
				// Without a bitmap, neither the cover path nor the preview changes, so
				// mVideoCoverPath stays null unless a cover is picked later.
				if (null != bitmap) {
					if (null != savedCoverPath) {
						mVideoCoverPath = savedCoverPath;
						mTaopaiParams.coverImagePath = savedCoverPath;
					}
					mImgVideoCover.setImageBitmap(bitmap);

				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For every request code, canceled results and results without data are ignored.
		if(data == null || resultCode != RESULT_OK)
		return;
		switch (requestCode) {
			case 1:
				String coverPath = data.getStringExtra("coverPath");
				// A picked cover is accepted only if its path is non-empty and the file is
				// readable; only then is the entry highlighted and the cover updated.
				if (!TextUtils.isEmpty(coverPath) && new File(coverPath).canRead()) {
					mTvVideoReSelectCover.setTextColor(Color.parseColor("#FFB100"));
					mTvVideoReSelectCover.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tp_icon_home_light, 0, 0, 0);
					updateCover(coverPath);
				}
				break;
			case 2:
				// Replaces the whole tag selection, and a missing extra sets it to null. The label
				// shows only the first tag's name.
				mSelectedGroupTags = data.getParcelableArrayListExtra("video_selected_tags");
				// Tags do not affect the publish button; this call only re-checks the title and
				// description.
				CheckCanBeSubmitted();
				mTvVideoTags.setTextColor(Color.parseColor("#FFB100"));
				if (mSelectedGroupTags != null && mSelectedGroupTags.size()>0) {
					mTvVideoTags.setText(mSelectedGroupTags.get(0).tagName);
				}
				mTvVideoTags.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tp_icon_tag_light, 0, 0, 0);
				break;
			case 4:
				try {
					Log.e("fxj","onActivityResult: link goods");
					if (!TextUtils.isEmpty(data.getStringExtra("msg_return_share_good_card"))) {
						// An exception while parsing is caught below and leaves the previous
						// selection unchanged. For example, three items set the label to "3 个宝贝".
						mSelectedGoods = JSON.parseArray(data.getStringExtra("msg_return_share_good_card"), GoodCard.class);
						String linkResult = "宝贝";
						if (null != mSelectedGoods && mSelectedGoods.size() > 0) {
							linkResult = String.format("%d 个宝贝", mSelectedGoods.size());
						}
						mTvVideoLinkGoods.setText(linkResult);
					}
					mTvVideoLinkGoods.setTextColor(Color.parseColor("#FFB100"));
					mTvVideoLinkGoods.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tp_icon_good_light, 0, 0, 0);
				} catch (Exception e) {
					Log.e("ShareMainActivity ", "video share goods return error:" + e.getMessage());
				}

				break;
			default:
				break;
		}
	}

	private void updateCover(String coverPath) {
		// collectShareInfo uploads this path; the preview bitmap loads asynchronously into the
		// cover view.
		mVideoCoverPath = coverPath;
		new LoadLocalBitmapTask(mVideoCoverPath, mImgVideoCover).execute();
	}

	/**
	 * Enabled only when both the description and the title have at least one character; otherwise
	 * disabled.
	 */
	private void CheckCanBeSubmitted() {
		if (mEtVideoDesc.getText() != null && mEtVideoDesc.getText().length() > 0) {
			if (mEtVideoTitle.getText() != null && mEtVideoTitle.getText().length() > 0) {
				mBtnShare.setEnabled(true);
			} else {
				mBtnShare.setEnabled(false);
			}
		} else {
			mBtnShare.setEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// pageAppear here is paired with pageDisAppear in onPause.
		TPUTUtil.pageAppear(this);
		TPUTUtil.updatePageName(this, "Page_VideoShare");
		Map<String, String> pageProperties = new HashMap<>();
		pageProperties.put("biztype", mTaopaiParams.bizType);
		TPUTUtil.updatePageProperties(this,pageProperties);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TPUTUtil.pageDisAppear(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.img_share_back:
				finish();
			break;
			case R.id.tv_share_link_goods:
				TPUTUtil.commit("VideoShare", "VideoShare_Item");
				startLinkGoodsIntent();
				break;
			case R.id.tv_share_re_select_cover:
				TPUTUtil.commit("VideoShare", "VideoShare_CoverReplacement");
				startSelectCoverIntent();
				break;
			case R.id.tv_share_add_tags:
				TPUTUtil.commit("VideoShare", "VideoShare_Label");
				startAddTagsIntent();
				break;
			case R.id.btn_share_publish:
				Map<String, String> properties = new HashMap<>();
				properties.put("gone", "0");
				TPUTUtil.commit("VideoShare", "Button", "VideoShare_NextSure", properties);
				// Any network type other than NETWORK_WIFI shows the dialog. The null negative
				// listener just dismisses it, so nothing is uploaded.
				if (NetworkUtils.getNetworkType(this) != NetworkUtils.NetworkType.NETWORK_WIFI) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ShareMainActivity.this);
					builder.setMessage("非wifi环境上传视频会消耗一部分流量，确定要上传么？");
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goNext();
						}
					});
					builder.show();
				} else {
					goNext();
				}


				break;
			default:
				break;
		}
	}

	private void startLinkGoodsIntent() {
		Bundle bundle = new Bundle();
		// Limits the item picker to 6 selections; the reply comes back under request code 4, which
		// onActivityResult parses as JSON.
		bundle.putInt("msg_share_max_num", 6);
		bundle.putString("msg_share_displayname","宝贝分享");
		bundle.putBoolean("msg_is_share_collected", true);
		bundle.putBoolean("msg_is_share_cart", true);
		bundle.putBoolean("msg_is_share_buyed", true);
		bundle.putBoolean("msg_is_share_foot", true);
		Nav.from(this).withExtras(bundle).forResult(4).
				toUri("http://tb.cn/n/im/chat/sharegoods");
	}

	private void startSelectCoverIntent() {
		Intent intent =new Intent(this, ShareVideoCoverActivity.class);
		intent.putExtra("video_path_for_cover_select", mTaopaiParams.videoPath);
		// Request code 1 matches the cover branch in onActivityResult, which reads the "coverPath"
		// extra.
		startActivityForResult(intent, 1);
	}

	private void startAddTagsIntent() {
		Bundle bundle = new Bundle();
		// Passes the current selection so the tag page can start from it; the reply comes back
		// under request code 2.
		bundle.putParcelableArrayList("taopai_share_old_tags", mSelectedGroupTags);
		Nav.from(this).withExtras(bundle).forResult(2).toUri(PageUrlConstants.SHARE_VIDEO_TAG_PAGE_URL);
	}

	private void startLocationIntent() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("search_address_intry",true);
		// Request code 6 has no case in onActivityResult, so its result falls through to the
		// default branch.
		Nav.from(this).withExtras(bundle).forResult(6).
				toUri("http://m.taobao.com/awp/mtb/location_component_searchaddress.htm");
	}

	/**
	 * Shows how many characters remain below a limit and re-checks the publish button on every
	 * change.
	 */
	private class TextRemainTextWatcher implements TextWatcher {
		private EditText editText;
		private TextView tipView;
		private final int maxLength;

		public TextRemainTextWatcher(EditText editText, TextView tipView, int length) {
			this.editText = editText;
			this.tipView = tipView;
			maxLength = length;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the length from the EditText rather than s. The remaining count is clamped at
			// zero, e.g. 20 characters with a limit of 16 shows "0".
			int textLength = editText.getText() == null ? 0 : editText.getText().length();
			int textRemain = maxLength - textLength;
			if (textRemain < 0) {
				textRemain = 0;
			}
			if (null != tipView) {
				tipView.setText("" + textRemain);
			}
			CheckCanBeSubmitted();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
