package unnamed;

import java.util.Comparator;

/**
 * Orders picker choices alphabetically by name, case ignored.
 */
final class PickerComparator implements Comparator<ItemPicker> {

    PickerComparator(ChatDataManager owner) {
        this.owner = owner;
    }

    final ChatDataManager owner;

    @Override
    public final int compare(ItemPicker o1, ItemPicker o2) {
        return o1.name.compareToIgnoreCase(o2.name);
    }
}
