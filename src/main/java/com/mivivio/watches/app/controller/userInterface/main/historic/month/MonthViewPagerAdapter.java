/*
 * Supplies the two child pages of the month history pager, movement at index 0 and training at
 * index 1, from a list filled once by updateFragments. instantiateItem writes back the fragment
 * the FragmentManager actually attaches, so getItem and ScrollList reach the live page even after
 * a restore. setPrimaryItem keeps the shown page in currentFragment. finishUpdate logs and
 * swallows a NullPointerException from the base class instead of letting it propagate.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic.month;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mivivio.watches._library.CUserInterface.BaseFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.movement.MovementChildFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.training.TrainingChildFragment;

import java.util.ArrayList;

public class MonthViewPagerAdapter extends FragmentPagerAdapter {

    public static final String TAG = MonthViewPagerAdapter.class.getSimpleName();
    /**
     * Index order matches the page constants in HistoricMonthFragment.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    private BaseFragment currentFragment;

    public MonthViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Builds both pages on the first call; later calls keep the pages shown. Until the first call
     * the list is empty, so getCount is 0.
     */
    public void updateFragments(HistoricMonthFragment fragment) {
        if (fragments.isEmpty()) {
            fragments.add(MovementChildFragment.newInstance(this, fragment));
            fragments.add(TrainingChildFragment.newInstance(this));
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    // Records the fragment actually shown at each position, which may be one restored by the manager
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        fragments.set(position, (BaseFragment) item);
        return item;
    }

    // Keeps track of the fragment currently shown as the primary page
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (getCurrentFragment() != object) {
            currentFragment = ((BaseFragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    public BaseFragment getCurrentFragment(){
        return currentFragment;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try{
            super.finishUpdate(container);
        }catch (NullPointerException nullPointerException){
            Log.w("EXCEPTION", "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    /* **********************************************************************************************
     * PUBLIC METHODS
     ********************************************************************************************** */

    public void ScrollList(int page, int position, int offset){
        // Forwards a scroll request to the list of the given page. The fixed indexes 0 and 1 match
        // PAGE_MOVEMENT and PAGE_TRAINING, and any other page value does nothing.
        switch (page){
            case HistoricMonthFragment.PAGE_MOVEMENT:
                MovementChildFragment movementChildFragment = (MovementChildFragment)getItem(0);
                movementChildFragment.scrollList(position,offset);
                break;
            case HistoricMonthFragment.PAGE_TRAINING:
                TrainingChildFragment trainingChildFragment = (TrainingChildFragment)getItem(1);
                trainingChildFragment.scrollList(position,offset);

                break;
        }
    }
}
