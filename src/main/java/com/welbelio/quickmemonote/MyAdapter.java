/*
 * Draws each QuoteItem as a checkbox, a bold title and its memo, and keeps the set of checked item
 * ids. That id set is the only selection store. Checkbox taps and setSelectAll add or remove ids,
 * while MainActivity reads the set through getIds and empties it with clearIds. After each list
 * replacement, select-all and checkbox tap, the adapter calls its single listener so the host can
 * update its buttons. setListener must therefore run before any of these.
 */
package com.welbelio.quickmemonote;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welbelio.quickmemonote.database.AppDatabase;
import com.welbelio.quickmemonote.model.QuoteItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    private static int SHORT_SHOW_LENGTH = 50;

    /**
     * The holder keeps only the row's LinearLayout; its child views are rebuilt on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View mItemView;
        LinearLayout ll;

        MyViewHolder(@NonNull final View itemView) {
            super(itemView);
            this.mItemView = itemView;
            ll = itemView.findViewById(R.id.ll);
        }

    }

    Listerner listener;

    private Context context;
    private List<QuoteItem> mItemList;
    private AppDatabase gDb;
    /**
     * Ids of checked items. getIds returns this same set, so callers see and change it directly.
     * Ids stay here until unchecked or cleared, even after their item leaves the list.
     */
    private Set<Integer> ids;

    public MyAdapter(Context context) {
        this.context = context;
        this.gDb = AppDatabase.getInstance(context);
        this.ids = new HashSet<>();
    }

    public int getItems() {
        return mItemList.size();
    }
    /**
     * Stores the given list reference without copying it. The listener runs first and already sees
     * the new count through getItemCount; then every row is redrawn.
     */
    public void setItems(List<QuoteItem> listHabitItems){
        this.mItemList = listHabitItems;
        this.listener.onClick();
        notifyDataSetChanged();
    }

    /**
     * Needs a list from setItems first. Adds each listed id; ids that were already selected stay
     * once, since this is a set.
     */
    public void setSelectAll() {
        for(QuoteItem quoteItem : mItemList) {
            ids.add(quoteItem.getId());
        }
        notifyDataSetChanged();
        this.listener.onClick();
    }

    public void setListener(Listerner listener) {
        this.listener = listener;
    }

    public void clearIds() {
        ids.clear();
    }

    public Set<Integer> getIds() {
        return ids;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.habit_item_today_dynamic, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {

        final QuoteItem item = mItemList.get(position);

        // A recycled holder still holds the previous item's views, so they are removed before the
        // new checkbox and texts are added.
        myViewHolder.ll.removeAllViews();

        CheckBox checkBox = new CheckBox(context);

        // The check state comes from the id set, not from the view, so a recycled row shows the
        // right state for its new item.
        if (ids.contains(item.getId())) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener runs after the checkbox has toggled, so isChecked gives the
                // new state.
                if(((CheckBox) view).isChecked()) {
                    ids.add(item.getId());
                } else {
                    ids.remove(item.getId());
                    }
                listener.onClick();
                }
            });

        checkBox.setId(R.id.checkbox);
        myViewHolder.ll.addView(checkBox);

        TextView textView = new TextView(context);
        textView.setText(item.getTitle());
        textView.setTextSize(20);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.LEFT);
        myViewHolder.ll.addView(textView);

        TextView textView2 = new TextView(context);
        textView2.setText(item.getMemo());
        textView2.setTextSize(15);
        textView2.setTextColor(Color.BLACK);
        textView2.setTypeface(Typeface.DEFAULT_BOLD);
        textView2.setGravity(Gravity.LEFT);
        myViewHolder.ll.addView(textView2);
    }

    @Override
    public int getItemCount() {

        // Returns zero until the first setItems, so nothing is shown before data arrives.
        if (mItemList == null) {
            return 0;
        } else {
            return mItemList.size();
        }
    }

    /**
     * A single callback with no arguments; the host reads the adapter's state itself when it
     * fires.
     */
    interface Listerner {
        void onClick();
    }
}
