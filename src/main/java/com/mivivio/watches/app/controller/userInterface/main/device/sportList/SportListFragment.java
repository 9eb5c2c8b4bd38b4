/*
 * Shows the device's sports as one reorderable list, with the sports currently selected on the
 * watch above the other supported ones. When the view is created it takes both lists from
 * AppDeviceManager, drops every selected sport from the supported list, and hands both lists to a
 * SportsListAdapter. It then attaches an ItemTouchHelper, and the adapter starts drags on it
 * through onStartDrag. The stored SDK value decides when changes are saved: for SDK_IDO a save
 * menu item writes the list and goes back, while for other values the adapter saves changes
 * itself.
 */
package com.mivivio.watches.app.controller.userInterface.main.device.sportList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.controller.userInterface.main.device.sportList.helper.OnStartDragListener;
import com.mivivio.watches.app.controller.userInterface.main.device.sportList.helper.SimpleItemTouchHelperCallback;
import com.mivivio.watches.app.model.Sport;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Objects;

public class SportListFragment extends MainBaseFragment implements OnStartDragListener {

    private static final String TAG = SportListFragment.class.getSimpleName();
    /**
     * Read from shared preferences in onCreate with an empty-string default, so it is non-null
     * when the menu and item handlers compare it.
     */
    private String SDK;

    public SportListFragment() {
        // Required empty public constructor
    }

    // Shared singleton instance
    private static SportListFragment instance;
    /**
     * Lazily creates one shared fragment and sets its title only on that first creation; later
     * calls return the same object.
     */
    public static SportListFragment getInstance() {
        if (instance == null) {
            instance = new SportListFragment();
            instance.setTitle(App.getInstance().getString(R.string.TITLE_sport_list));
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDK = SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "SDK","").toString();
        // Only SDK_IDO gets an options menu, and with it the save item; for other SDK values there
        // is no explicit save step here.
        setHasOptionsMenu(SDK.equals("SDK_IDO"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sport_list, container, false);
    }

    /**
     * Created in onViewCreated; onStartDrag relies on it, so drags can only begin once the view
     * exists.
     */
    private ItemTouchHelper mItemTouchHelper;

    private SportsListAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<Sport> selectedSports = AppDeviceManager.getInstance().getSelectedSports();
        ArrayList<Sport> supportedSports = AppDeviceManager.getInstance().getSupportedSports();

        // Removes from the supported list each sport that is already selected, matched by
        // Sport.equals, so no sport appears in both sections.
        ListIterator<Sport> iter = selectedSports.listIterator();
        while(iter.hasNext()){
            Sport s = iter.next();
            if (supportedSports.contains(s)){
                supportedSports.remove(s);
            }
        }
        adapter = new SportsListAdapter(getActivity(), this, selectedSports, supportedSports);

        RecyclerView recyclerView = view.findViewById(R.id.sportsRV);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The helper is built on a callback given the adapter; attaching it to the RecyclerView
        // enables the dragging that onStartDrag begins.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter when a row's drag handle is first touched; hands that row's holder
        // to the touch helper.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (SDK.equals("SDK_IDO")) {
            inflater.inflate(R.menu.menu_save, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.saveI) {
            // adapter is null until onViewCreated runs, so a tap before then saves nothing, yet
            // the item is still reported as handled.
            if (adapter != null && SDK.equals("SDK_IDO")) {
                adapter.saveSports();
                // Saves before leaving the screen; requireNonNull throws if the fragment is no
                // longer attached to an activity.
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
