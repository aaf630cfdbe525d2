package im.ene.toro.widget;

import android.support.annotation.NonNull;
import android.support.v4.util.ArraySet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import im.ene.toro.ToroPlayer;

/**
 * A simple store for {@link ToroPlayer}.
 */
final class ItemRegistry {

  private final Container container;

  /**
   * Set semantics: adding an item that is already present keeps a single entry and returns false.
   */
  private final Set<ToroPlayer> items = new ArraySet<ToroPlayer>();

  ItemRegistry(Container container) {
    this.container = container;
  }

  /**
   * Add an item to the registry
   *
   * @param item The item for adding to the registry.
   * @return False if the given item is already in the registry.
   */
  final boolean addItem(@NonNull ToroPlayer item) {
    return items.add(item);
  }

  final boolean removeItem(@NonNull ToroPlayer item) {
    return items.remove(item);
  }

  final boolean hasItem(@NonNull ToroPlayer item) {
    return items.contains(item);
  }

  /** @return A copy of the items's list. */
  final @NonNull List<ToroPlayer> getItems() {
    // Snapshot: later adds or removes on the registry do not show in the returned list.
    return new ArrayList<>(items);
  }

  final void bindItem(@NonNull ToroPlayer item) {
    // Playback info is requested from the container using the item's player order, at bind time.
    item.initialize(container, container.getPlaybackInfo(item.getPlayerOrder()));
  }

  private static void pauseItem(@NonNull ToroPlayer item) {
    item.pause();
  }

  private static void resumeItem(@NonNull ToroPlayer item) {
    item.play();
  }

  private static void releaseItem(@NonNull ToroPlayer item) {
    item.release();
  }

  final void clear() {
    items.clear();
  }
}
