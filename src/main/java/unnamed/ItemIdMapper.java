package unnamed;

/**
 * Maps between positions and items of a list whose media items are paged through: the item at a
 * position, and the position of an item (null when the item has none).
 */
public interface ItemIdMapper {
    Object getItem(int position);

    Integer getPosition(Object item);
}
