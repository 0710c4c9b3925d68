/*
 * Reports the device's position to a listener from the platform LocationManager's cached fixes
 * rather than from a fresh location request. One shared instance holds the application context
 * that init stores, and getAddress needs init to have run first, otherwise it reports a failure.
 * The result is delivered synchronously on the calling thread. The Coordinates adapter lets Gson
 * write a CustomAddress's Address as a [latitude, longitude] array and read it back.
 */
package cn.peldarel.adp.lib.lbs;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import cn.peldarel.adk.data.PoiData;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The device's position from the system LocationManager's last known fix (network, then GPS).
 * Results go to the listener: state 0 with the address, or a non-zero state with the reason.
 */
public class BdLocationMananger {
    /**
     * Created eagerly, so every caller shares the one context field below.
     */
    private static final BdLocationMananger instance = new BdLocationMananger();
    private Context context;

    public interface OnLocationListener {
        void onLocationResult(int state, String errorDes, CustomAddress addr);
    }

    /** A position: coordinates in address, and the server's description of the place. */
    public static class CustomAddress {
        @JsonAdapter(Coordinates.class)
        public Address address;
        public String coordType;
        public String show;
        public ArrayList<PoiData> poiList;
        public String positionInfos;
    }

    /** An address as JSON: only the coordinates, which the callers read. */
    static class Coordinates implements JsonSerializer<Address>, JsonDeserializer<Address> {
        @Override
        public JsonElement serialize(Address address, Type type, JsonSerializationContext context) {
            // Only latitude and longitude are written, e.g. [39.9, 116.4]; every other Address
            // field is dropped from the JSON.
            return context.serialize(new double[]{address.getLatitude(), address.getLongitude()});
        }

        @Override
        public Address deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // Expects an array of at least two numbers; the locale is the device default because
            // the JSON carries none.
            Address address = new Address(Locale.getDefault());
            address.setLatitude(json.getAsJsonArray().get(0).getAsDouble());
            address.setLongitude(json.getAsJsonArray().get(1).getAsDouble());
            return address;
        }
    }

    public static BdLocationMananger getInstance() {
        return instance;
    }

    public void init(Context context, String appName) {
        // The application context is kept, so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /** Looks up the last known position and reports it to the listener. */
    public void getAddress(boolean refresh, OnLocationListener listener) {
        Location location = null;
        // Stays the message only when init was never called; it is replaced below once the
        // providers have been queried.
        String error = "location not initialised";
        if (context != null) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            try {
                // Network is tried first, and GPS is read only when network is disabled or has no
                // cached fix, because location stays non-null after the first hit.
                for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                    if (location == null && lm != null && lm.isProviderEnabled(provider)) {
                        location = lm.getLastKnownLocation(provider);
                    }
                }
                // This message is reported only when neither provider gave a fix.
                error = "no location";
            } catch (SecurityException e) {
                // A missing location permission surfaces as a SecurityException from the provider
                // calls.
                error = "no location permission";
            }
        }
        if (location == null) {
            // State 1 covers every failure; the message tells the cases apart: not initialised, no
            // permission or no fix.
            listener.onLocationResult(1, error, null);
            return;
        }
        CustomAddress addr = new CustomAddress();
        addr.address = new Address(Locale.getDefault());
        addr.address.setLatitude(location.getLatitude());
        addr.address.setLongitude(location.getLongitude());
        // Platform fixes are WGS84; only latitude and longitude are filled, so show, poiList and
        // positionInfos stay null.
        addr.coordType = "wgs84";
        listener.onLocationResult(0, null, addr);
    }
}
