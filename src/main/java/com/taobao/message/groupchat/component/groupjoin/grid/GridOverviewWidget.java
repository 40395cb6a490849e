/*
 * Hosts a titled grid of avatar items followed by operation buttons, wiring a presenter's
 * observable model to a RecyclerView. The constructors build the view hierarchy and the click
 * handlers, but nothing is shown until initData takes the presenter, reads its list, adapter and
 * layout settings, and subscribes to the model. List-change events from the data list and the
 * operation list become adapter notifications on the main thread. The summary text and the two
 * button flags are mirrored from observable fields. Taps go as events to the listener from
 * setEventListener, and destory drops every subscription.
 */
package com.taobao.message.groupchat.component.groupjoin.grid;

import android.content.Context;
import android.databinding.ObservableField;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.uikit.feature.view.TRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Grid_Overview widget
 *
 */
public class GridOverviewWidget extends FrameLayout implements IEventHandler {

    public static final String TAG = "GridOverviewWidget";

    protected TextView titleView;
    protected TextView summaryView;
    protected TRecyclerView contentRecyclerView;

    /**
     * Kept as the base adapter type: click data lookup and the round-rect setting apply only when
     * it is a GridOverviewContentListAdapter; otherwise click events carry null data.
     */
    protected RecyclerView.Adapter listAdapter;
    /**
     * The presenter's data list; its change events drive the first subscription in initData.
     */
    protected ObservableExArrayList<OverviewListItemDataObject> contentElements;

    // 层级布局
    protected GridLayoutManager layoutManager;

    protected GridOverviewWidgetPresenter widgetPresenter;
    private EventListener mListEventListener;
    /**
     * Collects every subscription made in initData so that destory can dispose them together.
     */
    private CompositeDisposable subscription = new CompositeDisposable();

    /**
     * When false, onInterceptTouchEvent claims every touch, so the grid and its items receive
     * none.
     */
    private boolean isChildEnable = true;

    public GridOverviewWidget(Context context) {
        super(context);
        initView();
    }

