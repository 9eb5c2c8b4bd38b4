/*
 * Hooks that the touch callback calls on a row when a drag or swipe starts and ends.
 */
package com.mivivio.watches.app.controller.userInterface.main.device.sportList.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
