// Stand-in for ExoPlayer 2's CueGroup (not served): the text cues shown at one time (a list of
// Cue; the name is that of later 2.x versions, earlier ones hand on the list itself).
package com.google.android.exoplayer2.text;

public class CueGroup {
    CueGroup() {
    }
}
