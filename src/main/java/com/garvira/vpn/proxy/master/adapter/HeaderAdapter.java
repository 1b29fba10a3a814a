/*
 * Base RecyclerView adapter that can show an optional header view above a flat list of items. View
 * type 0 is the header and view type 1 is content, so every data index is the adapter position
 * minus one when a header is set. Subclasses create and fill content holders; this class does the
 * offset math, wires item clicks, and makes the header span every column in grid and
 * staggered-grid layouts. setItems must be called before the RecyclerView asks for a count.
 */
package com.garvira.vpn.proxy.master.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

public abstract class HeaderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    private View        headerView;
    /**
     * Holds a copy made by toArray, so later changes to the list passed to setItems are not seen
     * until setItems is called again; getItemCount reads its length, so it must not be null.
     */
    private Object[]    items;

    public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position, T item);

    /**
     * With no header every row is content (type 1); with a header only position 0 is type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerView == null) {
            return 1;
        }
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Turns a holder's layout position into an index into items; with a header, layout position 3
     * maps to item 2.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (headerView != null) {
            position -= 1;
        }
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == 0) {
            return new HeaderViewHolder(headerView);
        }
        return createContentViewHolder(parent, viewType);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);

        if (type == 0) {
            return;
        }
        // The index and item are captured once here, so the click callback reports the values from
        // bind time, not from when the click happens.
        final int dataIndex = getDataPosition(holder);
        final Object item = items[dataIndex];
        bindItem(holder, dataIndex, (T) item);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(dataIndex, item);
                }
            });
        }
    }

    public void setItems(ArrayList<T> items) {
        this.items = items.toArray();
        notifyDataSetChanged();
    }

    public void setItem(T item, int position) {
        this.items[position] = item;
        // Converts the data index back to an adapter position; item 0 is redrawn at position 1
        // when a header is shown.
        notifyItemChanged(headerView != null ? position + 1 : position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The header spans the whole row of a grid
        RecyclerView.LayoutManager layoutMgr = recyclerView.getLayoutManager();
        if (layoutMgr instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutMgr;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes the whole span count, so it fills a full row, while each
                    // item takes a single cell.
                    return getItemViewType(position) == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The header spans all columns of a staggered grid
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            // Set on every attach rather than only for the header, because recycled holders can
            // move between header and content positions.
            params.setFullSpan(getItemViewType(holder.getLayoutPosition()) == 0);
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row on top of the item count.
        return headerView == null ? items.length : items.length + 1;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }
}
