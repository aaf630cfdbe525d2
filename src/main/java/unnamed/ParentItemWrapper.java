package unnamed;

/**
 * A parent row of an ExpandableItemAdapter's flat list: wraps the comment, so the adapter tells
 * it apart from the bare child items that follow it.
 */
public final class ParentItemWrapper {
    private final Object wrappedItem;

    public ParentItemWrapper(Object wrappedItem) {
        this.wrappedItem = wrappedItem;
    }

    public final Object getWrappedItem() {
        return wrappedItem;
    }
}
