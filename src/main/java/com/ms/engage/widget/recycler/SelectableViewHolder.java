package com.ms.engage.widget.recycler;

/**
 * A row that shows whether it is the selected one.
 */
public interface SelectableViewHolder {
    void activate();

    void deactivate();
}
