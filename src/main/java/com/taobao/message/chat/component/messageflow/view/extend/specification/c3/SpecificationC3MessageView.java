/*
 * A message-flow component that draws a card from a message's original data after turning it into
 * JSON. The card has a title and subtitle, a three-column grid of up to nine items, up to two
 * buttons and a source footer. Each bind method first resets or hides its own views, because
 * holders are reused across messages. Clicks on grid cells, buttons and the footer each pass one
 * action string to openWangX, which hands it to the IWXActionService. mContext and
 * dynamicCardService are set only in componentWillMount, so holder creation and every click path
 * depend on that call running first.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification.c3;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.groupchat.component.groupjoin.grid.SpacesItemDecoration;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@ExportComponent(name = SpecificationC3MessageView.NAME, preload = true, register = true)
public class SpecificationC3MessageView extends
        BizMessageView<Object,SpecificationC3ViewHolder> implements View.OnClickListener, View.OnLongClickListener{

    private static final String TAG = "SpecificationC3MessageView";
    public static final String NAME = "component.message.flowItem.sepC3";

    /**
     * One value sets both the GridLayoutManager span count and the spacing decoration, so the grid
     * and its gaps stay in step.
     */
    private final int COLUMNS = 3;

    private Activity mContext;

    private IWXActionService dynamicCardService;

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        mContext = getRuntimeContext().getContext();

        // The action service is looked up by this runtime's identifier and by the data source type
        // taken from its params.
        dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class,getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()));


    }


    /**
     * The grid is set up once for each holder: no item animator, a fixed size, a view cache size
     * of 0, a grid layout, and 7dp gaps. A GridViewAdapter is attached here, and bindRecycleView
     * later finds it through getAdapter.
     */
    @Override
    protected SpecificationC3ViewHolder onCreateContentHolder(RelativeLayout rootView,int viewType){

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.mp_chat_item_msg_specification_c3, rootView, false);
        SpecificationC3ViewHolder holder = new SpecificationC3ViewHolder(inflate);

        TRecyclerView recyclerView = holder.recyclerView;
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(0);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,COLUMNS);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dip2px(mContext , 7.0F), COLUMNS , false));

        GridViewAdapter adapter = new GridViewAdapter(mContext);
        recyclerView.setAdapter(adapter);
        return holder;

    }

    @Override
    protected void onBindContentHolder(SpecificationC3ViewHolder holder,MessageVO<Object> data,int position){
        if(null != data && null != data.originMessage) {
            Message m = (Message) data.originMessage;
            // The original data is written out as a JSON string and parsed back, so that every
            // bind method can read fields by key from one JSONObject. If data or originMessage is
            // null, nothing is rebound and the holder keeps what it showed before.
            JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(m.getOriginalData()));
            bindTitle(holder,jsonObject);
            bindRecycleView(holder,jsonObject);
            bindButton(holder,jsonObject);
            bindBottom(holder,jsonObject);
        }
    }



        /**
         * bind大标题
         */
    private void bindTitle(SpecificationC3ViewHolder holder,JSONObject jsonObject){

        String title = jsonObject.getString("title");
        String subTitle = jsonObject.getString("subtitle");


        // An empty or missing title or subtitle is hidden rather than left blank, which also
        // clears text left over from an earlier message.
        if(!TextUtils.isEmpty(title)){
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(title);
        }else {
            holder.title.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(subTitle)){
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subTitle.setText(subTitle);
        }else {
            holder.subTitle.setVisibility(View.GONE);
        }

    }


    private void bindRecycleView(SpecificationC3ViewHolder holder,JSONObject jsonObject){
        JSONArray jsonArray = jsonObject.getJSONArray("itemList");
        List<GridItem> dataList = GridItem.convertList(jsonArray);
        // At most nine cells are kept, three full rows of COLUMNS. For example, an itemList of 11
        // entries shows only the first 9.
        if(null != dataList && dataList.size() > 9){
            dataList = dataList.subList(0,9);
        }

        // The listener is replaced on every bind and captures this message's list. The bounds
        // check and the null check stop a click from reading past the list.
        final    List<GridItem> list = dataList;
        holder.recyclerView.setOnItemClickListener(new TRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(TRecyclerView parent , View view , int position , long id) {

                if(null != list && list.size() > position && null != list.get(position) ){
                    // The cell's single action string is wrapped as a one-element list, the form
                    // callActions takes.
                    openWangX(Arrays.asList(list.get(position).action), view);
                }

            }
        });



        // The adapter is updated only when it is the GridViewAdapter installed in
        // onCreateContentHolder.
        if(null != holder.recyclerView.getAdapter() && holder.recyclerView.getAdapter() instanceof GridViewAdapter){
            ((GridViewAdapter)holder.recyclerView.getAdapter()).setData(dataList);
        }
    }

    /**
     * The whole button row and both buttons are hidden first, and the row stays hidden when
     * "buttons" is missing or empty. The first entry drives the right button and the second drives
     * the left one. Each title is cut to 6 characters. A "disabled" value equal to the string "1"
     * gives a disabled background and removes the click listener.
     */
    private void bindButton(SpecificationC3ViewHolder holder,JSONObject jsonObject){
        holder.buttonLayout.setVisibility(View.GONE);
        holder.leftButton.setVisibility(View.GONE);
        holder.rightButton.setVisibility(View.GONE);

        JSONArray jsonArray = jsonObject.getJSONArray("buttons");
        if (null == jsonArray || jsonArray.size() == 0){
            return;
        }

        holder.buttonLayout.setVisibility(View.VISIBLE);

        // The do/while(false) block lets a null first entry skip only the right button, while the
        // second entry is still handled below.
        do {
            if (null == jsonArray.get(0)) {
                break;
            }

            final JSONObject button1 = jsonArray.getJSONObject(0);
            holder.rightButton.setVisibility(View.VISIBLE);
            holder.rightButton.setText(limitText(button1.getString("title"),6));

            boolean disable = "1".equals(button1.getString("disabled"));

            if (disable) {
                holder.rightButton.setBackgroundResource(R.drawable.c3_button_disable_bg);
                holder.rightButton.setOnClickListener(null);
            } else {
                holder.rightButton.setBackgroundResource(R.drawable.c3_button_right_norm_bg);
                holder.rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWangX(Arrays.asList(button1.getString("action")), v);
                    }
                });

            }
        }while (false);

        // With fewer than two entries, or a null second entry, the left button stays hidden from
        // the reset above.
        if(jsonArray.size() <=1 || null == jsonArray.get(1)){
            return;
        }

        final JSONObject button2 = jsonArray.getJSONObject(1);
        holder.leftButton.setVisibility(View.VISIBLE);
        holder.leftButton.setText(limitText(button2.getString("title"),6));

        boolean disable = "1".equals(button2.getString("disabled"));

        if (disable) {
            holder.leftButton.setBackgroundResource(R.drawable.c3_button_disable_bg);
            holder.leftButton.setOnClickListener(null);
        } else {
            holder.leftButton.setBackgroundResource(R.drawable.c3_button_left_norm_bg);
            holder.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWangX(Arrays.asList(button2.getString("action")), v);
                }
            });
        }


    }

    /**
     * A null or empty input gives "". Longer input is cut to len UTF-16 units, so "abcdefgh" with
     * len 6 becomes "abcdef". Shorter input is returned unchanged.
     */
    private String limitText(String str,int len){
        if(TextUtils.isEmpty(str)){
            return "";
        }

        if(str.length() > len){
            return str.substring(0, len);
        }

        return str;

    }

    /**
     * Passes the action names, the activity, the runtime identifier and the clicked view to
     * callActions, with null for the fourth argument. The callback does nothing on success, on a
     * result intent or on an error, so no outcome is reported back to the card.
     */
    private void openWangX(List<String> bizComponentNames , final View clickView) {
        dynamicCardService.callActions(mContext, bizComponentNames, getRuntimeContext().getIdentifier(), clickView, null, new IWXActionService.IActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> reuslt) {

            }

            @Override
            public void onSuccessResultIntent(int requestCode , Intent result) {

            }

            @Override
            public void onError(int errorCode , String errorInfo) {


            }
        });
    }

    /**
     * The footer is hidden unless "sourceTitle" is non-empty. When it is shown, the icon URL is
     * loaded even if it is empty. Its click listener is set or cleared only on that path, and when
     * the footer is hidden the view is GONE and cannot be clicked.
     */
    private void bindBottom(SpecificationC3ViewHolder holder,JSONObject jsonObject){
        holder.bottomLayout.setVisibility(View.GONE);

        String bottomTitle = jsonObject.getString("sourceTitle");
        if(!TextUtils.isEmpty(bottomTitle)){
            holder.bottomLayout.setVisibility(View.VISIBLE);
            String sourceIcon = jsonObject.getString("sourceIconUrl");
            UiUtils.setImageUrl(holder.bottomLayoutIcon,sourceIcon);

            holder.bottomLayoutText.setText(bottomTitle);
            final String action = jsonObject.getString("sourceTitleAction");

            if(!TextUtils.isEmpty(action)){
                holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWangX(Arrays.asList(action), v);
                    }
                });
            }else {
                holder.bottomLayout.setOnClickListener(null);
            }
        }

    }



    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return null;
    }

    /**
     * Both implementation getters return null, so this class supplies no separate view or
     * presenter object.
     */
    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    /**
     * The component's own click handlers do nothing; real clicks go through the listeners set in
     * the bind methods. Returning false from onLongClick leaves the long press unconsumed.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
