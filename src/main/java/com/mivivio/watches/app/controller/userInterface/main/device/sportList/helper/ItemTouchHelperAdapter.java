/*
 * Receives drag moves and swipe dismissals from SimpleItemTouchHelperCallback, as adapter
 * positions.
 */
package com.mivivio.watches.app.controller.userInterface.main.device.sportList.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
