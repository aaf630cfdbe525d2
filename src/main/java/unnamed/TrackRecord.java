/*
 * Holds one track's title, artist, album, genre and file path, along with a selected flag and
 * start and end times that begin at -1. Records sort by title, ignoring case. Several getters
 * return fields under other names: getName gives the title, getType the artist, getSize the genre
 * and getLastModified the end time.
 */
package unnamed;

public final class TrackRecord implements Comparable
{
    private boolean flagged;
    private String title;
    private String artist;
    private String album;
    private String genre;
    private String filePath;
    private long startTime;
    private long endTime;

    /**
     * Lower-cases both titles with the default locale and compares them, so "apple" against
     * "Banana" gives a negative result. A null title on this record throws
     * IllegalArgumentException, a null title on the other record throws NullPointerException, and
     * a non-TrackRecord argument throws ClassCastException.
     */
    public final int compareTo(final Object o) {
        final TrackRecord trackRecord = (TrackRecord)o;
        if (this.title == null) {
            throw new IllegalArgumentException();
        }
        return this.title.toLowerCase().compareTo(trackRecord.title.toLowerCase());
    }

    public TrackRecord(final String title, final String artist, final String album, final String genre, final String filePath) {
        this.startTime = -1L;
        this.endTime = -1L;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.genre = genre;
        this.filePath = filePath;
    }

    public final String getName() {
        return this.title;
    }

    public final String getType() {
        return this.artist;
    }

    public final String getAlbum() {
        return this.album;
    }

    public final String getSize() {
        return this.genre;
    }

    public final String getPath() {
        return this.filePath;
    }

    /**
     * Makes the same comparison as compareTo, for a TrackRecord argument.
     */
    private int compareByTitle(final TrackRecord trackRecord) {
        if (this.title == null) {
            throw new IllegalArgumentException();
        }
        return this.title.toLowerCase().compareTo(trackRecord.title.toLowerCase());
    }

    public final boolean isSelected() {
        return this.flagged;
    }

    public final void setSelected(final boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Returns the end time, which stays -1 until setEndTime runs.
     */
    public final long getLastModified() {
        return this.endTime;
    }

    private long getStartTime() {
        return this.startTime;
    }

    private void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public final void setEndTime(final long endTime) {
        this.endTime = endTime;
    }
}
