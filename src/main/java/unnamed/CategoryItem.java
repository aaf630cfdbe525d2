package unnamed;

/**
 * A row of the category picker: the category's index in the list and the label shown for it.
 */
public class CategoryItem {
    public int index;
    public String label;
}
