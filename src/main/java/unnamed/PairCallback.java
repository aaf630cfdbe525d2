/*
 * Single-method callback that receives two untyped objects together.
 */
package unnamed;

public interface PairCallback {
    void onPair(Object obj, Object obj2);
}
