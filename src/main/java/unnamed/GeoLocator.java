/*
 * Works out the device's position either from the serving cell tower or from a location provider
 * such as GPS, and packs it into LocationInfo objects whose coordinates are cut to five decimal
 * places. Results travel through static fields. The cell path, the two network queries and the
 * geocoding helpers write or clear latitude, longitude, accuracy, address and postalCode, and the
 * caller reads those fields back right after the call, so each result depends on the order of
 * these calls. getCurrentLocation2 owns the shared LocationManager and listener: it drops the
 * previous listener's updates, installs the new one and posts a ProviderUpdateTask or
 * ProviderRetryTask on a fresh HandlerThread. Reverse geocoding asks Android's Geocoder for up to
 * two matches and uses the first.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings({"UnnecessaryReturnStatement", "FieldCanBeLocal", "SameParameterValue", "SpellCheckingInspection"})
public final class GeoLocator {
    // Last fix returned by getCurrentLocation2, or null when none is recent enough;
    // getCityStateFromLocation also overwrites it with its argument, null included.
    public static Location currentLocation;
    // Text result shared by the cell query and the geocoders; each of them clears it to "" first,
    // so a failed call leaves it empty rather than holding an older value.
    public static String address = "";
    // Set only by reverseGeocodeCityState, with a leading space before the code; every geocode and
    // getCurrentLocation2 clear it.
    public static String postalCode = "";
    // Same value as the divisor in locateFromCell: 4 quarter seconds times 3600 seconds per
    // degree, so a raw value of 14400 is one degree.
    private static final double coordinateScale = 14400.0;
    public static GeoLocator instance;
    static LocationManager locationManager;
    // Parsed in getCurrentLocation2; below 2.1, together with a model name outside the droid/nexus
    // list, it selects the retry task and the clean-up in its finally block.
    private static float sdkVersion;
    // Position in degrees and accuracy left by whichever query ran last; locateFromCell reads them
    // after its query instead of taking return values.
    private static double latitude, longitude, accuracy;

    public static String city;
    public static String state;

    // Listener currently registered with locationManager; getCurrentLocation2 removes its updates
    // before replacing it, and the posted tasks read it when they run.
    static LocationListener listener;
    public static String provider;

    // Builds a LocationInfo from the serving cell and never returns null. CDMA phones use the base
    // station's own coordinates when both are usable and geocode them; otherwise, and on every
    // other phone type, queryGearApi supplies coordinates, accuracy and address. Any exception is
    // logged and the method still goes on, so the coordinates come from the shared fields as the
    // last query left them.
    private static LocationInfo locateFromCell(final Context ctx, final String host) {
        final LocationInfo locationInfo = new LocationInfo();
        try {
            final TelephonyManager tm = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));

            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                CdmaCellLocation clocation = (CdmaCellLocation) tm.getCellLocation();
                new StringBuilder("CurrentLocation : getPhase1Location() :: location :: ").append(clocation);
                // base station coordinates come in quarter seconds; convert to degrees before checking the range
                latitude = clocation.getBaseStationLatitude() / 14400.0;
                // An out-of-range value becomes 0, e.g. a raw 2,000,000 gives about 138.9 degrees,
                // which is above 90.
                if (latitude < -90 || latitude > 90) {
                    latitude = 0;
                }
                new StringBuilder("CurrentLocation : getPhase1Location() :: location :: latitude ").append(latitude);
                longitude = clocation.getBaseStationLongitude() / 14400.0;
                if (longitude < -180 || longitude > 180) {
                    longitude = 0;
                }
                new StringBuilder("CurrentLocation : getPhase1Location() :: location :: longitude ").append(longitude);
                // Falls back to the network query only when both values are 0, whether from the
                // range checks or from a real 0,0 position; one zero alone is kept as it is.
                if (latitude == 0 && longitude == 0) {
                    new StringBuilder("getPhase1Location() : clocation.getSystemId() : ").append(clocation.getSystemId());
                    // Base station id goes in as the cell id and network id as the area code; the
                    // system id is sent as the network code unless the operator code is parsed.
                    queryGearApi(clocation.getBaseStationId(), clocation.getNetworkId(), tm, clocation.getSystemId(), host);
                    locationInfo.address = address;
                } else {
                    // With real coordinates the address comes from the Geocoder, and accuracy
                    // below is whatever the shared field already holds, since nothing on this
                    // branch sets it.
                    locationInfo.address = reverseGeocodeAddress(latitude, longitude, ctx);
                }
                locationInfo.accuracy = accuracy;
            } else {
                GsmCellLocation clocation = (GsmCellLocation) tm.getCellLocation();
                // System id 0 is passed, so the network code defaults to 0 unless the GSM operator
                // string parses inside queryGearApi.
                queryGearApi(clocation.getCid(), clocation.getLac(), tm, 0, host);
                locationInfo.address = address;
                locationInfo.accuracy = accuracy;
            }

        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        String temp = "";

        // keep at most five decimal places
        temp = latitude + "";
        int startIndex = temp.indexOf(".");
        String check = temp.substring(startIndex + 1);
        if (check.length() > 5) {
            // startIndex + 6 keeps the point itself plus five digits after it; for -122.0840575
            // the point is at 4, so the cut at 10 gives "-122.08405".
            int endIndex = startIndex + 6;
            temp = temp.substring(0, endIndex);
        }
        locationInfo.latitude = Double.parseDouble(temp);
        // Same five-digit cut applied to longitude.
        temp = longitude + "";
        startIndex = temp.indexOf(".");

        check = temp.substring(startIndex + 1);
        if (check.length() > 5) {
            int endIndex = startIndex + 6;
            temp = temp.substring(0, endIndex);
        }
        locationInfo.longitude = Double.parseDouble(temp);

        return locationInfo;
    }

    // Asks getCurrentLocation2 for a recent "gps" fix and, when one exists, fills a LocationInfo
    // with the geocoded address, cut coordinates and the fix's accuracy, bearing, speed and time.
    // Returns null when the provider is off or its last fix is over a minute old, even though
    // update requests may have been started for the listener.
    private static LocationInfo locateFromGps(Context context, LocationListener listener) {
        String temp;
        LocationInfo locationInfo;

        // getCurrentLocation2 already stores its result in currentLocation; this assignment gives
        // the same value.
        currentLocation = getCurrentLocation2("gps", context, listener);

        locationInfo = new LocationInfo();

        new StringBuilder("getPhase2Location : currentLocation ").append(currentLocation);

        if (currentLocation != null) {
            // reverseGeocodeAddress also clears the shared address and postalCode, so after this
            // call both fields are empty.
            locationInfo.address = reverseGeocodeAddress(currentLocation.getLatitude(), currentLocation.getLongitude(), context);
            // Same five-digit cut as in locateFromCell.
            temp = "" + currentLocation.getLatitude();
            int startIndex = temp.indexOf(".");

            String check = temp.substring(startIndex + 1);
            if (check.length() > 5) {
                int endIndex = startIndex + 6;
                temp = temp.substring(0, endIndex);
            }
            locationInfo.latitude = Double.parseDouble(temp);

            temp = "" + currentLocation.getLongitude();

            startIndex = temp.indexOf(".");
            check = temp.substring(startIndex + 1);
            if (check.length() > 5) {
                int endIndex = startIndex + 6;
                temp = temp.substring(0, endIndex);
            }
            locationInfo.longitude = Double.parseDouble(temp);
            locationInfo.accuracy = currentLocation.getAccuracy();
            locationInfo.bearing = currentLocation.getBearing();
            locationInfo.speed = currentLocation.getSpeed();
            locationInfo.time = currentLocation.getTime();
            // A fix was found, so getCurrentLocation2 assigned locationManager in this call before
            // reading it.
            new StringBuilder("Get Gps Status --------:: ").append(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
            // Records whether the GPS provider is enabled at the moment of this call.
            locationInfo.gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            return locationInfo;
        }

        return null;
    }


    // Replaces the shared listener, may start update requests on a background HandlerThread, and
    // returns the provider's last known fix if it is at most a minute old, else null. The old
    // listener's updates are removed before the field is overwritten, since afterwards nothing
    // refers to it any more. The shared results are reset before any work, so an early failure
    // returns null with empty address and postal code.
    private static Location getCurrentLocation2(String provider, Context context, LocationListener listener) {
        HandlerThread handlerThread = null;

        try {
            // A failure here is only logged; the new listener is installed regardless.
            if (locationManager != null && GeoLocator.listener != null)
                locationManager.removeUpdates(GeoLocator.listener);
        } catch (Throwable t) {
            ErrorLogger.log(t);
        }

        GeoLocator.listener = listener;
        currentLocation = null;
        address = "";
        postalCode = "";
        try {
            new StringBuilder("getCurrentLocation() : Device model name :: ").append(Build.MODEL);
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // Reads up to the first three characters, e.g. "2.3.6" gives 2.3 and "14" gives 14.
            sdkVersion = Float.parseFloat(Build.VERSION.RELEASE.trim().substring(0, Math.min(3, Build.VERSION.RELEASE.trim().length())));
            // Models whose name contains droid or nexus in any of the listed cases, or a version
            // of 2.1 and above, post ProviderUpdateTask and keep the thread running; the rest post
            // ProviderRetryTask below and are cleaned up in finally. E.g. model "X1" on release
            // "1.6" gives 1.6 < 2.1 and takes the retry path, while any model on "2.1" takes this
            // one.
            if (Build.MODEL.contains("droid") || Build.MODEL.contains("Droid")
                    || Build.MODEL.contains("DROID")
                    || Build.MODEL.contains("nexus") || Build.MODEL.contains("Nexus") || Build.MODEL.contains("NEXUS") || sdkVersion >= 2.1F) {
                // Requests start only when the provider is enabled and a listener was given;
                // requestLocationUpdates runs on the new thread, so callbacks arrive on that
                // thread's looper.
                if (locationManager.isProviderEnabled(provider) && GeoLocator.listener != null) {
                    handlerThread = new HandlerThread("GPS Thread");
                    handlerThread.start();
                    new Handler(handlerThread.getLooper()).post(new ProviderUpdateTask(provider));
                }
            }
            if (locationManager.isProviderEnabled(provider)) {
                // The unbraced if covers only the listener block; reading the last known location
                // below runs for every device whenever the provider is enabled.
                if (!Build.MODEL.contains("droid") && !Build.MODEL.contains("Droid")
                        && !Build.MODEL.contains("DROID")
                        && !Build.MODEL.contains("nexus")
                        && !Build.MODEL.contains("Nexus")
                        && !Build.MODEL.contains("NEXUS")
                        && sdkVersion < 2.1F)
                    if (GeoLocator.listener != null) {
                        handlerThread = new HandlerThread("GPS Thread");
                        handlerThread.start();
                        new Handler(handlerThread.getLooper()).post(new ProviderRetryTask(provider));
                    }
                // Returns the cached fix at once and does not wait for the updates just requested.
                currentLocation = locationManager.getLastKnownLocation(provider);
                if (currentLocation != null) {
                    long timeDiff;
                    timeDiff = (currentLocation.getTime());
                    // discard a last known fix older than a minute
                    if ((System.currentTimeMillis() - timeDiff) > 1000 * 60) {
                        currentLocation = null;
                    }
                }
                new StringBuilder("getCurrentLocation() :: currentLocation : ").append(currentLocation);

            }
        } catch (Exception e) {
            ErrorLogger.log(e);

        } finally {

            // Runs only on the retry path, so on that path the listener is removed and the thread
            // stopped before returning, even after an exception.
            if (!(Build.MODEL.contains("droid") || Build.MODEL.contains("Droid")
                    || Build.MODEL.contains("DROID") || Build.MODEL.contains("nexus") || Build.MODEL.contains("Nexus")
                    || Build.MODEL.contains("NEXUS")) && sdkVersion < 2.1F) {
                try {
                    if (locationManager != null && GeoLocator.listener != null) {
                        locationManager.removeUpdates(GeoLocator.listener);
                    }
                    if (handlerThread != null) {
                        // Quitting the looper ends the HandlerThread; on the update path the
                        // thread is left running to deliver updates.
                        handlerThread.getLooper().quit();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return currentLocation;
    }

    // Stores the argument in currentLocation, null included, then returns "City, State" from
    // reverseGeocodeCityState, or "" when the location is null.
    private static String getCityStateFromLocation(Location location, Context context) {
        String curCityState = "";
        currentLocation = location;
        Double lat = 0.0;
        Double log = 0.0;
        if (null != currentLocation) {

            lat = currentLocation.getLatitude();
            log = currentLocation.getLongitude();
            curCityState = reverseGeocodeCityState(lat, log, context);
        }
        return curCityState;
    }

    // Returns "City, State" from the first Geocoder match, e.g. locality "Springfield" and admin
    // area "Illinois" give "Springfield, Illinois". It also stores that string in address and the
    // postal code with a leading space in postalCode. Both are cleared first, so they stay empty
    // when geocoding throws, finds nothing, or lacks city or state; errors are logged and "" is
    // returned.
    private static String reverseGeocodeCityState(double lat, double lng, Context context) {
        String returnValue = "";

        address = "";
        postalCode = "";
        try {

            Geocoder geoCoder = new Geocoder(context);
            List<Address> locationAddresses = null;
            locationAddresses = geoCoder.getFromLocation(lat, lng, 2);
            new StringBuilder("getCityState - curCityState :: ").append(locationAddresses);
            if (locationAddresses != null && locationAddresses.size() > 0) {
                String city = locationAddresses.get(0).getLocality();
                String state = locationAddresses.get(0).getAdminArea();
                String zip = locationAddresses.get(0).getPostalCode();
                new StringBuilder("getCityState - city :: ").append(city).append(" state ").append(state).append(" zip ::").append(zip);
                // Both city and state are needed; with either missing nothing is stored, even when
                // a postal code exists.
                if (city != null && state != null) {
                    returnValue = city + ", " + state;
                    if (zip != null) {
                        postalCode = " " + zip;
                    }
                    address = returnValue;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);

        }
        return returnValue;
    }

    private static String reverseGeocodeAddress(double lat, double lng, Context context) {
        String returnValue = "";
        address = "";
        postalCode = "";
        try {

            Geocoder geoCoder = new Geocoder(context);
            List<Address> locationAddresses = geoCoder.getFromLocation(lat, lng, 2);
            new StringBuilder("getCityState - curCityState :: ").append(locationAddresses);
            if (locationAddresses != null && locationAddresses.size() > 0) {
                String city = locationAddresses.get(0).getAddressLine(0);
                if (city != null) {
                    returnValue = city + "\n";
                }

                city = locationAddresses.get(0).getAddressLine(1);
                if (city != null) {
                    returnValue = returnValue + city + " ";
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return returnValue;
    }

    // Removes updates for the shared listener but leaves the field set and any HandlerThread
    // running; errors are logged.
    private static void stopLocationUpdates() {
        try {
            if (locationManager != null && listener != null)
                locationManager.removeUpdates(listener);
        } catch (Throwable t) {
            ErrorLogger.log(t);
        }

    }

    // POSTs a binary request for a cell to the remote service and parses the binary reply: it
    // skips a short and a byte, then reads a status int. Status 0 is followed by latitude and
    // longitude as ints in millionths of a degree (37422000 becomes 37.422), two ints and a string
    // that are read and dropped. The coordinates go to the shared fields; the return value tells
    // whether status was 0, and I/O errors go to the caller.
    private static boolean queryCellLocation(int cid, int lac) throws IOException {
        URL url = new URL("http://www.google.com/glm/mmap");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        // Starts true and is cleared only by a non-zero status.
        boolean found = true;
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.connect();

        // The body must be written before getInputStream, which sends the request and waits for
        // the reply.
        OutputStream outputStream = conn.getOutputStream();
        writeCellRequest(outputStream, cid, lac);
        InputStream inputStream = conn.getInputStream();
        DataInputStream dis = new DataInputStream(inputStream);
        dis.readShort();
        dis.readByte();
        int res = dis.readInt();
        if (res == 0) {
            double latitude = dis.readInt() / 1000000D;
            double longitude = dis.readInt() / 1000000D;
            dis.readInt();
            dis.readInt();
            dis.readUTF();
            new StringBuilder("LATITUDE ").append(latitude).append(" LONGITUDE ").append(longitude);
            GeoLocator.latitude = latitude;
            GeoLocator.longitude = longitude;
        } else {
            found = false;
        }
        if (conn != null) {
            conn.disconnect();
        }
        return found;
    }

    // Writes the request body in DataOutputStream's big-endian encoding, with strings as modified
    // UTF-8 behind a two-byte length: a fixed header of numbers and strings, then cid and lac as
    // ints, then four zero ints. Apart from those length prefixes there are no field tags, so the
    // order of writes is the format. The flush pushes the bytes to the connection before the reply
    // is read.
    private static void writeCellRequest(OutputStream outputStream, int cid, int lac)
            throws IOException {
        DataOutputStream dos = new DataOutputStream(outputStream);
        dos.writeShort(21);
        dos.writeLong(0);
        dos.writeUTF("en");

        dos.writeUTF("Android");
        dos.writeUTF("1.0");
        dos.writeUTF("Web");
        dos.writeByte(27);

        dos.writeInt(0);
        dos.writeInt(0);
        dos.writeInt(3);
        dos.writeUTF("");


        dos.writeInt(cid);
        dos.writeInt(lac);

        dos.writeInt(0);
        dos.writeInt(0);
        dos.writeInt(0);
        dos.writeInt(0);
        dos.flush();
    }

    // Converts a current fix and an optional marked location into a LocationInfo. With only the
    // current fix it takes that fix's cut coordinates, bearing, speed and time. With both it keeps
    // the current coordinates but takes speed and time from the marked location and the bearing
    // from marked to current. With no current fix the result keeps its defaults, zeros and a null
    // address.
    private static LocationInfo buildLocationInfo(Location curLocation, Location markedLocation) {

        StringBuilder sb = new StringBuilder();
        String temp;
        new StringBuilder("mCurrentLocation :: ").append(curLocation);
        LocationInfo locationInfo = new LocationInfo();
        if (curLocation != null) {
            sb.append("------ Current EngageLocation -----\n");
            sb.append(String.format("%s, %s\n\n", curLocation.getLatitude(),
                    curLocation.getLongitude()));
            sb.append(String.format("Bearing %.1f\ufffd -- ", curLocation.getBearing()));
            sb.append(String.format("Speed %.1f km/h", curLocation.getSpeed()));
            sb.append("\n");
            new StringBuilder("updateLocationAndBearing :: ").append(sb);
            temp = "" + curLocation.getLatitude();
            int startIndex = temp.indexOf(".");

            String check = temp.substring(startIndex + 1);
            if (check.length() > 5) {

                int endIndex = startIndex + 6;
                temp = temp.substring(0, endIndex);
            }
            locationInfo.latitude = Double.parseDouble(temp);

            temp = "" + curLocation.getLongitude();

            startIndex = temp.indexOf(".");
            check = temp.substring(startIndex + 1);
            if (check.length() > 5) {
                int endIndex = startIndex + 6;
                temp = temp.substring(0, endIndex);
            }
            locationInfo.longitude = Double.parseDouble(temp);
            locationInfo.bearing = curLocation.getBearing();
            locationInfo.speed = curLocation.getSpeed();
            // A zero time means the fix carries none, so the current clock is used instead.
            if (curLocation.getTime() != 0) {
                locationInfo.time = curLocation.getTime();
            } else {
                locationInfo.time = System.currentTimeMillis();
            }
        }

        if (markedLocation != null) {

            // Drops the current-fix text so the builder holds only the marked-location text.
            sb.setLength(0);
            sb.append("----- Marked EngageLocation -----\n");
            sb.append(String.format("%s, %s\n\n", markedLocation.getLatitude(),
                    markedLocation.getLongitude()));
            if (null != curLocation) {

                // Distance in metres from the marked location to the current fix.
                float distance = markedLocation.distanceTo(curLocation);
                sb.append(String.format("Bearing %.1f\ufffd -- ", markedLocation.bearingTo(curLocation)));
                sb.append(String.format("Dist %.1f m", distance));
                temp = "" + curLocation.getLatitude();

                int startIndex = temp.indexOf(".");
                String check = temp.substring(startIndex + 1);
                if (check.length() > 5) {
                    int endIndex = startIndex + 6;
                    temp = temp.substring(0, endIndex);
                }
                locationInfo.latitude = Double.parseDouble(temp);
                temp = "" + curLocation.getLongitude();

                startIndex = temp.indexOf(".");
                check = temp.substring(startIndex + 1);
                if (check.length() > 5) {

                    int endIndex = startIndex + 6;
                    temp = temp.substring(0, endIndex);
                }
                locationInfo.longitude = Double.parseDouble(temp);
                // Speed comes from the marked location here, unlike the current-only case above.
                locationInfo.speed = markedLocation.getSpeed();
                if (markedLocation.getTime() != 0) {
                    locationInfo.time = markedLocation.getTime();
                } else {
                    locationInfo.time = System.currentTimeMillis();
                }
                // Overwrites the current fix's own bearing with the bearing from the marked
                // location to it, in degrees east of true north.
                locationInfo.bearing = markedLocation.bearingTo(curLocation);
            }

            new StringBuilder("updateLocationAndBearing MarkedLocation :: ").append(sb);


        }

        return locationInfo;
    }

    // Posts the serving cell, plus neighbouring cells, as JSON and stores the returned position,
    // accuracy and address in the shared fields. Those fields are cleared first and any failure is
    // logged, so a failed query does not leave an earlier result in them.
    private static void queryGearApi(int cid, int lac, TelephonyManager tm, int systemid, String host) {
        // without a GSM operator code the system id is sent as network code
        int mnc = systemid;
        // Stays 0 when no operator code is available.
        int mcc = 0;
        HttpURLConnection httpConn = null;
        latitude = 0;
        longitude = 0;
        accuracy = 0;
        address = "";

        try {
            String networkOperator = "";
            new StringBuilder("gearApi() : request: tm.getNetworkType() : ").append(tm.getPhoneType());
            new StringBuilder("gearApi() : request: tm.getNetworkOperatorName() : ").append(tm.getNetworkOperatorName());
            networkOperator = tm.getNetworkOperator();
            // On GSM the operator string is three country digits followed by the network digits,
            // so "23415" gives mcc 234 and mnc 15; an empty string throws inside, which is logged
            // and leaves mcc 0 and mnc 0.
            if (networkOperator != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                try {

                    mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    mnc = Integer.parseInt(networkOperator.substring(3));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    mnc = 0;
                }
            } else if (networkOperator != null && networkOperator.trim().length() > 0) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
            }
            // Built by concatenation: host and carrier go through JSONObject.quote, so quotes and
            // backslashes in them are escaped, while the numbers go in raw. The tower array is
            // left open so neighbours can be appended.
            String requestJson = "{"
                    + "\"version\": \"1.1.0\","
                    + "\"host\": " + JSONObject.quote(host) + ","
                    + "\"radio_type\": \""
                    + ((tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) ? "cdma"
                    : "gsm") + "\","
                    + "\"carrier\": " + JSONObject.quote(tm.getNetworkOperatorName()) + ","
                    + "\"request_address\": true,"
                    + "\"address_language\": \"en_GB\","
                    + "\"cell_towers\": ["
                    + "{"
                    + "\"cell_id\":" + cid + ","
                    + "\"location_area_code\":" + lac + ","
                    + "\"mobile_country_code\":" + mcc + ","
                    + "\"mobile_network_code\":" + mnc
                    + "}";

            List<NeighboringCellInfo> info = tm.getNeighboringCellInfo();
            new StringBuilder("CurrentLocation : gearApi() :: location :: info ").append(info);
            if (null != info) {
                new StringBuilder("CurrentLocation : gearApi() :: location :: info ").append(info.size());
                // Each neighbour is sent with its own cell id and the serving cell's area code.
                for (final NeighboringCellInfo nci : info) {
                    new StringBuilder("CurrentLocation : gearApi() :: location :: info ").append(nci.getCid());
                    requestJson += ",{";
                    requestJson += "\"cell_id\":" + nci.getCid() + ",";
                    requestJson += "\"location_area_code\":" + lac + "}";
                    new StringBuilder("CurrentLocation : gearApi() :: location :: info ").append(nci.getLac());
                }
            }
            // Closes the tower array and the top-level object opened above.
            requestJson += "]}";

            URL url = new URL("http://www.google.com/loc/json");
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestProperty("ContentLength", "");
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.connect();

            OutputStream os = httpConn.getOutputStream();
            // getBytes uses the platform default charset.
            os.write(requestJson.getBytes());
            os.flush();
            os.close();
            // Sends the request and waits for the reply; an error status makes this throw, which
            // lands in the catch below with the fields still cleared.
            InputStream is = httpConn.getInputStream();
            new StringBuilder("gearApi() : httpConn.getResponseCode() : ").append(httpConn.getResponseCode());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int count;
            // Reads the whole body in 1024-byte chunks until end of stream.
            while ((count = is.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            is.close();
            String strResponse = new String(buffer.toByteArray());
            // Fields are assigned as they are read, so a missing key leaves the earlier ones set
            // and the later ones cleared; e.g. a reply without "address" keeps latitude, longitude
            // and accuracy while address stays "".
            JSONObject jsonRes = new JSONObject(strResponse).getJSONObject("location");
            latitude = jsonRes.getDouble("latitude");
            new StringBuilder("gearApi() : latitude ").append(latitude);
            longitude = jsonRes.getDouble("longitude");
            new StringBuilder("gearApi() :  longitude ").append(longitude);
            accuracy = jsonRes.getDouble("accuracy");
            new StringBuilder("gearApi() :  accuracy ").append(accuracy);
            // getString throws when a key is absent; country_code and county are optional and
            // unused, so they are read with optString.
            JSONObject jsonaddress = jsonRes.getJSONObject("address");
            String temp = jsonaddress.optString("country_code");
            temp = jsonaddress.optString("county");

            temp = jsonaddress.getString("street");
            address = temp;
            temp = jsonaddress.getString("city");
            // The finished address reads "street\ncity region".
            address = address + "\n" + temp;

            temp = jsonaddress.getString("region");
            address = address + " " + temp;

            new StringBuilder("gearApi() :  address ").append(address);

        } catch (final Exception e) {
            ErrorLogger.log(e);
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }


}
