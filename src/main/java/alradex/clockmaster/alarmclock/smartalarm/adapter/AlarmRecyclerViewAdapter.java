/*
 * Binds a list of alarm and calendar events to rows showing a time range, title, repeat text, type
 * icon and an on/off switch. Each row holder reads its event from the shared list by adapter
 * position. Tapping an alarm opens the edit screen with the event attached, while calendar events
 * only get a toast. Flipping an alarm's switch updates the bean, the database row and the
 * scheduled alarm through AlarmUtil, then notifies the optional listener and rebinds the row. When
 * type is 1, a row also shows a date header whenever its formatted next-start date differs from
 * the previous row's.
 */
package alradex.clockmaster.alarmclock.smartalarm.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.activity.AlarmEditActivity;
import alradex.clockmaster.alarmclock.smartalarm.activity.MainActivity;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.bean.AlarmEventBean;
import alradex.clockmaster.alarmclock.smartalarm.bean.BaseEventBean;
import alradex.clockmaster.alarmclock.smartalarm.bean.CalendarEventBean;
import alradex.clockmaster.alarmclock.smartalarm.db.EventListHelper;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmConstants;
import alradex.clockmaster.alarmclock.smartalarm.utils.AlarmUtil;
import alradex.clockmaster.alarmclock.smartalarm.utils.ScreenUtil;

public class AlarmRecyclerViewAdapter extends RecyclerView.Adapter<AlarmRecyclerViewAdapter.ViewHolder> {
    private List<BaseEventBean> list;
    private Context mContext;
    /**
     * Fixed at construction; only the value 1 turns on date headers, and any other value hides
     * them.
     */
    private final int type;
    /**
     * Optional and may stay null; every call site checks it first.
     */
    private ItemCheckChangeListener listener;

