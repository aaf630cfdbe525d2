// Stand-in for the list-video library's player selectors (toro's PlayerSelector constants under
// the obfuscated name `unnamed.dbd`, as PlayableViewHolder and the compose screen use them: b and d
// let the container pick a player to play, e lets none play).
package unnamed;

public final class dbd {

    public static final PlayerSelector b = PlayerSelector.DEFAULT;
    public static final PlayerSelector d = PlayerSelector.DEFAULT;
    public static final PlayerSelector e = PlayerSelector.NONE;

    private dbd() {
    }
}
