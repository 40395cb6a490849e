/*
 * The list is built in onCreate before the subclass's controller exists, then the activity
 * registers itself as the controller's data listener and hands the launching intent to initData,
 * so every load result comes back through the listener methods below.
 */
package com.taobao.message.chat.page.foward;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taobao.message.chat.component.forward.BaseController;
import com.taobao.message.chat.component.forward.ForwardingListAdapter;
import com.taobao.message.chat.component.forward.IGetForwardDataListener;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The forward list page: a subclass's controller supplies the rows (contacts and section titles),
 * which the forwarding list shows; a subclass decides what a tapped row does.
 */
public abstract class ForwardActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, IGetForwardDataListener {
    private static final String TAG = "ForwardActivity";

    protected BaseController mBaseController;
    protected ForwardingListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        // The adapter gets the screen width in pixels and exists before initData runs, so a load
        // callback never finds it null.
        mAdapter = new ForwardingListAdapter(this, getResources().getDisplayMetrics().widthPixels);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        mBaseController = initController();
        // The listener is set before initData so a load started there, even one that answers at
        // once, reaches getForwardDataSuccess.
        mBaseController.setForardDataListener(this);
        initData(getIntent());
    }

    protected abstract BaseController initController();

    protected abstract void initData(Intent intent);

    @Override
    public void getForwardDataSuccess(int currentItemSize) {
        List<Object> data = mBaseController.getDataDefault();
        // The whole list is replaced by a new copy of the controller's current default data, so
        // later changes to the controller's list reach the adapter only on the next success; a
        // null list shows as empty.
        mAdapter.changeData(data == null ? new ArrayList<>() : new ArrayList<>(data));
    }

    @Override
    public void getForwardFailed(String errorCode) {
        // A failure is only logged; the rows already shown stay as they are.
        MessageLog.e(TAG, "getForwardFailed " + errorCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
