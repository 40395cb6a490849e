/*
 * Mute settings panel for one comment author. It shows the user's nick and offers two choices. A
 * choice sends a MtopTaobaoBlackUserRequest with the stored user id, the current live id, the
 * chosen type and the comment id. The result is reported as a toast, and the panel hides itself on
 * success or error. setUserData can retarget an already built panel to another user.
 */
package com.taobao.pelrerix_opensdk.widget.chat.blackuser;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.tblive_common.adapter.MtopTaobaoBlackUserRequest;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBResponse;

public class BlackUserFrameAnchor extends AnchorBaseFrame{
    /**
     * Set by the constructor or setUserData and read when a choice is tapped, so a later
     * setUserData changes the request that is sent.
     */
    private long mBlackUserId;
    private String mBlackUserNick;
    private String mCommentId;

    private TextView mSingelView;
    private TextView mAllView;
    private TextView mUserNickView;

    public BlackUserFrameAnchor(Context context, long userId, String userNick, String commentId) {
        super(context);
        mBlackUserId = userId;
        mBlackUserNick = userNick;
        mCommentId = commentId;
    }

    public void setUserData(long userId, String userNick, String commentId){
        mBlackUserId = userId;
        mBlackUserNick = userNick;
        mCommentId = commentId;
        // Before onCreateView the label view is null, so only the fields change here; onCreateView
        // renders the label from them later.
        if(!TextUtils.isEmpty(mBlackUserNick) && mUserNickView != null){
            // htmlEncode escapes the nick, so characters like < or & show as text inside the bold
            // markup instead of being parsed by Html.fromHtml.
            String text = "你正在对 <font color='#000000'><b>" + TextUtils.htmlEncode(mBlackUserNick) + "</b></font> 进行禁言设置";
            mUserNickView.setText(Html.fromHtml(text));
        }
    }

    @Override
    public void onCreateView(ViewStub root) {
        if (null != root) {
            root.setLayoutResource(R.layout.kb_blackuser_set_frame);
            mContainer = root.inflate();
        }

        if(mContainer == null){
            return;
        }
        // A tap anywhere on the container, like the close button, dismisses the panel.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mSingelView = (TextView) mContainer.findViewById(R.id.blackuser_set_single_view);
        mAllView = (TextView) mContainer.findViewById(R.id.blackuser_set_all_view);
        mUserNickView = (TextView) mContainer.findViewById(R.id.blackuser_set_user_view);
        if(!TextUtils.isEmpty(mBlackUserNick)){
            String text = "你正在对 <font color='#000000'><b>" + TextUtils.htmlEncode(mBlackUserNick) + "</b></font> 进行禁言设置";
            mUserNickView.setText(Html.fromHtml(text));
        }

        mContainer.findViewById(R.id.blackuser_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // The single view sends type 0 and the all view sends type 1.
        mSingelView.setOnClickListener(view -> setBlackUser(0));
        mAllView.setOnClickListener(view -> setBlackUser(1));
    }

    private void setBlackUser(int type){
        // Without current video info there is no live id, so the tap does nothing and the panel
        // stays open.
        if(PelreRixGlobals.getVideoInfo() == null){
            return;
        }
        MtopTaobaoBlackUserRequest request = new MtopTaobaoBlackUserRequest();
        request.setBlackUserId(mBlackUserId);
        request.setLiveId(Long.valueOf(PelreRixGlobals.getVideoInfo().liveId));
        request.setType(type);
        // A null or non-numeric comment id makes Long.valueOf throw. The exception is swallowed
        // and the request goes out without setCommentId being called.
        try{
            request.setCommentId(Long.valueOf(mCommentId));
        }catch (Exception e){
        }

        NetworkRequest getRequest = new NetworkRequest();
        getRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // A missing or empty "info" field just skips the toast; the panel still hides.
                if(response != null && response.data != null){
                    String info = response.data.getString("info");
                    if(!TextUtils.isEmpty(info))
                        ToastUtils.showToast(mContext, info);
                }
                hide();
            }

            @Override
            public void onError(TBResponse response) {
                if(response != null && !TextUtils.isEmpty(response.errorMsg)){
                    ToastUtils.showToast(mContext, response.errorMsg);
                }else{
                    // Falls back to a generic failure text when the response carries no error
                    // message.
                    ToastUtils.showToast(mContext, "禁言失败，请稍候再试");
                }
                hide();
            }
        },request);
    }
}
