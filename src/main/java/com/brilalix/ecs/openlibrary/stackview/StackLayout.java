package com.brilalix.ecs.openlibrary.stackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A stack of cards from an adapter. Collapsed (status 1), only the first card shows and stands for
 * the stack; expanded (status 0), every card shows, one under the other.
 */
public class StackLayout extends LinearLayout {
    public static final int STATUS_EXPANDED = 0;
    public static final int STATUS_COLLAPSED = 1;

    private Adapter<? extends ViewHolder> adapter;
    private int status = STATUS_COLLAPSED;

    public StackLayout(Context context) {
        this(context, null);
    }

    public StackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Adapter<? extends ViewHolder> getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter<? extends ViewHolder> adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.owner = this;
        }
        refresh();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        refresh();
    }

    public void expand() {
        setStatus(STATUS_EXPANDED);
    }

    public void collapse() {
        setStatus(STATUS_COLLAPSED);
    }

    /** Builds the cards again from the adapter. */
    public void refresh() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = status == STATUS_COLLAPSED ? Math.min(1, adapter.getItemCount()) : adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            addView(adapter.createAndBind(this, position));
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        StackLayout owner;

        /** The layout of a card; it is also the view type handed to onCreateViewHolder. */
        public abstract int getLayoutId(int viewType);

        public abstract VH onCreateViewHolder(android.view.ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (owner != null) {
                owner.refresh();
            }
        }

        final View createAndBind(StackLayout parent, int position) {
            VH holder = onCreateViewHolder(parent, getLayoutId(getItemViewType(position)));
            onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
