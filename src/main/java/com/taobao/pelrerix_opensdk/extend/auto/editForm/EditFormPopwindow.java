/*
 * Shows a popup with three tabbed form pages plus an image section, which together edit one
 * FormData object and submit it to be merged into a card picture. attachData parses a JSON string
 * into FormData and hands that same object to the four process helpers built in
 * onCreateContentView, and those helpers fill the shared content view from it. On confirm,
 * Form3Process and then Form2Process must report valid. Every helper then writes its view state
 * back into the shared FormData through detach, and merge posts that object as JSON. A successful
 * reply's merged picture URL goes to the registered MergeInterface together with the JSON that was
 * sent.
 */
package com.taobao.pelrerix_opensdk.extend.auto.editForm;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;
import com.taobao.tblive_opensdk.extend.auto.editForm.Form2Process;
import com.taobao.tblive_opensdk.extend.auto.editForm.Form3Process;
import com.taobao.tblive_opensdk.extend.auto.editForm.FormData;
import com.taobao.tblive_opensdk.extend.auto.editForm.FormImageProcess;

public class EditFormPopwindow extends LiveBasePopupWindow {

    /**
     * Root view inflated in onCreateContentView; the process helpers look up their own controls
     * inside it, and attachData checks it for null to know whether the tabs can be switched yet.
     */
    private FrameLayout mContentView;

    /**
     * Each of the three tabs has a clickable header, a title, an underline and a form body, and
     * onTabChoose toggles all four for every tab.
     */
    private LinearLayout mForm1Layout;
    private FrameLayout mForm1ChooseLayout;
    private TextView mForm1TextView;
    private View mForm1Line;

    private LinearLayout mForm2Layout;
    private FrameLayout mForm2ChooseLayout;
    private TextView mForm2TextView;
    private View mForm2Line;

    private LinearLayout mForm3Layout;
    private FrameLayout mForm3ChooseLayout;
    private TextView mForm3TextView;
    private View mForm3Line;

    /**
     * Created only in onCreateContentView, so they are null until the content view exists; every
     * use below checks for null first.
     */
    private Form1Process mForm1Process;
    private Form2Process mForm2Process;
    private Form3Process mForm3Process;
    private FormImageProcess mFormImageProcess;

    /**
     * Shared by all four helpers: they read it in attachData and write into it in detach, and
     * merge serializes it.
     */
    private FormData mFormData;

    /**
     * Last JSON passed to attachData; because it starts empty, the first call with any other
     * string is parsed, and a later call repeating the same string does nothing.
     */
    private String attachString = "";

    /**
     * Stored only when attachData sees a new string, and sent as request parameters by merge.
     */
    private String mLiveId;
    private String mItemId;

