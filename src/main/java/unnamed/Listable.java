package unnamed;

/**
 * An entry of an expandable list: a group row (ResultSet) or a message with its replies
 * (Message2).
 */
public interface Listable {
}
