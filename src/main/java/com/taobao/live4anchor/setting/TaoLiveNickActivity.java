/*
 * Fills an editable field from the caller's text, then on each save tap sends the trimmed text in
 * an update request. On success it returns the sent text and closes; on any failure it shows a
 * toast and stays open. Only a successful save closes the page, so after a failed one the edited
 * text is still there to try again.
 */
package com.taobao.live4anchor.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.business.AnchorSettingUpdateNameBusiness;
import com.taobao.live4anchor.live.business.AnchorSettingUpdateNameRequest;
import com.taobao.pelrerix_opensdk.PelreRixBaseActivity;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

/**
 * The nick editor that TaoLiveAccountActivity opens for result 1: it edits the "nick" extra, saves it
 * with the name update request and hands the saved nick back as "nick".
 */
public class TaoLiveNickActivity extends PelreRixBaseActivity {
    /**
     * Bound in onCreate before the click listener is set, so the save click always reads an
     * assigned field.
     */
    private EditText nickEdit;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.tb_live_nick_layout);
        setTitle("修改昵称");
        nickEdit = (EditText) findViewById(R.id.et_nick);
        // A missing extra gives null, which an EditText shows as an empty field.
        nickEdit.setText(getIntent().getCharSequenceExtra("nick"));
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed before sending, so "  Ann " goes out and comes back as "Ann"; an
                // all-blank field is sent as an empty string, since nothing here checks it.
                save(nickEdit.getText().toString().trim());
            }
        });
    }

    /**
     * nick is final so the listener can hand back exactly the value that was sent.
     */
    private void save(final String nick) {
        AnchorSettingUpdateNameRequest request = new AnchorSettingUpdateNameRequest();
        request.nickname = nick;
        new AnchorSettingUpdateNameBusiness(new INetworkListener() {
            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object obj) {
                // The result carries the sent value, not anything from the response, because the
                // success payload is not read.
                setResult(RESULT_OK, new Intent().putExtra("nick", nick));
                finish();
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object obj) {
                // A null response gives no server message, so the fixed fallback text is shown; an
                // empty retMsg falls back the same way.
                String msg = netResponse == null ? null : netResponse.getRetMsg();
                ToastUtils2.showToast(TaoLiveNickActivity.this, TextUtils.isEmpty(msg) ? "修改昵称失败" : msg);
            }

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object obj) {
                // System errors take the error path, so both failure kinds show one toast and
                // leave the page open.
                onError(i, netResponse, obj);
            }
        }).updateName(request);
    }
}
