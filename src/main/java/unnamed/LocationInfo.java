/*
 * Mutable holder for one position result filled by GeoLocator: coordinates, accuracy, bearing,
 * speed, fix time, address and GPS state.
 */
package unnamed;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class LocationInfo {
    public String address;
    public double latitude;
    public double longitude;
    public double accuracy;
    public double bearing;
    public double speed;
    public long time;
    public boolean gpsEnabled;
}
