/*
 * Shows each schedule entry as a row of its title and date, and gives each row a popup menu to
 * edit or delete it. updateData copies the entries into the adapter's own list, which
 * onBindViewHolder reads. Delete asks for confirmation, removes the row from that list and calls
 * ScheduleFragment's shared instance to close the slot on the device and delete the record; edit
 * passes the entry to ScheduleFragment.editSchedule.
 */
package com.mivivio.watches.app.controller.userInterface.main.device.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.model.database.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ScheduleViewHolder> {
    private static final String TAG = ScheduleListAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * The adapter's own list, replaced as a whole by updateData and shortened by one on each
     * confirmed delete.
     */
    private List<Schedule> mSchedules;

    public ScheduleListAdapter(Context context) {
        mContext = context;
        mSchedules = new ArrayList<>();
    }



    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View scheduleView = inflater.inflate(R.layout.list_item_calendar_event, parent, false);
        ScheduleViewHolder viewHolder = new ScheduleViewHolder(scheduleView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, final int position) {
        final Schedule schedule = mSchedules.get(position);


        String eventDataStr = "";
        // The "title - " prefix is left out when the title is null or empty, so the row shows only
        // the date.
        if(schedule.getTitle() != null && !schedule.getTitle().isEmpty()) {
            eventDataStr = eventDataStr + schedule.getTitle() + " - ";
        }
        // Creando una instancia de SimpleDateFormat
        SimpleDateFormat sdf = new SimpleDateFormat("d/M/y HH:mm", Locale.getDefault());
        eventDataStr = eventDataStr + sdf.format(schedule.getDate());
        holder.eventTV.setText(eventDataStr);

        // Create pop up menu option
        holder.add_popMenuIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenuSkills = new PopupMenu(mContext, holder.add_popMenuIB);
                popupMenuSkills.getMenuInflater().inflate(R.menu.menu_edit_delete, popupMenuSkills.getMenu());
                popupMenuSkills.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        if (itemId == R.id.delete) {
                            AppDialog.showQueryMessage(mContext, null, mContext.getString(R.string.TEXT_delete_event),
                                    mContext.getString(R.string.B_accept), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // Delete Schedule
                                            int position = holder.getAdapterPosition();
                                            mSchedules.remove(position);
                                            notifyItemRemoved(position);
                                            // Rebinds the rows after the removed one so their
                                            // positions line up with the shortened list.
                                            notifyItemRangeChanged(position, mSchedules.size());
                                            // The entry captured at bind time is passed on, and
                                            // the fragment removes it from the device and the
                                            // store.
                                            ScheduleFragment.getInstance().deleteSchedule(schedule);
                                            AppDialog.hide();
                                        }
                                    }, mContext.getString(R.string.B_cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            AppDialog.hide();
                                        }
                                    });
                        } else if (itemId == R.id.edit) {
                            ScheduleFragment.getInstance().editSchedule(schedule);
                        }
                        return false;
                    }
                });
                popupMenuSkills.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSchedules.size();
    }

    /**
     * Copies the given entries into a new list, then rebinds every row.
     */
    public void updateData(List<Schedule> data) {
        mSchedules = new ArrayList<>();
        mSchedules.addAll(data);
        notifyDataSetChanged();
    }


    //-------------------------------------------
    // ScheduleViewHolder class
    //-------------------------------------------
    public class ScheduleViewHolder extends RecyclerView.ViewHolder {
        public ImageButton add_popMenuIB;
        public TextView eventTV;

        public ScheduleViewHolder(View view) {
            super(view);

            add_popMenuIB  = (ImageButton) view.findViewById(R.id.add_popMenuIB);
            eventTV = (TextView) view.findViewById(R.id.eventTV);
        }
    }
}
