/*
 * Plain holder of one position reading: coordinates, accuracy, altitude, time, provider, satellite
 * count and availability.
 */
package unnamed;

public final class LocationFix {
    public double latitude;
    public double longitude;
    public double accuracy;
    public double altitude;
    public long timestamp;
    public String provider;
    public int satellites;
    public boolean available;
}
