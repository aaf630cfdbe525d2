// Stand-in for the list-video library's player filter (toro's Container.Filter, obfuscated
// im.ene.toro.widget.g; not served): a keeps the players that play, b every managed player.
package im.ene.toro.widget;

import unnamed.Playable;

public interface g {

    g a = new g() {
        @Override
        public boolean a(Playable player) {
            return player.isPlaying();
        }
    };

    g b = new g() {
        @Override
        public boolean a(Playable player) {
            return true;
        }
    };

    boolean a(Playable player);
}
