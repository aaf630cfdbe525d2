package unnamed;

/**
 * Predicate over a pair of values, one of each type.
 */
public interface PairFilter<M, F> {
    boolean test(M selection, F check);
}
