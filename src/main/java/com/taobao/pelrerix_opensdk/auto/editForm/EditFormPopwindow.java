/*
 * Builds a popup editor with three tabbed form pages and an image section, loads a JSON form into
 * them, and on confirm posts the edited form to a merge request. attachData parses the JSON into
 * one FormData and hands it to Form1Process, Form2Process, Form3Process and FormImageProcess.
 * Form1Process keeps that same reference, reads selections and texts from it and writes edits back
 * into it on detach. The confirm button checks pages 3 and 2, has every helper detach, then
 * merge() serializes the form and sends it with the live and item ids. A successful response
 * passes the returned picture URL and the sent JSON to the registered MergeInterface.
 */
package com.taobao.pelrerix_opensdk.auto.editForm;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.pelrerix_opensdk.R;

import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;
import com.taobao.tblive_opensdk.auto.editForm.Form2Process;
import com.taobao.tblive_opensdk.auto.editForm.Form3Process;
import com.taobao.tblive_opensdk.auto.editForm.FormData;
import com.taobao.tblive_opensdk.auto.editForm.FormImageProcess;

public class EditFormPopwindow extends BasePopupWindow {
    /**
     * Called only after a successful merge, with the response's mergedPicUrl and the exact JSON
     * string that was sent.
     */
    public interface MergeInterface {
        void success(String mainPic, String jsonData);
    }
    /**
     * Last JSON string accepted by attachData, compared on each call so that a repeated string is
     * skipped.
     */
    private String attachString = "";
    private FrameLayout mContentView;
    private FrameLayout mForm1ChooseLayout;
    private FrameLayout mForm2ChooseLayout;
    private FrameLayout mForm3ChooseLayout;
    private TextView mForm1TextView;
    private TextView mForm2TextView;
    private TextView mForm3TextView;
    private LinearLayout mForm1Layout;
    private LinearLayout mForm2Layout;
    private LinearLayout mForm3Layout;
    private View mForm1Line;
    private View mForm2Line;
    private View mForm3Line;

    private Form1Process mForm1Process;
    private Form2Process mForm2Process;
    private Form3Process mForm3Process;
    private FormImageProcess mFormImageProcess;
    /**
     * Parsed form handed to all four helpers. merge() serializes this object, so whatever the
     * helpers wrote into it on detach is what gets sent.
     */
    private FormData mFormData;
    MergeInterface mMergeInterface;

    private String mLiveId;
    private String mItemId;

