package com.mivivio.watches.app.controller.userInterface.main.device.sportList.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;

/**
 * An implementation of {@link androidx.recyclerview.widget.ItemTouchHelper.Callback} that enables basic drag & drop and
 * swipe-to-dismiss. Long-press dragging is disabled.<br/>
 *
 * Expects the <code>RecyclerView.Adapter</code> to react to {@link ItemTouchHelperAdapter#onItemMove} and
 * {@link ItemTouchHelperAdapter#onItemDismiss} events.<br/>
 *
 * Implementation of the {@link ItemTouchHelper.Callback}.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public static final float ALPHA_FULL = 1.0F;

    /**
     * The adapter to notify of item move and dismissals.
     */
    private final ItemTouchHelperAdapter mAdapter;
    /**
     * Read once in the constructor; a later change to the stored preference is not seen by this
     * instance.
     */
    private String SDK;

    /**
     * Constructs a ItemTouchHelper.Callback that supports moving items via drag & drop and item swipe dismissals. To
     * start an item drag and drop operation call
     * {@link ItemTouchHelper#startDrag(RecyclerView.ViewHolder)}.
     *
     * @param adapter The listener that will be notified of item move or dismissals.
     */
    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
        SDK = SharedPreferencesUtil.get(App.getInstance().getApplicationContext() ,"SDK","").toString();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // Set movement flags based on the layout manager
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Grid cells have neighbours sideways as well, so all four directions are allowed.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Swipe flags are 0, so no swipe starts here even though isItemViewSwipeEnabled
            // returns true, and onSwiped is not reached through these flags.
            return makeMovementFlags(dragFlags, 0);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onMove(final RecyclerView recyclerView,
                          final RecyclerView.ViewHolder source,
                          final RecyclerView.ViewHolder target) {
        // The leading items are fixed for some SDKs and can't be a drop target
        if (SDK.equals("SDK_IWOWN")){
            // Positions 0 and 1 can never be a drop target.
            if(target.getAdapterPosition() <=1 )
                return false;

        }else if (SDK.equals("SDK_IDO")){
            // Positions 0 to 4 can never be a drop target.
            if(target.getAdapterPosition() <=4 )
                return false;
        }

        // Notify the adapter of the move
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Notify the adapter of the dismissal
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onChildDraw(Canvas c,
                            RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Fade out the view as it is swiped out of the parent's bounds
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades linearly with distance: width 400 and dX 100 give 0.75, reaching 0 at a
            // full-width swipe. Translation is set by hand because super is skipped.
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, drag or swipe, marks the holder selected; in the idle state the
        // holder may be null.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Resets the alpha that the swipe fade changed, since view holders are reused.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            // Tell the view holder it's time to restore the idle state
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
