/*
 * Builds the More menu screen, whose rows open the tutorial playlists, FAQ categories, support
 * tickets and version screens through MainActivity.openFragment, or hand the legal notice URL to
 * whatever app handles ACTION_VIEW. Below the menu, serverTV and serverPB report the background
 * download sync. updateUI fills them from the stored last sync time and AppManager's syncing flag,
 * while broadcastReceiver replaces the text with the current phase and count as progress
 * broadcasts arrive. The receiver is registered only between onResume and onPause. updateUI runs
 * on each resume so the screen catches up on anything sent while it was paused.
 */
package com.mivivio.watches.app.controller.userInterface.main.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.controller.userInterface.main.more.tutorial.TutorialListsFragment;
import com.mivivio.watches.app.controller.userInterface.main.support.faq.SupportCategoryFragment;
import com.mivivio.watches.app.controller.userInterface.main.support.myTickets.SupportFragment;

public class MoreFragment extends MainBaseFragment {

    View view;

    private LinearLayout tutorialLL;
    private LinearLayout faqLL;
    private LinearLayout ticketLL;
    private LinearLayout legalNoticesLL;
    private LinearLayout versionLL;
    /**
     * Shows either the last sync date or, during a sync, the phase being downloaded with its
     * progress count.
     */
    private TextView serverTV;
    /**
     * Visible while a download sync runs; its progress is the percentage computed in the receiver.
     */
    private ProgressBar serverPB;

    // Create new fragment instance
    public static MoreFragment newInstance() {
        MoreFragment newMoreFragment = new MoreFragment();
        newMoreFragment.setTitle(App.getInstance().getString(R.string.TITLE_more));
        return newMoreFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_more, container, false);

        tutorialLL = (LinearLayout) view.findViewById(R.id.tutorialLL);
        tutorialLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).openFragment(TutorialListsFragment.newInstance(), null);
            }
        });

        faqLL = (LinearLayout) view.findViewById(R.id.faqLL);
        faqLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).openFragment(SupportCategoryFragment.newInstance(), null);
            }
        });

        ticketLL = (LinearLayout) view.findViewById(R.id.ticketLL);
        ticketLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).openFragment(SupportFragment.newInstance(), null);
            }
        });

        legalNoticesLL = (LinearLayout) view.findViewById(R.id.legalNoticesLL);
        legalNoticesLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The URL comes from a string resource and is opened outside the app by whichever
                // activity resolves ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.URL_aviso_legal)));
                startActivity(browserIntent);
            }
        });

        versionLL = (LinearLayout) view.findViewById(R.id.versionLL);
        versionLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).openFragment(VersionFragment.newInstance(), "main_support_version_fragment");
            }
        });

        serverTV = view.findViewById(R.id.serverTV);
        serverPB = view.findViewById(R.id.serverPB);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause so broadcasts only reach serverTV and serverPB
        // while the fragment is resumed; unregistering a receiver that was never registered
        // throws, so the two calls must stay matched.
        getActivity().registerReceiver(broadcastReceiver, receiverIntentFilter());
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(broadcastReceiver);
    }

    // -------------------------------------------------------------------------------//
    // FUNCTIONS
    // -------------------------------------------------------------------------------//
    private void updateUI() {

        // Falls back to an empty string when no sync time was stored, so the formatted label then
        // shows no date.
        String lastSync = (String) SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "last_sync_get", "");
        serverTV.setText(String.format(App.getInstance().getApplicationContext().getString(R.string.TV_last_sync_date), lastSync));

        // The bar is shown only while AppManager reports a running sync, which is how it gets
        // hidden again after the end broadcast calls this method.
        if(AppManager.getInstance().isSyncingGetProcess())
            serverPB.setVisibility(View.VISIBLE);
        else
            serverPB.setVisibility(View.GONE);
    }

    // -------------------------------------------------------------------------------//
    // RECEIVER
    // -------------------------------------------------------------------------------//
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action is ignored, and actions other than the two in receiverIntentFilter
            // fall through the switch without effect.
            if (intent.getAction() != null) {

                switch (intent.getAction()) {
                    case "com.mivivio.watches.ACTION_SYNC_GET_PROGRESS":
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            int syncGetProgress = extras.getInt("syncGetProgress");
                            int syncGetTotal = extras.getInt("syncGetTotal");
                            // The phase arrives as a serialized enum; if it is missing, the whole
                            // update is skipped and the previous text and bar stay as they were.
                            AppManager.SyncingGetPhase syncGetPhase = (AppManager.SyncingGetPhase) extras.getSerializable("syncGetPhase");

                            if (syncGetPhase != null) {

                                // Integer percentage, truncated: 5 of 12 gives 500 / 12 = 41. A
                                // zero total would divide by zero, so the bar is set to 1 instead.
                                int percent = syncGetTotal == 0 ? 1 : syncGetProgress * 100 / syncGetTotal;
                                serverPB.setProgress(percent);
                                serverPB.setVisibility(View.VISIBLE);

                                // Each listed phase formats its own string with progress and
                                // total, such as 3 and 10; a phase with no case leaves this empty,
                                // which blanks serverTV.
                                String phase = "";
                                switch (syncGetPhase) {
                                    case GetPhaseActivity:
                                        phase = String.format(App.getInstance().getApplicationContext().getString(R.string.TV_downloading_activity), syncGetProgress, syncGetTotal);
                                        break;
                                    case GetPhaseSleep:
                                        phase = String.format(App.getInstance().getApplicationContext().getString(R.string.TV_downloading_sleep), syncGetProgress, syncGetTotal);
                                        break;
                                    case GetPhaseCardio:
                                        phase = String.format(App.getInstance().getApplicationContext().getString(R.string.TV_downloading_cardio), syncGetProgress, syncGetTotal);
                                        break;
                                    case GetPhaseFatigue:
                                        phase = String.format(App.getInstance().getApplicationContext().getString(R.string.TV_downloading_fatigue), syncGetProgress, syncGetTotal);
                                        break;
                                    case GetPhaseECG:
                                        phase = String.format(App.getInstance().getApplicationContext().getString(R.string.TV_downloading_ecg), syncGetProgress, syncGetTotal);
                                        break;
                                    case GetPhaseSport:
                                        phase = String.format(App.getInstance().getApplicationContext().getString(R.string.TV_downloading_sport), syncGetProgress, syncGetTotal);
                                        break;
                                    case GetPhaseGoal:
                                        phase = String.format(App.getInstance().getApplicationContext().getString(R.string.TV_downloading_goal), syncGetProgress, syncGetTotal);
                                        break;
                                    case GetPhaseUpdatedSport:
                                        phase = String.format(App.getInstance().getApplicationContext().getString(R.string.TV_downloading_sport_updates), syncGetProgress, syncGetTotal);
                                        break;
                                    default:
                                        break;
                                }
                                serverTV.setText(phase);
                            }
                        }
                        break;
                    // When the sync ends, updateUI swaps the phase text back to the stored last
                    // sync date and hides the bar if AppManager no longer reports syncing.
                    case "com.mivivio.watches.ACTION_SYNC_GET_END":
                        updateUI();
                        break;
                }
            }
        }
    };

    /**
     * Built fresh on each resume; it lists exactly the two actions the receiver's switch handles.
     */
    private static IntentFilter receiverIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivivio.watches.ACTION_SYNC_GET_PROGRESS");
        intentFilter.addAction("com.mivivio.watches.ACTION_SYNC_GET_END");
        return intentFilter;
    }
}
