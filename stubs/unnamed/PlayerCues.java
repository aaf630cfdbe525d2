// Stand-in for the media player library's text cues (a list of text cues, renamed
// `unnamed.PlayerCues` by the first commit; not served).
package unnamed;

public class PlayerCues {
    PlayerCues() {
    }
}