    public GridOverviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public GridOverviewWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void initView() {
        // Inflated without a parent, so the XML root's layout params are not generated;
        // MATCH_PARENT width and WRAP_CONTENT height are supplied when adding.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_widget_grid_overview, null);

        // Clears any existing children so the widget holds only this one layout.
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleView = (TextView) findViewById(R.id.overview_title);
        summaryView = (TextView) findViewById(R.id.overview_summary);
        contentRecyclerView = (TRecyclerView) findViewById(R.id.overview_content_list);
        // Item animations are turned off, and with a cache size of 0, off-screen holders are not
        // kept in the view cache.
        contentRecyclerView.setItemAnimator(null);
        contentRecyclerView.setHasFixedSize(true);
        contentRecyclerView.setItemViewCacheSize(0);
        contentRecyclerView.setOnItemClickListener(new TRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(TRecyclerView recyclerView, View view, int position, long id) {
                // Clicks are dropped until a listener is set. The event data is whatever getDataAt
                // finds at the tapped position: a data item, an operation item, or null beyond
                // both lists.
                if(null != mListEventListener) {
                    // event type "1": click
                    Event event = Event.obtain("", "1", listAdapter instanceof GridOverviewContentListAdapter ? ((GridOverviewContentListAdapter)listAdapter).getDataAt(position) : null);
                    event.arg1 = view;
                    mListEventListener.onEvent(event);
                }
            }
        });
        contentRecyclerView.setOnItemLongClickListener(new TRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(TRecyclerView recyclerView, View view, int position, long id) {
                // The long-press handler forwards the same data lookup as a click, under its own
                // event type.
                MessageLog.d(TAG, "onItemLongClick adjPosition=", position);
                if(null != mListEventListener) {
                    // event type "2": long click
                    Event event = Event.obtain("", "2", listAdapter instanceof GridOverviewContentListAdapter ? ((GridOverviewContentListAdapter)listAdapter).getDataAt(position) : null);
                    event.arg1 = view;
                    mListEventListener.onEvent(event);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    public void setChildEnable(boolean isChildEnable){
        this.isChildEnable = isChildEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isChildEnable){
            return super.onInterceptTouchEvent(ev);
        }else {
            return true;
        }
    }

    /**
     * Meant to run once per widget: each call adds another item decoration and another set of
     * subscriptions on top of earlier ones.
     */
    public void initData(final GridOverviewWidgetPresenter widgetPresenter) {
        if(null == widgetPresenter) {
            MessageLog.e(TAG, "initData: widget adapter is null");
            return;
        }

        this.widgetPresenter = widgetPresenter;
        this.contentElements = widgetPresenter.getListData();
        this.listAdapter = widgetPresenter.getListAdapter();
        // The presenter, its list and the adapter are already stored when this early return
        // happens, but the title, grid layout and subscriptions stay unset.
        if(null == listAdapter) {
            MessageLog.e(TAG, "initData: list adapter is null");
            return;
        }
        titleView.setText(this.widgetPresenter.getData().overviewTitle);
        // The summary is read once here and then kept current by the summary subscription further
        // down.
        summaryView.setText(this.widgetPresenter.getData().overviewSummary.get());

        // spanCount columns per row; for example, spanCount 5 lays 7 items out as a row of 5 and a
        // row of 2.
        layoutManager = new GridLayoutManager(getContext(), widgetPresenter.getData().spanCount);
        contentRecyclerView.setLayoutManager(layoutManager);

        // A negative spacing skips the decoration, while zero still adds it.
        if(widgetPresenter.getData().itemSpaceInPixel >= 0) {
            contentRecyclerView.addItemDecoration(new SpacesItemDecoration(widgetPresenter.getData().itemSpaceInPixel,
                    widgetPresenter.getData().spanCount,
                    false));
        }

        // Set before setAdapter, so holders created for the first layout already use the
        // configured corners.
        if(listAdapter instanceof GridOverviewContentListAdapter) {
            ((GridOverviewContentListAdapter) listAdapter).setIsItemRoundRect(this.widgetPresenter.getData().isItemRoundRect);
        }
        contentRecyclerView.setAdapter(listAdapter);//普通列表数据
        // Changes are observed on the main thread because the handlers touch views and notify the
        // adapter.
        subscription.add(RxObservable.transform2(contentElements)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listChangeEvent -> {
                    MessageLog.d(TAG, "ListChangedEvent, evt.getType()=", listChangeEvent.getType());
                    // List indexes are shifted by the header count before notifying; with one
                    // header view, a change at index 3 is reported at position 4.
                    int offset = contentRecyclerView.getHeaderViewsCount();
                    MessageLog.d(TAG, "ListChangedEvent offset=", offset, " | count=", listChangeEvent.getCount());
                    // Visibility depends on the adapter count, which includes operation items, so
                    // the grid stays visible while only buttons remain.
                    contentRecyclerView.setVisibility(listAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    switch (listChangeEvent.getType()) {
                        case 0: // insert
                            if(null != listAdapter) {
                                // An insert into the data list shifts every operation item after
                                // it. The inserted range is reported at its adapter position, so
                                // the following items shift with it.
                                listAdapter.notifyItemRangeInserted(listChangeEvent.getFrom() + offset, listChangeEvent.getCount());
                            }
                            // After each data-list change the view is also invalidated and laid
                            // out again; the operation-list handler below does neither.
                            contentRecyclerView.invalidate();
                            contentRecyclerView.requestLayout();
                            break;
                        case 1: // move
                            if(null != listAdapter) {
                                listAdapter.notifyItemMoved(listChangeEvent.getFrom() + offset, listChangeEvent.getTo() + offset);
                            }
                            contentRecyclerView.invalidate();
                            contentRecyclerView.requestLayout();
                            break;
                        case 2: // update
                            if(null != listAdapter) {
                                listAdapter.notifyItemRangeChanged(listChangeEvent.getFrom() + offset, listChangeEvent.getCount());
                            }
                            contentRecyclerView.invalidate();
                            contentRecyclerView.requestLayout();
                            break;
                        case 3: // remove
                            if(null != listAdapter) {
                                listAdapter.notifyItemRangeRemoved(listChangeEvent.getFrom() + offset, listChangeEvent.getCount());
                            }
                            contentRecyclerView.invalidate();
                            contentRecyclerView.requestLayout();
                            break;
                        default:
                            break;
                    }
                })
        );

        subscription.add(RxObservable.transform2(this.widgetPresenter.getData().operationItems)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listChangeEvent -> {
                    MessageLog.d(TAG, "ListChangedEvent, evt.getType()=", listChangeEvent.getType());
                    int offset = contentRecyclerView.getHeaderViewsCount();
                    // Operation items sit after all data items, so their indexes are shifted by
                    // the data list's current size as well as the header count. With 6 data items
                    // and no headers, operation index 1 is notified at position 7.
                    int dataOffset = this.widgetPresenter.getData().listItems.size();
                    MessageLog.d(TAG, "ListChangedEvent offset=", offset, " | dataOffset=", dataOffset);
                    switch (listChangeEvent.getType()) {
                                case 0: // insert
                                    if(null != listAdapter) {
                                        listAdapter.notifyItemInserted(listChangeEvent.getFrom() + offset  + dataOffset);
                                    }
                                    break;
                                case 1: // move
                                    if(null != listAdapter) {
                                        listAdapter.notifyItemMoved(listChangeEvent.getFrom() + offset + dataOffset, listChangeEvent.getTo() + offset + dataOffset);
                                    }
                                    break;
                                case 2: // update
                                    if(null != listAdapter) {
                                        listAdapter.notifyItemRangeChanged(listChangeEvent.getFrom() + offset + dataOffset, listChangeEvent.getCount());
                                    }
                                    break;
                                case 3: // remove
                                    if(null != listAdapter) {
                                        listAdapter.notifyItemRangeRemoved(listChangeEvent.getFrom() + offset + dataOffset, listChangeEvent.getCount());
                                    }
                                    break;
                                default:
                                    break;
                    }
                })
        );

        //摘要绑定
        subscription.add(RxObservable.transform(this.widgetPresenter.getData().overviewSummary)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fieldChangeEvent -> {
                    // Shows the field's current value on every change.
                    if(null != summaryView) {
                        summaryView.setText((CharSequence) ((ObservableField) fieldChangeEvent.getField()).get());
                    }
                })
        );

        // operation button 1: add
        subscription.add(RxObservable.transform(this.widgetPresenter.getData().plusButtonVisible)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fieldChangeEvent -> {
                    // Each change of the plus flag adds or removes operation button 1 through the
                    // presenter.
                    if ((Boolean) ((ObservableField) fieldChangeEvent.getField()).get()) {
                        this.widgetPresenter.addOperationButton(1, "添加");
                    } else {
                        this.widgetPresenter.removeOperationButton(1);
                    }
                })
        );

        // operation button 2: delete
        subscription.add(RxObservable.transform(this.widgetPresenter.getData().minusButtonVisible)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fieldChangeEvent -> {
                    // Handled independently of the plus flag, so both buttons can be present at
                    // the same time.
                    if ((Boolean) ((ObservableField) fieldChangeEvent.getField()).get()) {
                        this.widgetPresenter.addOperationButton(2, "删除");
                    } else {
                        this.widgetPresenter.removeOperationButton(2);
                    }
                })
        );

    }

    @Override
    public void setEventListener(EventListener l) {
        // The new listener applies from the next click; null stops forwarding.
        this.mListEventListener = l;
    }

    /**
     * A disposed CompositeDisposable disposes anything added later at once, so subscriptions from
     * a later initData would not stay active.
     */
    public void destory(){
        if(!subscription.isDisposed()){
            subscription.dispose();
        }
    }

}
