package unnamed;

/**
 * A choice of a picker list, known by its name like every keyed item.
 */
public final class ItemPicker extends Node {
    public ItemPicker(String name) {
        super(name);
    }
}
