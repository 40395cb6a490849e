// Stand-in for com.taobao.android.mediapick.MediaPickClient (the outside media-pick library): the
// pick grid, a RecyclerView whose cells are the registered BaseCellView classes, each taking the
// media of its type argument; a click on a cell goes to the listener.
package com.taobao.android.mediapick;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.mediapick.media.Media;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MediaPickClient implements IMediaPickClient {

    private final Activity mActivity;
    private final RecyclerView mRecyclerView;
    private final GridLayoutManager mLayoutManager;
    private final List<Class<? extends BaseCellView>> mCellClasses = new ArrayList<>();
    private final Adapter mAdapter = new Adapter();
    private UISytle mStyle = new UISytle();
    private SampleEventListener mListener;
    private BaseDataSource mDataSource;

    public static IMediaPickClient create(Activity activity) {
        return new MediaPickClient(activity);
    }

    private MediaPickClient(Activity activity) {
        mActivity = activity;
        mRecyclerView = new RecyclerView(activity);
        mLayoutManager = new GridLayoutManager(activity, mStyle.columnCount);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, mStyle.gapWidth, mStyle.gapWidth);
            }
        });
    }

    @Override
    public void setPickMode(PickMode mode) {
        // Only single pick: a click hands the one media to the listener.
    }

    @Override
    public void setUISytle(UISytle style) {
        mStyle = style;
        mLayoutManager.setSpanCount(Math.max(1, style.columnCount));
        mRecyclerView.setBackgroundColor(style.gapColor);
    }

    @Override
    public void registerCell(Class<? extends BaseCellView> cellClass) {
        mCellClasses.add(cellClass);
    }

    @Override
    public void setListener(SampleEventListener listener) {
        mListener = listener;
    }

    @Override
    public void setDataSource(BaseDataSource dataSource) {
        mDataSource = dataSource;
        dataSource.addObsever(this::notifyDataChange);
        dataSource.fetch(mActivity);
    }

    @Override
    public View getView() {
        return mRecyclerView;
    }

    @Override
    public void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemChange(int position) {
        mAdapter.notifyItemChanged(position);
    }

    private List<? extends Media> data() {
        List<? extends Media> data = mDataSource == null ? null : mDataSource.getData();
        return data == null ? new ArrayList<Media>() : data;
    }

    private static Type mediaType(Class<?> cellClass) {
        Type type = cellClass.getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Media.class;
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final BaseCellView cell;

        Holder(View view, BaseCellView cell) {
            super(view);
            this.cell = cell;
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {

        @Override
        public int getItemViewType(int position) {
            Media media = data().get(position);
            for (int i = 0; i < mCellClasses.size(); i++) {
                Type type = mediaType(mCellClasses.get(i));
                if (type instanceof Class && ((Class<?>) type).isInstance(media)) {
                    return i;
                }
            }
            throw new IllegalStateException("no cell registered for " + media.getClass().getName());
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseCellView cell;
            try {
                cell = mCellClasses.get(viewType).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return new Holder(cell.onCreateView(mActivity), cell);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Media media = data().get(position);
            holder.cell.onBindView(media, false);
            holder.itemView.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (mListener != null && at != RecyclerView.NO_POSITION) {
                    mListener.onMediaClicked(data().get(at), at);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data().size();
        }
    }
}
