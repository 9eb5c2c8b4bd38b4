/*
 * Shows the phone's launchable apps, minus those in the ignore and exclusion lists, as one row
 * each with icon, label and a switch. The switch starts checked unless the package is in the
 * shared block set. Toggling it adds the package to that set or removes it, then saves the whole
 * set through BlockList. The list is built once per view creation, so apps installed while the
 * screen is open appear only when the view is created again.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.mediatek.controller.tools.BlockList;
import com.mivivio.watches.mediatek.controller.tools.IgnoreList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The phone's apps, each with a switch for whether its notifications go to the watch. An app
 * switched off is kept in the BlockList, which AppNotificationListenerService reads; the apps that
 * never go to the watch (IgnoreList) are not listed.
 */
public class NotificationAppListFragment extends MainBaseFragment {

    /**
     * One fragment object is shared for the whole process, so its title is set only once, when it
     * is first created.
     */
    private static NotificationAppListFragment instance;

    public static NotificationAppListFragment getInstance() {
        if (instance == null) {
            instance = new NotificationAppListFragment();
            instance.setTitle(App.getInstance().getString(R.string.TITLE_notification));
        }
        return instance;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_app_list, container, false);
        final PackageManager packageManager = getActivity().getPackageManager();
        final HashSet<CharSequence> blockList = BlockList.getInstance().getBlockList();
        // Packages in this set are left out of the list entirely, not shown with a switch turned
        // off.
        HashSet<String> hidden = IgnoreList.getInstance().getIgnoreList();
        hidden.addAll(IgnoreList.getInstance().getExclusionList());

        // The apps the user can open, one entry per package, by name
        HashMap<String, ApplicationInfo> apps = new HashMap<>();
        // A package with several launcher activities still gets one row, because the map keeps one
        // entry per package name.
        for (ResolveInfo info : packageManager.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            if (!hidden.contains(info.activityInfo.packageName))
                apps.put(info.activityInfo.packageName, info.activityInfo.applicationInfo);
        }
        List<ApplicationInfo> list = new ArrayList<>(apps.values());
        // Rows are ordered by each app's display label, not by package name.
        Collections.sort(list, new ApplicationInfo.DisplayNameComparator(packageManager));

        ((ListView) view.findViewById(R.id.appsLV)).setAdapter(new ArrayAdapter<ApplicationInfo>(getActivity(), R.layout.list_line_notification_app, list) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // A recycled row keeps its views, so only rows that are new need inflating.
                if (row == null)
                    row = inflater.inflate(R.layout.list_line_notification_app, parent, false);
                final ApplicationInfo app = getItem(position);
                ((ImageView) row.findViewById(R.id.iconIV)).setImageDrawable(app.loadIcon(packageManager));
                ((TextView) row.findViewById(R.id.nameTV)).setText(app.loadLabel(packageManager));
                Switch sendS = row.findViewById(R.id.sendS);
                // The recycled row's listener goes first, so setting the state saves nothing.
                sendS.setOnCheckedChangeListener(null);
                // A package that is absent from the block set is shown as sent to the watch.
                sendS.setChecked(!blockList.contains(app.packageName));
                // This listener captures the row's current app, so a later toggle changes that app
                // and not the one the row showed before recycling.
                sendS.setOnCheckedChangeListener((button, isChecked) -> {
                    if (isChecked)
                        blockList.remove(app.packageName);
                    else
                        blockList.add(app.packageName);
                    // The whole set is saved on every toggle, so the stored list always matches
                    // the switches.
                    BlockList.getInstance().saveBlockList(blockList);
                });
                return row;
            }
        });
        return view;
    }
}
