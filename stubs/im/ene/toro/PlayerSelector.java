// Stand-in for toro's PlayerSelector (not served): picks which of the container's players play
// (DEFAULT the first that wants to, NONE none).
package im.ene.toro;

import android.support.annotation.NonNull;

import im.ene.toro.widget.Container;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public interface PlayerSelector {

    /** The first player, in list order, that wants to play. */
    PlayerSelector DEFAULT = new PlayerSelector() {
        @NonNull
        @Override
        public Collection<ToroPlayer> select(@NonNull Container container, @NonNull List<ToroPlayer> items) {
            List<ToroPlayer> selected = new ArrayList<>();
            for (ToroPlayer item : items) {
                if (item.wantsToPlay()) {
                    selected.add(item);
                    break;
                }
            }
            return selected;
        }
    };

    /** No player plays. */
    PlayerSelector NONE = new PlayerSelector() {
        @NonNull
        @Override
        public Collection<ToroPlayer> select(@NonNull Container container, @NonNull List<ToroPlayer> items) {
            return Collections.emptyList();
        }
    };

    @NonNull
    Collection<ToroPlayer> select(@NonNull Container container, @NonNull List<ToroPlayer> items);
}
