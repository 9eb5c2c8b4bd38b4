/*
 * Hosts the welcome screen. onCreate sets the start layout, hands its frame to the base class as
 * the fragment container, applies window and action-bar settings and flags itself as the main
 * activity. Every onResume then opens a new WelcomeFragment under a fixed tag.
 */
package com.mivivio.watches.app.controller.userInterface.welcome;

import android.os.Bundle;
import android.view.MenuItem;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseActivity;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout
        setContentView(R.layout.activity_start);

        // Initialize main layout
        setContainer(findViewById(R.id.startFL));

        // Window settings
        setWindowFullscreen(false);
        setWindowLayoutLimits(true);
        showActionBar(false);

        // Set the initial OptionsMenuIndex
        setInitIndex(1);

        // Set main Activity
        setMain(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each resume, not only on first creation, so returning here opens another new
        // fragment, and newInstance also replaces the fragment's static instance.
        openFragment(WelcomeFragment.newInstance(),"start_wellcome_fragment");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
