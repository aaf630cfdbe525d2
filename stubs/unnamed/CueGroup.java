// Stand-in for the media player library's text cues (a list of text cues, renamed
// `unnamed.CueGroup` by the first commit; not served).
package unnamed;

public class CueGroup {
    CueGroup() {
    }
}
