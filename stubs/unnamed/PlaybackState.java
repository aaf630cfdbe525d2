// Stand-in for the list-video library's playback info (toro's PlaybackInfo, renamed
// `unnamed.PlaybackState` by the first commit; not served): the position a player resumes from.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaybackState implements Parcelable {

    public static final Creator<PlaybackState> CREATOR = new Creator<PlaybackState>() {
        @Override
        public PlaybackState createFromParcel(Parcel in) {
            return new PlaybackState(in);
        }

        @Override
        public PlaybackState[] newArray(int size) {
            return new PlaybackState[size];
        }
    };

    private int position;
    /** Where in the media a player resumes, in ms; kept by VideoPlayerHelper. */
    long resumeTimeMs;

    public PlaybackState() {
    }

    protected PlaybackState(Parcel in) {
        position = in.readInt();
        resumeTimeMs = in.readLong();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(position);
        out.writeLong(resumeTimeMs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PlaybackState{position=" + position + ", resumeTimeMs=" + resumeTimeMs + '}';
    }
}
