/*
 * Callbacks from a drag-reorderable grid that report item moves and selections.
 */
package com.drarinia.peng.wight;

public interface ItemDragListener {

    public void onItemMoved(int fromPosition, int toPosition);

    public void onItemSelected(int position);

    
}
