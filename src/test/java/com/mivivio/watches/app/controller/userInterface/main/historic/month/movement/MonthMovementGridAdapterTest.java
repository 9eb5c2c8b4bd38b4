/*
 * Checks, under Robolectric, how many of a month-grid cell's four bar views the movement adapter
 * shows for a day's steps against that day's goal. Eight days sharing one goal of 10000 go through
 * updateData. Each day is bound to its own new view holder, and the count of its visible bars is
 * appended as one digit, so the final string lines up with the steps array.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic.month.movement;

import static org.junit.Assert.assertEquals;

import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.Goal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MonthMovementGridAdapterTest {

    /** A day's cell lights a bar for any activity, then one more at 35%, 65% and 100% of the goal in force. */
    @Test
    public void aDaysBarsFollowItsProgressTowardsItsGoal() {
        // The values sit just below and at 35%, 65% and 100% of 10000. So 3499 lights one bar and
        // 3500 two, 6499 two and 6500 three, 9999 three and 10000 four, while 25000 shows four
        // bars and no more.
        int[] steps = {0, 3499, 3500, 6499, 6500, 9999, 10000, 25000};
        String bars = "";
        ArrayList<Pair<ActivityDay, Goal>> days = new ArrayList<>();
        for (int s : steps)
            days.add(new Pair<>(new ActivityDay(new Date(), s, 100.0, 100.0), new Goal(new Date(), 10000, 800, 50000, null)));
        MonthMovementGridAdapter adapter = new MonthMovementGridAdapter(App.getInstance());
        adapter.updateData(days);
        for (int i = 0; i < steps.length; i++) {
            MonthMovementGridAdapter.ViewHolder cell = adapter.onCreateViewHolder(new FrameLayout(App.getInstance()), 0);
            adapter.onBindViewHolder(cell, i);
            int lit = 0;
            for (int id : new int[]{R.id.steps25V, R.id.steps50V, R.id.steps75V, R.id.steps100V})
                lit += cell.itemView.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
            bars += lit;
        }
        assertEquals("01223344", bars);
    }
}
