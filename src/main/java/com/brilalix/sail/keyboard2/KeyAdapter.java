/*
 * Binds a list of key labels into a RecyclerView, one item view per label inflated from
 * fio_item_keyboard with a text view and a delete area. The last item hides its text and shows the
 * delete area instead. Each binding puts an accessibility delegate on the item view that reports
 * the bound label as its content description. Clicks are passed by adapter position to the
 * listener given to setListener, so that listener must be set before any item can be tapped.
 */
package com.brilalix.sail.keyboard2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import com.telletro.boc.authapp.R;

import java.util.List;

public class KeyAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    /**
     * Raw list whose elements bindKey casts to String, so every element must be a String or
     * binding throws ClassCastException.
     */
    public List keys;
    /**
     * Stays null until setListener runs, and the item click handler calls it directly.
     */
    public OnKeyClickListener listener;

    public KeyAdapter(Context context, List keys){
        inflater = LayoutInflater.from(context);
        this.keys = keys;
    }


    @Override
    public int getItemCount() {
        return keys.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns KeyViewHolder.
        KeyViewHolder keyViewHolder = (KeyViewHolder) holder;
        bindKey(keyViewHolder, position);
    }

    public void bindKey(KeyViewHolder holder, final int position) {
        final String key = (String) keys.get(position);
        holder.keyText.setText(key);

        // Only the final position becomes the delete key: with 12 labels, position 11 shows
        // deleteLayout and hides its text.
        if (position == keys.size() - 1) {
            holder.keyText.setVisibility(View.GONE);
            holder.deleteLayout.setVisibility(View.VISIBLE);
        }

        // A new delegate is set on every bind and captures this binding's key, so a recycled item
        // view reports its current label rather than the previous one.
        ViewCompat.setAccessibilityDelegate(holder.itemView, new AccessibilityDelegateCompat() {
            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                // Only focus events are given the label; other event types pass through unchanged.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED || event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
                    event.setContentDescription(key);
                }
                super.sendAccessibilityEventUnchecked(host, event);
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Provide the key label as contentDescription to Accessibility services
                info.setContentDescription(key);
                // Clearing the text leaves the label only in the content description set just
                // above.
                info.setText(null);
            }

            @Override
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                // Provide the key label as contentDescription to Accessibility services
                event.setContentDescription(key);
                // Returning true without calling super marks the event as fully populated, so it
                // carries only the key label.
                return true;
            }
        });
    }



    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        final View view = inflater.inflate(R.layout.fio_item_keyboard, parent, false);
        return new KeyViewHolder(view);
    }

    public class KeyViewHolder extends RecyclerView.ViewHolder {
        public TextView keyText;
        public RelativeLayout deleteLayout;
        public KeyViewHolder(View itemView) {
            super(itemView);
            keyText = itemView.findViewById(R.id.tv_key);
            deleteLayout = itemView.findViewById(R.id.rltDelete);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition yields RecyclerView.NO_POSITION when the item has no
                    // current position, and that value is passed to the listener unchanged.
                    listener.onKeyClick(getAdapterPosition());
                }
            });

        }
    }

    public void setListener(OnKeyClickListener listener) {
        this.listener = listener;
    }

    public interface OnKeyClickListener{
        void onKeyClick(int position);
    }

}
