package unnamed;

/**
 * An item shown as a child row of an ExpandableItemAdapter: a reply under its comment. The flat
 * list of the adapter holds it bare, right after its parent's ParentItemWrapper.
 */
public interface ChildListItem {
}