    public EditFormPopwindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        // Inflated without a parent. Every later lookup and each helper constructor searches
        // inside this root view.
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow_formeditor, null);
        mContentView.findViewById(R.id.taolive_green_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mForm1ChooseLayout = (FrameLayout) mContentView.findViewById(R.id.taolive_editor_formmenu1_layout);
        mForm2ChooseLayout = (FrameLayout) mContentView.findViewById(R.id.taolive_editor_formmenu2_layout);
        mForm3ChooseLayout = (FrameLayout) mContentView.findViewById(R.id.taolive_editor_formmenu3_layout);

        mForm1TextView = (TextView) mContentView.findViewById(R.id.taolive_editor_formmenu1_textview);
        mForm2TextView = (TextView) mContentView.findViewById(R.id.taolive_editor_formmenu2_textview);
        mForm3TextView = (TextView) mContentView.findViewById(R.id.taolive_editor_formmenu3_textview);

        mForm1Line = mContentView.findViewById(R.id.taolive_editor_formmenu1_lines);
        mForm2Line = mContentView.findViewById(R.id.taolive_editor_formmenu2_lines);
        mForm3Line = mContentView.findViewById(R.id.taolive_editor_formmenu3_lines);

        mForm1Layout = (LinearLayout) mContentView.findViewById(R.id.taolive_editor_formmenu1);
        mForm2Layout = (LinearLayout) mContentView.findViewById(R.id.taolive_editor_formmenu2);
        mForm3Layout = (LinearLayout) mContentView.findViewById(R.id.taolive_editor_formmenu3);

        // The helpers find their own widgets inside the same root. attachData and the confirm
        // button skip any helper that is still null, so forms only reach them after this method
        // has run.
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
                // Confirm does nothing until attachData has parsed a form. Pages 3 and 2 are
                // checked before anything detaches, so a failed check returns with mFormData
                // untouched and no request sent.
                if(mFormData != null) {
                    if(mForm3Process != null && !mForm3Process.isValid()) {
                        return;
                    }

                    if(mForm2Process != null && !mForm2Process.isValid()) {
                        return;
                    }

                    // Detaching copies widget state into the shared form. It must finish before
                    // merge() serializes that object, or the request would carry the attached
                    // values instead of the user's edits.
                    if(mForm1Process != null) {
                        mForm1Process.detach();
                    }

                    if(mForm2Process != null) {
                        mForm2Process.detach();
                    }

                    if(mForm3Process != null) {
                        mForm3Process.detach();
                    }

                    if(mFormImageProcess != null) {
                        mFormImageProcess.detach();
                    }

                    merge();
                }
            }
        });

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

    public void attachData(String jsonData, String liveid, String itemId) {
        // A repeated string keeps the current edits and ids, and the same tab stays selected. A
        // null jsonData still parses, because the check below also handles a null on either side.
        if(jsonData == null ? attachString == null : jsonData.equals(attachString)) {
            return;
        }

        attachString = jsonData;
        mLiveId = liveid;
        mItemId = itemId;

        // fastjson maps the JSON onto a new FormData that replaces the previous one, and each
        // helper is then given the new object.
        mFormData = JSON.parseObject(jsonData, FormData.class);

        if(mForm1Process != null) {
            mForm1Process.attachData(mFormData);
        }

        if(mForm2Process != null) {
            mForm2Process.attachData(mFormData);
        }

        if(mForm3Process != null) {
            mForm3Process.attachData(mFormData);
        }

        if(mFormImageProcess != null) {
            mFormImageProcess.attachData(mFormData);
        }
        // Every newly attached form resets the view to the first tab.
        onTabChoose(1);
    }

    /**
     * Shows the chosen tab's underline, colors its title #FF0040 and the other two #333333, and
     * makes its page VISIBLE while the other pages are GONE. Any value other than 1, 2 or 3
     * changes nothing.
     */
    private void onTabChoose(int tab) {
        if (tab == 1) {
            mForm1Line.setVisibility(View.VISIBLE);
            mForm2Line.setVisibility(View.INVISIBLE);
            mForm3Line.setVisibility(View.INVISIBLE);
            mForm1TextView.setTextColor(Color.parseColor("#FF0040"));
            mForm2TextView.setTextColor(Color.parseColor("#333333"));
            mForm3TextView.setTextColor(Color.parseColor("#333333"));
            mForm1Layout.setVisibility(View.VISIBLE);
            mForm2Layout.setVisibility(View.GONE);
            mForm3Layout.setVisibility(View.GONE);
        } else if (tab == 2) {
            mForm2Line.setVisibility(View.VISIBLE);
            mForm1Line.setVisibility(View.INVISIBLE);
            mForm3Line.setVisibility(View.INVISIBLE);
            mForm2TextView.setTextColor(Color.parseColor("#FF0040"));
            mForm1TextView.setTextColor(Color.parseColor("#333333"));
            mForm3TextView.setTextColor(Color.parseColor("#333333"));
            mForm2Layout.setVisibility(View.VISIBLE);
            mForm1Layout.setVisibility(View.GONE);
            mForm3Layout.setVisibility(View.GONE);
        } else if(tab == 3) {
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
     * Builds a login-required request. Its parameters are the ids from the last attachData, a
     * fixed cardType of "0" and the whole form as JSON, and the request is sent asynchronously
     * through NetworkRequest.
     */
    private void merge() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.ai.info.card.luban.merge";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("liveId", mLiveId);
        map.put("itemId", mItemId);
        map.put("cardType", "0");

        // Captured as a final string so the callback reports exactly the JSON that was sent, even
        // if mFormData changes before the response arrives.
        final String formString = JSON.toJSONString(mFormData);
        map.put("formData", formString);
        request.paramMap = map;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                JSONObject data = response.data;
                // A response without data ends here with no callback and no toast.
                if (data==null) return;

                String mainPic = data.getString("mergedPicUrl");

                if(mMergeInterface != null) {
                    mMergeInterface.success(mainPic, formString);
                }
            }

            @Override
            public void onError(TBResponse response) {
                // An error only shows the response's message as a toast. MergeInterface is not
                // called.
                ToastUtils.showToast(mContext, response.errorMsg);
            }
        }, request, true);
    }

    public void setMergeInterface(MergeInterface mergeInterface) {
        this.mMergeInterface = mergeInterface;
    }

    @Override
    public void onDetachedFromWindow() {
        // Only the image helper is told the popup left the window. The three page helpers get no
        // such call.
        super.onDetachedFromWindow();

        if(mFormImageProcess != null) {
            mFormImageProcess.onDetachedFromWindow();
        }
    }
}