    public AlarmRecyclerViewAdapter(Context mContext, List<BaseEventBean> list,int type) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
    }

    public void setListener(ItemCheckChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_recycler,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Clicks and switch changes are wired once per holder in the constructor. Because holders are
     * reused for different positions, each handler looks up its current item through
     * getAdapterPosition.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        View clContent;
        TextView time;
        TextView repeat;
        ImageView typeIcon;
        SwitchCompat switchCompat;
        TextView day;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_item_title);
            clContent = itemView.findViewById(R.id.cl_item_content);
            time = itemView.findViewById(R.id.tv_item_time);
            repeat = itemView.findViewById(R.id.tv_item_repeat);
            typeIcon = itemView.findViewById(R.id.iv_item_type);
            switchCompat = itemView.findViewById(R.id.sc_item_alarm);
            day = itemView.findViewById(R.id.tv_item_day);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION (-1) while a layout is pending or
                    // after the item is removed; the upper bound guards against the list having
                    // shrunk.
                    if (position > -1 && position < list.size()) {
                        BaseEventBean eventBean = list.get(position);
                        if (eventBean instanceof AlarmEventBean) {
                            // 编辑闹钟 EDIT
                            MainActivity.showInterstitialOnEdit = true;
                            Intent intent = new Intent(mContext, AlarmEditActivity.class);
                            // The bean travels under the "eventBean" extra, so its class must be
                            // Serializable or Parcelable.
                            intent.putExtra("eventBean",eventBean);
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "Temporarily do not support modifying system schedule.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int position = getAdapterPosition();
                    if (position > -1 && position < list.size()) {
                        BaseEventBean eventBean = list.get(position);

                        // Binding calls setChecked, which fires this listener whenever a recycled
                        // switch changes state. When the switch already matches the bean, nothing
                        // is written or rescheduled; only the listener is told.
                        if (isChecked == eventBean.isOn()){
                            if (listener != null) listener.onCheckChange();
                            return;
                        }

                        if (eventBean instanceof AlarmEventBean) {
                            AlarmEventBean alarmEventBean = (AlarmEventBean)eventBean;
                            // The bean, the database row and the scheduled alarm are updated in
                            // that order. Starting an alarm uses the whole bean, while cancelling
                            // uses only its id narrowed to int.
                            alarmEventBean.setOnOff(isChecked);
                            EventListHelper.getInstance(mContext).updateEventBeanOnOff(isChecked, eventBean.getId());
                            if (isChecked) {
                                AlarmUtil.startAlarmClock(eventBean);
                            } else {
                                AlarmUtil.cancelAlarmClock((int) eventBean.getId());
                            }
                        } else {
                            Toast.makeText(mContext,"Temporarily do not support modifying system schedule.",Toast.LENGTH_SHORT).show();
                        }

                        if (listener != null) listener.onCheckChange();
                        // Rebinding refreshes the alpha and the switch from the bean. For an alarm
                        // the bean now matches isChecked; for a calendar event the unchanged bean
                        // resets the switch.
                        notifyItemChanged(position);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {

        }

        public void setData(int position) {
            BaseEventBean eventBean = list.get(position);
            // Events that are switched off are dimmed to half opacity.
            if (eventBean.isOn()) {
                clContent.setAlpha(1);
            } else {
                clContent.setAlpha(0.5f);
            }

            if (type == 1) {
                // The first row always gets a header. If formatting fails, the header is hidden so
                // that a recycled row does not keep stale text.
                if (position == 0) {
                    try {
                        SimpleDateFormat dateFormat = (SimpleDateFormat) AlarmConstants.dateFormat;
                        String lastClock = dateFormat.format(new Date(eventBean.getNextStartTime()));
                        day.setVisibility(View.VISIBLE);
                        day.setText(lastClock);
                    } catch (Exception e) {
                        day.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    SimpleDateFormat dateFormat = (SimpleDateFormat) AlarmConstants.dateFormat;
                    // For example, rows whose next starts format as A, A, B get headers only on
                    // rows 0 and 2, so consecutive items sharing a date appear under one header.
                    String lastClockString = dateFormat.format(new Date(list.get(position - 1).getNextStartTime()));
                    String nowClockString = dateFormat.format(new Date(eventBean.getNextStartTime()));
                    if (lastClockString.equals(nowClockString)) {
                        day.setVisibility(View.GONE);
                    } else {
                        day.setVisibility(View.VISIBLE);
                        day.setText(nowClockString);
                    }
                }
            } else {
                day.setVisibility(View.GONE);
            }

            switch (eventBean.getType()){
                // -1 shares the schedule icon, and any type not listed here falls through to the
                // customize icon.
                case -1:
                case AlarmConstants.TYPE_SCHEDULE: {
                    typeIcon.setImageResource(R.drawable.schedule_small_btn);
                } break;
                case AlarmConstants.TYPE_GET_UP: {
                    typeIcon.setImageResource(R.drawable.getup_small_btn);
                } break;
                case AlarmConstants.TYPE_HEALTHY_SLEEP: {
                    typeIcon.setImageResource(R.drawable.healthsleep_small_btn);
                } break;
                case AlarmConstants.TYPE_EXERCISE: {
                    typeIcon.setImageResource(R.drawable.exercises_small_btn);
                } break;
                case AlarmConstants.TYPE_GREETING: {
                    typeIcon.setImageResource(R.drawable.greeting_small_btn);
                } break;
                default: {
                    typeIcon.setImageResource(R.drawable.customize_small_btn);
                } break;
            }

            title.setText(eventBean.getTitle());
            SpannableStringBuilder startTime = new SpannableStringBuilder();
            startTime.append(AlarmApplication.getTimeFormat().format(new Date(eventBean.getNextStartTime())));
            // In 12-hour mode the last three characters of the formatted text are shrunk to 10dp;
            // for a text of length 8, the span covers indices 5 to 8. The span is set right after
            // each append so that length() ends at the piece just added.
            if (!AlarmApplication.isUseFormat24()) {
                startTime.setSpan(new AbsoluteSizeSpan(ScreenUtil.dp2px(mContext,10)),startTime.length() - 3,startTime.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // An end time of 0 means there is no range. Otherwise " - " and the end time are
            // appended, and their tail gets the same span.
            if (eventBean.getEndTime() != 0) {
                startTime.append(" - " + AlarmApplication.getTimeFormat().format(new Date(eventBean.getEndTime())));
                if (!AlarmApplication.isUseFormat24()) {
                    startTime.setSpan(new AbsoluteSizeSpan(ScreenUtil.dp2px(mContext,10)),startTime.length() - 3,startTime.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            time.setText(startTime);

            // Only alarm rows show the switch and repeat text; calendar rows hide the switch and
            // clear the repeat text.
            if (eventBean instanceof AlarmEventBean){
                switchCompat.setChecked(eventBean.isOn());
                switchCompat.setVisibility(View.VISIBLE);
                repeat.setText(((AlarmEventBean)eventBean).getRepeat());
            }else if (eventBean instanceof CalendarEventBean){
                switchCompat.setVisibility(View.GONE);
                repeat.setText("");
            }
        }
    }

    /**
     * Called after every switch change that reaches a valid position, including the case where the
     * switch already matched the bean.
     */
    public interface ItemCheckChangeListener{
        void onCheckChange();
    }

}
