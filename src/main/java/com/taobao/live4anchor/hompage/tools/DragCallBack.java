/*
 * Manages drag-and-drop for two tool grids: a "used" grid that can be reordered, and an "all" grid
 * of the remaining tools. ItemTouchHelper calls getMovementFlags, onMove and onChildDraw.
 * Reordering within the used grid happens live in onMove. Moving a tool between the two grids
 * happens only in onChildDraw, after release, when the dropped view overlaps the other grid. Both
 * data lists are changed in place and their adapters notified. Each change to the used list is
 * then sent to the server by asyncToolUpdate.
 */
package com.taobao.live4anchor.hompage.tools;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.pelrerix_push.request.RequestCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DragCallBack extends ItemTouchHelper.Callback {

    private static final String TAG = "MyAdapter";
    /**
     * Set in onMove from the RecyclerView that ItemTouchHelper reports; it decides whether onMove
     * reorders or only accepts the move.
     */
    private RecyclerView draggingFromRecyclerView;
    private RecyclerView draggingToRecyclerView;
    private RecyclerView usedRecyclerView;
    private RecyclerView allRecyclerView;
    /**
     * Lists shared with the caller and changed in place; each change is followed by a notify call
     * on the matching adapter, so both must describe the same items.
     */
    private List<AnchorHomePageObjectV8.ToolModel> allData;
    private List<AnchorHomePageObjectV8.ToolModel> usedData;
    private RecyclerView.Adapter allAdapter;
    private RecyclerView.Adapter usedAdapter;
    /**
     * The view holder whose drop was last handled, kept so repeated onChildDraw calls during the
     * settle animation do not move the same item twice; cleared while a finger is down.
     */
    private RecyclerView.ViewHolder droppedViewHolder;

    public DragCallBack(RecyclerView usedRecyclerView, RecyclerView.Adapter usedAdapter, List<AnchorHomePageObjectV8.ToolModel> usedData, RecyclerView allRecyclerView, RecyclerView.Adapter allAdapter, List<AnchorHomePageObjectV8.ToolModel> allData
    ) {
        this.usedRecyclerView = usedRecyclerView;
        this.usedAdapter = usedAdapter;
        this.usedData = usedData;

        this.allRecyclerView = allRecyclerView;
        this.allAdapter = allAdapter;
        this.allData = allData;


    }

    /**
     * The grid check must come first because GridLayoutManager extends LinearLayoutManager;
     * reversing the order would give grids vertical-only drag. Grids get no swipe flags, so
     * onSwiped is never triggered for them.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // 如果布局管理器是网格布局管理器，则支持四个方向的拖动
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (manager instanceof LinearLayoutManager) {
            // 如果布局管理器是线性布局管理器，则只支持垂直方向的拖动
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // 滑动方向为水平方向
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }

        return makeMovementFlags(dragFlags, swipeFlags);
    }
    /**
     * Returning true lets ItemTouchHelper treat the target as accepted. Drags inside the all grid
     * are accepted without touching allData, so that grid's order never changes here.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
        if (recyclerView==allRecyclerView){
            draggingFromRecyclerView = allRecyclerView;
        }else if (recyclerView==usedRecyclerView){
            draggingFromRecyclerView = usedRecyclerView;
        }
        if (viewHolder1.itemView.getParent() instanceof RecyclerView){
            draggingToRecyclerView = (RecyclerView) viewHolder1.itemView.getParent();
        }
        //获取拖拽的起始位置
        int fromPositon = viewHolder.getAdapterPosition();
        //获取拖拽的目标位置
        int toPosition = viewHolder1.getAdapterPosition();
        // The bound is checked against the data list of the grid the drag is in.
        if (fromPositon < 0 || fromPositon >= (recyclerView == usedRecyclerView ? usedData : allData).size()) {
            return false;
        }
        // Only drags that start in the used grid and hover over another used item reorder data. A
        // used item hovering over a target in any other parent returns false.
        if (draggingFromRecyclerView != allRecyclerView){
            //如果是同一个RecycleView
            if ((viewHolder.itemView.getParent()==usedRecyclerView)&&(viewHolder1.itemView.getParent()==usedRecyclerView)) {
                // Adjacent swaps shift the items in between by one. For example, from 1 to 3 swaps
                // (1,2) then (2,3): the dragged item ends at index 3 and the old items at 2 and 3
                // move up to 1 and 2.
                if (fromPositon < toPosition) {
                    //分别把中间所有的item的位置重新交换
                    for (int i = fromPositon; i < toPosition; i++) {
                        Collections.swap(usedData, i, i + 1);
                    }
                } else {
                    for (int i = fromPositon; i > toPosition; i--) {
                        Collections.swap(usedData, i, i - 1);
                    }
                }
                usedAdapter.notifyItemMoved(fromPositon, toPosition);
                asyncToolUpdate();
            }else {
                return false;
            }
        }
        // Also reached for drags that start in the all grid, which only move visually until
        // release.
        return true;
    }

    /**
     * Runs on every frame of the drag and of the settle animation. isCurrentlyActive is false once
     * the finger lifts. That is when a cross-grid drop is detected, by overlap of visible global
     * rectangles.
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // A new touch clears the remembered drop, so a later release of the same holder is handled
        // again.
        if (isCurrentlyActive) {
            droppedViewHolder = null;
        } else if (droppedViewHolder == viewHolder) {
            return;
        }
        if (recyclerView == usedRecyclerView) {
            View allToolView = recyclerView.getRootView().findViewById(R.id.popwindow_alltool_recyclerview);
            // Once the finger is lifted, a drop that overlaps the all-tools grid moves the item
            // out of the used list. onChildDraw runs repeatedly during the settle animation, so
            // the dropped view holder is remembered and the drop is handled once per release.
            if (!isCurrentlyActive) {
                //拖拽完成
                //判断是否是拖到了下面
                if (isViewOverlapping(viewHolder.itemView, allToolView)) {
                    droppedViewHolder = viewHolder;
                    int fromPositon = viewHolder.getAdapterPosition();
                    if (fromPositon != RecyclerView.NO_POSITION && fromPositon < usedData.size()) {
                        //如果usedData中只剩下4项，则不允许拖动
                        if (usedData.size()<=4){
                            // The holder is already marked as dropped, so the toast shows once per
                            // release and the list stays at its minimum of 4.
                            ToastSingleUtils.showToast(recyclerView.getContext(), "常用工具中最少添加4个工具");
                            return;
                        }
                        // The tool is appended to the end of the all list, then removed from the
                        // used list by index.
                        allData.add(usedData.get(fromPositon));
                        usedData.remove(fromPositon);
                        usedAdapter.notifyDataSetChanged();
                        allAdapter.notifyDataSetChanged();
                        asyncToolUpdate();
                    }

                }
            }
        } else if (recyclerView == allRecyclerView) {
            View usedToolView = recyclerView.getRootView().findViewById(R.id.popwindow_usedtool_coverlayout);
            // The cover over the used grid is visible only while an all-grid item is held, and
            // hidden on release. Overlap with it is then tested while it is being hidden.
            if (isCurrentlyActive) {
                //拖拽中显示覆盖层
                usedToolView.setVisibility(View.VISIBLE);
            } else {
                usedToolView.setVisibility(View.GONE);

            }
            //拖拽完成
            //判断是否是拖到了上面
            if (!isCurrentlyActive && isViewOverlapping(viewHolder.itemView, usedToolView)) {
                droppedViewHolder = viewHolder;
                int fromPositon = viewHolder.getAdapterPosition();
                if (fromPositon != RecyclerView.NO_POSITION && fromPositon < allData.size()) {
                    // Used list is capped at 7. An accepted tool is inserted at index 2, becoming
                    // the third used tool, and is removed from the all list.
                    if (usedData.size()>=7){
                        ToastSingleUtils.showToast(recyclerView.getContext(), "常用工具中最多添加7个工具");
                        return;
                    }
                    //我们认为最小是4个，最大是7个。
                    usedData.add(2, allData.get(fromPositon));
                    usedAdapter.notifyDataSetChanged();
                    allData.remove(fromPositon);
                    allAdapter.notifyDataSetChanged();
                    asyncToolUpdate();
                }

            }

        }
    }

    /**
     * Compares on-screen visible bounds, so a view scrolled off or hidden can yield an empty
     * rectangle that intersects nothing.
     */
    public boolean isViewOverlapping(View v1, View v2) {
        Rect rect1 = new Rect();
        Rect rect2 = new Rect();
        v1.getGlobalVisibleRect(rect1);
        v2.getGlobalVisibleRect(rect2);
        return Rect.intersects(rect1, rect2);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Uploads the whole current used list, in order, as a JSON array of type and title under the
     * ToolList config type. The upload is sent after each reorder or cross-grid move.
     */
    private void asyncToolUpdate() {

        // An empty or null used list sends nothing, so the server never receives an empty
        // configuration.
        if (usedData != null && usedData.size() > 0) {
            JSONArray jobs = new JSONArray();
            for (AnchorHomePageObjectV8.ToolModel data : usedData) {
                JSONObject tool = new JSONObject();
                tool.put("type", data.type);
                tool.put("title", data.title);
                jobs.add(tool);
            }
            TBRequest tbRequest = new TBRequest();
            tbRequest.apiName = "mtop.taobao.pelrerix.portal.config.update";
            tbRequest.apiVersion = "1.0";
            tbRequest.needLogin = true;
            tbRequest.responseClass = TBResponse.class;
            Map<String, String> params = new HashMap<>();
            params.put("type", "ToolList");
            params.put("configList", jobs.toJSONString());

            tbRequest.paramMap = params;
            // Both callbacks are empty, so success or failure leaves local lists unchanged.
            new NetworkRequest().sendRequest(new RequestCallback() {
                @Override
                public void onSuccess(TBResponse response) {

                }

                @Override
                public void onError(TBResponse response) {

                }
            }, tbRequest);
        }
    }

}
