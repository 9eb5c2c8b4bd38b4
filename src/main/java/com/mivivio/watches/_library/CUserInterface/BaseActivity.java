/*
 * Hosts fragments inside one container view, whose id comes from setContainer. openFragment adds
 * the first fragment and replaces later ones, pushing each onto the back stack by default. Back
 * handling compares the stack depth with initIndex: at that depth it shows an exit prompt when
 * main is set, or pops twice when it is not; otherwise it does a normal back. The class also
 * toggles window flags, hides the soft keyboard and routes the home button to the same back logic.
 */
package com.mivivio.watches._library.CUserInterface;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.mivivio.watches.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * When true, pressing back at root depth asks before leaving; when false, back pops instead.
     */
    private boolean main = true;
    /**
     * Back stack depth treated as the root screen. The default of 1 matches a first fragment
     * opened with addToBackStack.
     */
    private int initIndex = 1;

    /**
     * Must be set before openFragment or onBackPressed, since its id hosts the fragments and it
     * anchors the Snackbar. A null value throws a NullPointerException, which the
     * IllegalStateException catch does not cover.
     */
    private View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View getContainer() {
        return container;
    }

    public void setContainer(View container) {
        this.container = container;
    }

    public void openFragmentWithTransaction(Fragment fragment, String tag) {
        openFragment(fragment, tag, true, true);
    }

    public void openFragment(Fragment fragment, String tag) {
        openFragment(fragment, tag, true, false);
    }

    public void openFragment(Fragment fragment, String tag, boolean addToBackStack, boolean useTransaction) {
        try {
            hideKeyboard();
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // With an empty back stack the fragment is added rather than replaced, and no
            // animation runs, so the first screen appears without a transition.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                transaction.add(container.getId(), fragment, tag);
            } else {
                if (useTransaction) {
                    transaction.setCustomAnimations(R.anim.enter,
                            R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                }
                transaction.replace(container.getId(), fragment, tag);
            }
            // The same tag names both the fragment and its back stack entry.
            if (addToBackStack) {
                transaction.addToBackStack(tag);
            }
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        if (getSupportFragmentManager().getBackStackEntryCount() == initIndex) {
            if(isMain()) {
                // finishAffinity in the action closes this activity and the ones below it in the
                // same task.
                final Snackbar snackbar = Snackbar.make(container, "¿Desea Salir?", Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                snackbar.setAction("Sí", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.finishAffinity(BaseActivity.this);
                    }
                }).show();
            }
            else{
                // Two calls: the first pops the root-depth entry, and the second acts on whatever
                // state remains, which with the default index of 1 is the activity's default back
                // action.
                super.onBackPressed();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void setWindowLayoutLimits(boolean status){
        int flags = getWindow().getAttributes().flags;
        // Inverted sense: status false adds FLAG_LAYOUT_NO_LIMITS and true clears it. The current
        // flags are checked first, so the window is touched only when the state actually changes.
        if (!status) {
            if ((flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            if ((flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0)
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void setWindowFullscreen(boolean status){
        int flags = getWindow().getAttributes().flags;
        // Unlike setWindowLayoutLimits, status true here turns the flag on.
        if (status) {
            if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void hideKeyboard(){
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no view has focus there is no window token, and nothing is hidden.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The home/up button goes through the same logic, including the exit prompt at root
            // depth.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    public void showActionBar(boolean status){
        ActionBar actionBar = getSupportActionBar();
        // The action bar is null when the theme provides none; the call is then ignored.
        if(actionBar!=null){
            if(status)
                actionBar.show();
            else
                actionBar.hide();
        }
    }

    public int getInitIndex() {
        return initIndex;
    }

    public void setInitIndex(int initIndex) {
        this.initIndex = initIndex;
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }
}