    public EditFormPopwindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow_formeditor, null);
        mContentView.findViewById(R.id.taolive_green_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mForm1ChooseLayout = mContentView.findViewById(R.id.taolive_editor_formmenu1_layout);
        mForm2ChooseLayout = mContentView.findViewById(R.id.taolive_editor_formmenu2_layout);
        mForm3ChooseLayout = mContentView.findViewById(R.id.taolive_editor_formmenu3_layout);

        mForm1TextView = mContentView.findViewById(R.id.taolive_editor_formmenu1_textview);
        mForm2TextView = mContentView.findViewById(R.id.taolive_editor_formmenu2_textview);
        mForm3TextView = mContentView.findViewById(R.id.taolive_editor_formmenu3_textview);

        mForm1Line = mContentView.findViewById(R.id.taolive_editor_formmenu1_lines);
        mForm2Line = mContentView.findViewById(R.id.taolive_editor_formmenu2_lines);
        mForm3Line = mContentView.findViewById(R.id.taolive_editor_formmenu3_lines);

        mForm1Layout = mContentView.findViewById(R.id.taolive_editor_formmenu1);
        mForm2Layout = mContentView.findViewById(R.id.taolive_editor_formmenu2);
        mForm3Layout = mContentView.findViewById(R.id.taolive_editor_formmenu3);

        mForm1Process = new Form1Process(mContentView);
        mForm2Process = new Form2Process(mContext, mContentView);
        mForm3Process = new Form3Process(mContentView);
        mFormImageProcess = new FormImageProcess(mContentView, mContext);

        mContentView.findViewById(R.id.form_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mContentView.findViewById(R.id.form_edit_confim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing was attached, so there is nothing to submit.
                if (mFormData == null) {
                    return;
                }
                // Validation runs before any detach, so an invalid third or second form stops the
                // submit without changing the shared FormData; the first form and the image
                // section are not checked here.
                if (mForm3Process != null && !mForm3Process.isValid()) {
                    return;
                }
                if (mForm2Process != null && !mForm2Process.isValid()) {
                    return;
                }
                // Each helper writes its view state into the shared mFormData, and this must
                // finish before merge, which serializes that object.
                if (mForm1Process != null) {
                    mForm1Process.detach();
                }
                if (mForm2Process != null) {
                    mForm2Process.detach();
                }
                if (mForm3Process != null) {
                    mForm3Process.detach();
                }
                if (mFormImageProcess != null) {
                    mFormImageProcess.detach();
                }
                merge();
            }
        });

        // The headers map to tab positions 1 to 3, the only values onTabChoose acts on.
        mForm1ChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabChoose(1);
            }
        });
        mForm2ChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabChoose(2);
            }
        });
        mForm3ChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabChoose(3);
            }
        });
        return mContentView;
    }

    /**
     * 传进来的数据
     *
     * @param attachString
     */
    public void attachData(String attachString, String liveId, String itemId) {
        // The comparison is against the previous string, so liveId and itemId are not updated when
        // the JSON is unchanged.
        if (!this.attachString.equals(attachString)) {
            this.attachString = attachString;
            this.mLiveId = liveId;
            this.mItemId = itemId;
            // The helpers receive this same object, not a copy, so their detach calls change what
            // merge later sends.
            mFormData = JSON.parseObject(attachString, FormData.class);

            // The helpers exist only after onCreateContentView, so only then is the parsed data
            // shown in the views.
            if (mForm1Process != null) {
                mForm1Process.attachData(mFormData);
            }
            if (mForm2Process != null) {
                mForm2Process.attachData(mFormData);
            }
            if (mForm3Process != null) {
                mForm3Process.attachData(mFormData);
            }
            if (mFormImageProcess != null) {
                mFormImageProcess.attachData(mFormData);
            }
            // New data resets the view to the first tab once the views exist.
            if (mContentView != null) {
                onTabChoose(1);
            }
        }
    }

    /**
     * Highlights the chosen tab: its title turns red and its underline and form body show, while
     * the other titles turn grey, their underlines go INVISIBLE so the header keeps its layout,
     * and their bodies go GONE. Any position other than 1, 2 or 3 changes nothing.
     */
    private void onTabChoose(int postion) {
        if (postion == 1) {
            mForm1Line.setVisibility(View.VISIBLE);
            mForm2Line.setVisibility(View.INVISIBLE);
            mForm3Line.setVisibility(View.INVISIBLE);

            mForm1TextView.setTextColor(Color.parseColor("#FF0040"));
            mForm2TextView.setTextColor(Color.parseColor("#333333"));
            mForm3TextView.setTextColor(Color.parseColor("#333333"));

            mForm1Layout.setVisibility(View.VISIBLE);
            mForm2Layout.setVisibility(View.GONE);
            mForm3Layout.setVisibility(View.GONE);
        } else if (postion == 2) {
            mForm2Line.setVisibility(View.VISIBLE);
            mForm1Line.setVisibility(View.INVISIBLE);
            mForm3Line.setVisibility(View.INVISIBLE);

            mForm2TextView.setTextColor(Color.parseColor("#FF0040"));
            mForm1TextView.setTextColor(Color.parseColor("#333333"));
            mForm3TextView.setTextColor(Color.parseColor("#333333"));

            mForm2Layout.setVisibility(View.VISIBLE);
            mForm1Layout.setVisibility(View.GONE);
            mForm3Layout.setVisibility(View.GONE);
        } else if (postion == 3) {
            mForm3Line.setVisibility(View.VISIBLE);
            mForm2Line.setVisibility(View.INVISIBLE);
            mForm1Line.setVisibility(View.INVISIBLE);

            mForm3TextView.setTextColor(Color.parseColor("#FF0040"));
            mForm2TextView.setTextColor(Color.parseColor("#333333"));
            mForm1TextView.setTextColor(Color.parseColor("#333333"));

            mForm3Layout.setVisibility(View.VISIBLE);
            mForm2Layout.setVisibility(View.GONE);
            mForm1Layout.setVisibility(View.GONE);
        }
    }

    /**
     * 提交合并形象卡
     */
    private void merge() {
        // Posts the edited form for merging with needLogin set, and reads the reply as a
        // TBResponse.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.ai.info.card.luban.merge";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        // Parameters are the ids from attachData, a fixed card type of "0", and the current
        // FormData as JSON.
        final Map<String, String> map = new HashMap<>();
        map.put("liveId", mLiveId);
        map.put("itemId", mItemId);
        map.put("cardType", "0");
        // Kept final so that the success callback returns the exact JSON that was sent, even if
        // mFormData changes in between.
        final String formData = JSON.toJSONString(mFormData);
        map.put("formData", formData);
        request.paramMap = map;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // A reply without data ends quietly, with no callback and no toast.
                if (response.data == null) {
                    return;
                }
                // The merged picture's address comes from the mergedPicUrl field; when no listener
                // is set, the result is dropped.
                String mergeUrl = response.data.getString("mergedPicUrl");
                if (mMergeInterface != null) {
                    mMergeInterface.success(mergeUrl, formData);
                }
            }

            @Override
            public void onError(TBResponse response) {
                // A failure only shows the server's error message; the popup stays open and the
                // listener is not called.
                ToastUtils2.showToast(mContext,response.errorMsg);
            }
        }, request, true);
    }

    /**
     * Receives the merge result; it is set through setMergeInterface and may be null.
     */
    MergeInterface mMergeInterface;

    public interface MergeInterface {
        void success(String url, String formData);
    }

    public void setMergeInterface(MergeInterface mergeInterface) {
        mMergeInterface = mergeInterface;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFormImageProcess != null) {
            mFormImageProcess.onDetachedFromWindow();
        }
    }
}
