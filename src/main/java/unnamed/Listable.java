package unnamed;

import java.util.List;

/**
 * A group row of an expandable list: the items shown under it, and whether it is shown at all.
 */
public interface Listable {

    List<?> getItems();

    boolean isValid();
}
