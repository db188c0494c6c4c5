/*
 * Opens the route map with a two-point route and checks its markers, its camera and a marker
 * click. The activity gets the route as four parallel string lists, one index per point, plus the
 * selected point's coordinates as strings. The test grants location and sets a last fix first, so
 * the map turns on my-location.
 */
package talvilio.garbagetruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The route map, opened by an Intent with the route's points. */
@RunWith(RobolectricTestRunner.class)
public class LineMapsActivityTest {

    @Test
    public void routePointsArePinnedAroundTheSelectedPoint() {
        // Without this grant and fix, the my-location assertion below would fail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(25.0123);
        fix.setLongitude(121.4633);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Index 0 of every list describes the first point and index 1 the second; lists of
        // different lengths are not tried here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineMapsActivity.class)
                .putStringArrayListExtra("line_location", new ArrayList<>(Arrays.asList("民權路50號", "府中路30號")))
                .putStringArrayListExtra("line_time", new ArrayList<>(Arrays.asList("1850", "1900")))
                .putStringArrayListExtra("line_lon", new ArrayList<>(Arrays.asList("121.4640", "121.4625")))
                .putStringArrayListExtra("line_lat", new ArrayList<>(Arrays.asList("25.0120", "25.0130")))
                .putExtra("select_lat", "25.0130")
                .putExtra("select_lon", "121.4625");
        LineMapsActivity activity = Robolectric.buildActivity(LineMapsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

        // There is one marker per point, added in list order, so index 1 is the second point.
        assertEquals(2, map.getMarkers().size());
        Marker second = map.getMarkers().get(1);
        assertEquals("府中路30號", second.getSnippet());
        assertEquals(25.0130, second.getPosition().latitude, 1e-9);
        // The icon is a drawn bitmap, not a resource as on the truck markers.
        assertNotNull(second.getIcon().getBitmap());
        assertTrue(map.isMyLocationEnabled());
        // The camera centres on the selected point, the second one here, not on the device's fix.
        assertEquals(25.0130, map.getCameraTarget().latitude, 1e-9);
        assertEquals(121.4625, map.getCameraTarget().longitude, 1e-9);

        map.clickMarker(second);
        // The snackbar with the marker's location needs this time to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("府中路30號", snackbar.getText().toString());
    }
}
