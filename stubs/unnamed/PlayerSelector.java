// Stand-in for the list-video library's player selector (toro's PlayerSelector, renamed
// `unnamed.PlayerSelector` by the first commit; not served): picks which of the container's
// players play.
package unnamed;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import im.ene.toro.widget.Container;

public interface PlayerSelector {

    /** The first player, in list order, that wants to play. */
    PlayerSelector DEFAULT = new PlayerSelector() {
        @NonNull
        @Override
        public Collection<Playable> select(@NonNull Container container, @NonNull List<Playable> items) {
            List<Playable> selected = new ArrayList<>();
            for (Playable item : items) {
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
        public Collection<Playable> select(@NonNull Container container, @NonNull List<Playable> items) {
            return Collections.emptyList();
        }
    };

    @NonNull
    Collection<Playable> select(@NonNull Container container, @NonNull List<Playable> items);
}
