/*
 * Single-method callback that hands over the view holder whose drag should start.
 */
package com.mivivio.watches.app.controller.userInterface.main.device.sportList.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
