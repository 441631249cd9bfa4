/*
 * Presents an array of strings as checkable rows in a title-less dialog with a transparent window
 * background, in single-choice or multi-choice mode. checkedPositions holds the chosen indices.
 * Callers can pass in their own list with setCheckedPosition and read the same object back with
 * getCheckedPosition after the dialog closes. Rows are ticked from that list when bound, and a tap
 * updates both the checkbox and the list; in single mode the tap also closes the dialog.
 */
package alradex.clockmaster.alarmclock.smartalarm.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import alradex.clockmaster.alarmclock.smartalarm.R;

public class CustomCheckDialog extends Dialog {

    private RecyclerView recycler;
    private String[] items;
    private boolean single;

    /**
     * Every checkbox created by onCreateViewHolder; single mode uses it to clear all ticks before
     * setting the tapped one.
     */
    private List<CheckBox> cbs = new ArrayList<>();
    List<Integer> checkedPositions = new ArrayList<>();

    public CustomCheckDialog(@NonNull Context context, String[] items, boolean single) {
        super(context);
        // requestFeature must come before any content is set, which is why it precedes init and
        // its setContentView call.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        init(items, single);
    }

    public void init(String[] items, boolean single) {
        this.items = items;
        this.single = single;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_check_dialog, null);
        setContentView(view);
        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recycler.setAdapter(new Adapter());
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_check_dialog_recycler, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.setData(position);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView tv;
            CheckBox cb;

            Holder(View itemView) {
                super(itemView);
                tv = itemView.findViewById(R.id.tv);
                cb = itemView.findViewById(R.id.cb);
                cbs.add(cb);
            }

            public void setData(int position) {
                tv.setText(items[position]);
                cb.setTag(position);
                // A recycled holder may still show another row's check, so both states are set.
                cb.setChecked(checkedPositions.contains(position));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single mode keeps exactly one index: the list is emptied before this row
                        // is added, so a repeated tap on the same row still leaves one entry.
                        if (single) {
                            for (CheckBox cb : cbs) {
                                cb.setChecked(false);
                            }
                            cb.setChecked(true);
                            checkedPositions.clear();
                            checkedPositions.add(position);
                            dismiss();
                        } else {
                            if (cb.isChecked()) {
                                cb.setChecked(false);
                                // Integer.valueOf makes remove match by value; remove with a plain
                                // int would remove by index, so for position 2 it would delete the
                                // third entry rather than the entry 2.
                                checkedPositions.remove(Integer.valueOf(position));
                            } else {
                                cb.setChecked(true);
                                checkedPositions.add(position);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Stores the caller's list itself, so the dialog's taps write into it. Call this before rows
     * are bound, since setData reads the list to restore ticks.
     */
    public void setCheckedPosition(List<Integer> checkedPositions) {
        this.checkedPositions = checkedPositions;
    }

    public List<Integer> getCheckedPosition() {
        return checkedPositions;
    }

}
