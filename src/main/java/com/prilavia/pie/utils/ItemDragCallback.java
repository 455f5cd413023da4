/*
 * Adapts ItemTouchHelper drag events to an ItemDraggableAdapter: selecting a holder for drag
 * reports the start, each accepted move reports moving, and clearView reports the end. Swiping is
 * off, and since long-press dragging is disabled here, a drag begins only when other code calls
 * ItemTouchHelper.startDrag.
 */
package com.prilavia.pie.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.prilavia.pie.view.adapter.ItemDraggableAdapter;

/**
 * 拖动排序的 ItemTouchHelper 回调：长按拖动，四个方向都可移动，不支持滑动删除；
 * 拖动的开始、移动、结束交给 ItemDraggableAdapter。
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    private final ItemDraggableAdapter mAdapter;
    /**
     * Fraction of the item's size it must be dragged over another item before a move is
     * considered; setMoveThreshold changes it.
     */
    private float mMoveThreshold = 0.1f;

    public ItemDragCallback(ItemDraggableAdapter adapter) {
        mAdapter = adapter;
    }

    public void setMoveThreshold(float moveThreshold) {
        mMoveThreshold = moveThreshold;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only drag selection is forwarded; on release ItemTouchHelper passes a null holder with
        // the idle state, and the end is handled in clearView instead.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            mAdapter.onItemDragStart(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Moves are allowed only between items of the same view type; returning false keeps
        // ItemTouchHelper from calling onMoved for that target.
        return source.getItemViewType() == target.getItemViewType();
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder source, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, source, fromPos, target, toPos, x, y);
        // Nothing in this class reorders data, since onMove only approves the move, so the adapter
        // must update its list and notify the view itself.
        mAdapter.onItemDragMoving(source, target);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // ItemTouchHelper calls this after a drop or a cancel once the item view is reset, so it
        // marks the end of every drag.
        mAdapter.onItemDragEnd(viewHolder);
    }

    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        return mMoveThreshold;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
