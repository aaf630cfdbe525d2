package com.ms.engage.widget.recycler;

/**
 * A row that shows when it is being dragged: highlighted while dragged, normal again when dropped.
 */
public interface DraggableItem {
    void applyHighlightColor();

    void applyDefaultColor();
}
