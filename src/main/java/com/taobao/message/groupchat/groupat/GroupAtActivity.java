/*
 * Shows a picker of group members for an @-mention and returns the one the user taps to the
 * caller. The member list arrives as a serializable intent extra under GROUP_MEMBER_LIST and is
 * handed to a GroupAtController, which builds the rows. A tap on a member row puts that row's
 * ForwardingData in the result intent, sets RESULT_OK and closes the screen.
 */
package com.taobao.message.groupchat.groupat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.message.chat.component.forward.BaseController;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.chat.component.forward.MsgCenterForwardingDataObject;
import com.taobao.message.chat.page.foward.ForwardActivity;

import java.util.List;

public class GroupAtActivity extends ForwardActivity {

    private GroupAtController mController;
    public static final String GROUP_MEMBER_LIST = "groupMemberList";
    public static final int GROUP_MEMBER_FORWARD = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the support action bar when this activity is an AppCompatActivity, and the
        // framework action bar otherwise.
        if (this instanceof AppCompatActivity) {
            getSupportActionBar().setTitle("选择提醒的人");
        } else {
            getActionBar().setTitle("选择提醒的人");
        }
    }

    @Override
    protected BaseController initController() {
        // Kept in a field because initData fills this same controller, so initData relies on
        // initController having run first.
        mController = new GroupAtController();
        return mController;
    }

    @Override
    protected void initData(Intent intent) {
        // A missing extra gives null, which the controller turns into an empty list and reports as
        // a failure.
        mController.setGroupListData((List<MessageBoxShareContact>) getIntent().getSerializableExtra(GROUP_MEMBER_LIST));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        MsgCenterForwardingDataObject dataObject = null;
        // Rows of any other type, such as title rows, leave dataObject null, so the click returns
        // without a result.
        if (parent.getAdapter().getItem(position) instanceof MsgCenterForwardingDataObject) {
            dataObject = (MsgCenterForwardingDataObject) parent.getAdapter().getItem(position);
        }
        ForwardingData itemData =  dataObject != null ? dataObject.getForwardingData() : null;
        if (itemData == null) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // GroupAtFeature.onReceive reads the chosen member back from the intent under this same
        // key.
        bundle.putParcelable("msg_return_share_profile_card", itemData);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
