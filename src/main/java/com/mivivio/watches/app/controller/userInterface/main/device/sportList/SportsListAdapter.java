/*
 * Backs the sport list with one flat list, mItems, laid out as a header string, the selected
 * sports, a second header string, then the remaining supported sports; a row counts as a header
 * exactly when its item is a String. The second header's position marks the boundary between
 * sections, so every section check, move and save is computed from getHeader2Index. Tapping a
 * row's button moves the sport across that boundary, and dragging swaps neighbours, headers
 * included. Both paths check an SDK-specific limit on selected sports; SDK_IDO saves only when the
 * fragment calls saveSports, and other SDK values save after each move or drop.
 */
package com.mivivio.watches.app.controller.userInterface.main.device.sportList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.device.sportList.helper.ItemTouchHelperAdapter;
import com.mivivio.watches.app.controller.userInterface.main.device.sportList.helper.ItemTouchHelperViewHolder;
import com.mivivio.watches.app.controller.userInterface.main.device.sportList.helper.OnStartDragListener;
import com.mivivio.watches.app.model.Sport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class SportsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter {

    private static final String TAG = SportsListAdapter.class.getSimpleName();

    private static final int SPORT_TYPE = 0;
    private static final int HEADER_TYPE = 1;

    /**
     * Most sports allowed in the selected section: five for SDK_IWOWN, eight for any other SDK
     * value.
     */
    private static final int MAX_IWOWN_SPORTS_NUMBER = 5;
    private static final int MAX_IDO_SPORTS_NUMBER = 8;

    /**
     * Last list given at construction or saved; saveSports compares against it to decide whether
     * anything changed.
     */
    private ArrayList mSelectedSports;

    /**
     * Example with three selected sports: [header, A, B, C, header, D, E], where the second header
     * sits at index 4.
     */
    private final List<Object> mItems = new ArrayList<>();
    private final OnStartDragListener mDragStartListener;

    private Context mContext;
    private String SDK;

    private final int mUnselectedColor;
    private final int mSelectedColor;

    public SportsListAdapter(Context context, OnStartDragListener dragListener,
                             ArrayList<Sport> selectedSports, ArrayList<Sport> supportedSports) {
        mContext = context;
        SDK = SharedPreferencesUtil.get(context, "SDK","").toString();
        mDragStartListener = dragListener;
        String deviceSportsHeader = mContext.getString(R.string.TV_device_sports);
        String moreSportsHeader = mContext.getString(R.string.TV_more_sports);
        mItems.add(deviceSportsHeader);
        mItems.addAll(selectedSports);
        mSelectedSports = selectedSports;
        mItems.add(moreSportsHeader);
        mItems.addAll(supportedSports);
        // Row background colours handed to each ItemViewHolder, used by onItemSelected and
        // onItemClear.
        mSelectedColor = ContextCompat.getColor(mContext, R.color.greyLight);
        mUnselectedColor = ContextCompat.getColor(mContext, R.color.white);
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position) instanceof String ? HEADER_TYPE : SPORT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null for any view type other than the two defined ones.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case SPORT_TYPE:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_device_sport, parent, false);
                holder = new ItemViewHolder(itemView, mSelectedColor, mUnselectedColor);
                break;
            case HEADER_TYPE:
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_device_sport_header, parent, false);
                holder = new HeaderViewHolder(headerView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Object item = mItems.get(position);
        switch (holder.getItemViewType()) {

            case SPORT_TYPE:
                final Sport sport = (Sport) item;
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                // Rows above the second header belong to the selected section and get a delete
                // icon; rows below it get an add icon.
                Boolean inSelectedSection = position < getHeader2Index();
                // These sports get no add/remove button and no drag handle
                if ((SDK.equals("SDK_IWOWN") && sport.getSportId() == 1)||(SDK.equals("SDK_IDO") && (sport.getSportId() == 1||sport.getSportId() == 7||sport.getSportId() == 16||sport.getSportId() == 27))) {
                    itemViewHolder.add_removeIB.setVisibility(View.INVISIBLE);
                    itemViewHolder.dragIV.setVisibility(View.INVISIBLE);
                } else {
                    itemViewHolder.add_removeIB.setVisibility(View.VISIBLE);
                    if (inSelectedSection) {
                        itemViewHolder.add_removeIB.setImageResource(R.drawable.ic_round_delete);
                    } else {
                        itemViewHolder.add_removeIB.setImageResource(R.drawable.ic_round_add);
                    }
                    itemViewHolder.dragIV.setVisibility(View.VISIBLE);
                    itemViewHolder.add_removeIB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the live position at click time, because moves made after
                            // binding change where the row sits.
                            int fromPosition = itemViewHolder.getAdapterPosition();
                            int toPosition = getHeader2Index();
                            int MAX_SPORTS_NUMBER;
                            if (SDK.equals("SDK_IWOWN")) {
                                MAX_SPORTS_NUMBER = MAX_IWOWN_SPORTS_NUMBER;
                            } else {
                                MAX_SPORTS_NUMBER = MAX_IDO_SPORTS_NUMBER;
                            }
                            // A row below the boundary is being added, and toPosition - 1 is the
                            // count of selected sports. With SDK_IWOWN and five selected, the
                            // header sits at 6; since 6 - 1 >= 5, the limit message appears
                            // instead of the move.
                            if (fromPosition > toPosition && ((toPosition - 1) >= MAX_SPORTS_NUMBER)) {
                                AppDialog.showMessage(mContext, String.format(Locale.getDefault(),
                                        mContext.getString(R.string.TEXT_sports_limit), MAX_SPORTS_NUMBER));
                            } else {
                                // Because removal shifts the later items up, removing a sport
                                // (from < to) lands it first in the lower section, while adding
                                // one lands it last in the selected section.
                                moveItem(false, fromPosition, toPosition);
                            }
                        }
                    });
                    itemViewHolder.dragIV.setVisibility(View.VISIBLE);
                    itemViewHolder.dragIV.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Starts the drag on the first touch of the handle; returning false
                            // leaves the event unconsumed.
                            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                                mDragStartListener.onStartDrag(holder);
                            }
                            return false;
                        }
                    });
                }
                itemViewHolder.sportIV.setImageDrawable(ContextCompat.getDrawable(mContext, sport.getImage()));
                itemViewHolder.sportTV.setText(sport.getSportName());
                break;

            case HEADER_TYPE:
                String headerTitle = (String) item;
                ((HeaderViewHolder) holder).headerTV.setText(headerTitle);
                break;
        }
    }

    /**
     * Implementation of the {@link ItemTouchHelperAdapter} interface. Swaps the
     * dragged item with the item at the target position.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Each drag step swaps with the neighbouring item, which may be a header string; swapping
        // past the header is how a dragged sport changes section.
        moveItem(true, fromPosition, toPosition);
        return true;
    }

    /**
     * Only Sport items move; a header at fromPosition leaves the list untouched. With swap false
     * the item is removed and reinserted: for [h1, A, B, C, h2, D], moving A from 1 to 4 gives
     * [h1, B, C, h2, A, D], and moving D from 5 to 4 gives [h1, A, B, C, D, h2].
     */
    private void moveItem(boolean swap, int fromPosition, int toPosition) {
        Object item = mItems.get(fromPosition);
        if (item instanceof Sport){
            if (swap) {
                Collections.swap(mItems, fromPosition, toPosition);
            } else {
                Sport fromSport = (Sport) item;
                mItems.remove(fromPosition);
                mItems.add(toPosition, fromSport);
            }
            notifyItemMoved(fromPosition, toPosition);
            // Rebinds the moved row so its add or delete icon matches its new section.
            notifyItemChanged(toPosition);
            // Drag swaps are not saved here, since onItemClear handles the drop. Button moves save
            // at once, except for SDK_IDO, which waits for the fragment's save item.
            if (!swap && !SDK.equals("SDK_IDO")){
                saveSports();
            }
        }
    }

    /**
     * Collects the sports from index 1 up to the second header, in displayed order. Saving and
     * sending to the device happen only when this set of sports differs from the last saved one,
     * so a new order with the same members writes nothing.
     */
    public void saveSports(){
        ArrayList<Sport> selectedSports = new ArrayList<>();
        for (int i=1; i<getHeader2Index(); i++){
            selectedSports.add((Sport) mItems.get(i));
        }
        if(!listEqualsIgnoreOrderOrDuplicate(selectedSports, mSelectedSports)){
            mSelectedSports = selectedSports;
            AppDeviceManager.getInstance().saveSelectedSports(mSelectedSports);
            AppDeviceManager.getInstance().setSports(mSelectedSports, 10000);
        }
    }

    /**
     * Compares as sets through Sport's equals and hashCode, so [A, B] counts as equal to [B, A,
     * A].
     */
    private static <T> boolean listEqualsIgnoreOrderOrDuplicate(List<T> list1, List<T> list2) {
        return new HashSet<>(list1).equals(new HashSet<>(list2));
    }

    // Position of the second header, or 1 if there is none
    private int getHeader2Index(){
        // Scanning starts at 2 because index 0 holds the first header; with no selected sports the
        // second header sits at 1, which is the default.
        int index = 1;
        for(int i=2; i<mItems.size(); i++){
            Object item = mItems.get(i);
            if (item instanceof String){
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes whatever item is at position, a header included, with no section or limit check.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * View holder for a sport row that implements {@link ItemTouchHelperViewHolder}
     * and has a "handle" view that initiates a drag event when touched.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public ImageButton add_removeIB;
        public ImageView dragIV;
        public ImageView sportIV;
        public TextView sportTV;
        private int mSelectedColor;
        private int mUnselectedColor;

        public ItemViewHolder(View itemView, int selectedColor, int unselectedColor) {
            super(itemView);
            add_removeIB = itemView.findViewById(R.id.add_removeIB);
            sportIV= itemView.findViewById(R.id.sportIV);
            sportTV = itemView.findViewById(R.id.sportTV);
            dragIV =  itemView.findViewById(R.id.dragIV);
            mSelectedColor = selectedColor;
            mUnselectedColor = unselectedColor;
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(mSelectedColor);
        }

        @Override
        public void onItemClear() {
            // After the drop, a second-header index above MAX + 1 means more than MAX sports now
            // sit in the selected section.
            itemView.setBackgroundColor(mUnselectedColor);
            int MAX_SPORTS_NUMBER;
            if (SDK.equals("SDK_IWOWN")) {
                MAX_SPORTS_NUMBER = MAX_IWOWN_SPORTS_NUMBER;
            } else {
                MAX_SPORTS_NUMBER = MAX_IDO_SPORTS_NUMBER;
            }
            if (getHeader2Index() > MAX_SPORTS_NUMBER + 1) {
                // Passes a cancel listener that moves the row from its current position to the
                // second header's index, which puts a row from the selected section first in the
                // lower section.
                AppDialog.showMessage(mContext, String.format(Locale.getDefault(),
                        mContext.getString(R.string.TEXT_sports_limit), MAX_SPORTS_NUMBER), true,
                        new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        int fromPosition = getAdapterPosition();
                        int toPosition = getHeader2Index();
                        moveItem(false, fromPosition, toPosition);
                    }
                });
            } else {
                // Within the limit the drop is saved at once, except for SDK_IDO, which saves from
                // the fragment's menu.
                if (!SDK.equals("SDK_IDO")) {
                    saveSports();
                }
            }
        }
    }

    /**
     * Binds the title text for the two header strings in mItems.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView headerTV;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTV = itemView.findViewById(R.id.headerTV);
        }

    }
}
