// Stand-in for toro's PlaybackInfo (not served): the position a player resumes from.
package im.ene.toro.media;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaybackInfo implements Parcelable {

    public static final Creator<PlaybackInfo> CREATOR = new Creator<PlaybackInfo>() {
        @Override
        public PlaybackInfo createFromParcel(Parcel in) {
            return new PlaybackInfo(in);
        }

        @Override
        public PlaybackInfo[] newArray(int size) {
            return new PlaybackInfo[size];
        }
    };

    private int position;
    /** Where in the media a player resumes, in ms; kept by ExoPlayerViewHelper. */
    private long resumeTimeMs;

    public PlaybackInfo() {
    }

    protected PlaybackInfo(Parcel in) {
        position = in.readInt();
        resumeTimeMs = in.readLong();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getResumePosition() {
        return resumeTimeMs;
    }

    public void setResumePosition(long resumeTimeMs) {
        this.resumeTimeMs = resumeTimeMs;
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
        return "PlaybackInfo{position=" + position + ", resumeTimeMs=" + resumeTimeMs + '}';
    }
}
