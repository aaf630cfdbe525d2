package unnamed;

/**
 * An entry of the ChatDataManager list of this type, which keeps it and hands it out.
 */
public final class MentionEntry {
}
