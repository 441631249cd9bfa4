/*
 * Feeds a RecyclerView with lap strings, one row per list entry, each row labelled with the lap
 * title and its position. setListLap swaps the backing list without notifying, so the caller must
 * call notifyDataSetChanged itself.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import alradex.clockmaster.alarmclock.smartalarm.R;

public class ListLapAdapter extends RecyclerView.Adapter<ListLapAdapter.ViewHolder> {

    private final Context context;
    private List<String> mListLap;

    public ListLapAdapter(Context context, List<String> mListLap) {
        this.context = context;
        this.mListLap = mListLap;
    }

    public void setListLap(List<String> mListLap) {
        this.mListLap = mListLap;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return mListLap != null ? mListLap.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_lap, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ListLapAdapter.ViewHolder holder, int position) {
        // Row text is the title string, a space, the zero-based position, a colon and the entry,
        // so position 2 holding "00:05" reads as the title followed by " 2: 00:05".
        String text =  context.getString(R.string.title_lap) + " " + position + ": " + mListLap.get(position);
        holder.valueLap.setText(text);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView valueLap;

        ViewHolder(View rootView) {
            super(rootView);
            valueLap = rootView.findViewById(R.id.value_lap);
        }
    }
}
