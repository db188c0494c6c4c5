/*
 * Walks through the three start screens with Robolectric, hands each started Intent to the next
 * activity and prints each step. The app reads the server address from the api_url preference,
 * written before the splash starts. The map is then polled through MainLooper until the fetched
 * trucks appear as markers, and their titles, snippets and positions are printed.
 */
package talvilio.garbagetruck;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import talvilio.garbagetruck.ui.home.HomeFragment;
import vehicleapi.VehicleApiServer;

/**
 * The app's start here (mvn -q test -Dtest=StartApp): the launcher's path from LogoActivity
 * through IntroActivity to MainActivity, against the vehicle API replacement serving
 * stubs/vehicleapi/vehicles.json (or -Dvehicles=FILE), then prints the trucks the map shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        VehicleApiServer server = new VehicleApiServer(new File(System.getProperty("vehicles", "stubs/vehicleapi/vehicles.json")));
        // Written before any activity starts, so the first fetch already uses this server's
        // address.
        RuntimeEnvironment.getApplication().getSharedPreferences("Garbagetruck", 0).edit()
                .putString("api_url", server.url()).commit();

        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Two seconds is the splash's delay before it starts the intro.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent toIntro = shadowOf(logo).getNextStartedActivity();
        System.out.println("LogoActivity -> " + toIntro.getComponent().getShortClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, toIntro).setup().get();
        View getStarted = intro.findViewById(R.id.btn_get_started);
        // Clicks until get-started shows, so the run does not depend on the page count; the loop
        // never ends if the button stays hidden.
        while (getStarted.getVisibility() != View.VISIBLE) {
            intro.findViewById(R.id.btn_next).performClick();
        }
        getStarted.performClick();
        Intent toMain = shadowOf(intro).getNextStartedActivity();
        System.out.println("IntroActivity -> " + toMain.getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        GoogleMap map = ((SupportMapFragment) home.getChildFragmentManager().findFragmentById(R.id.map1)).getMap();
        // Trucks arrive from background work, so the looper runs until at least one marker exists,
        // and the run fails after twenty seconds.
        MainLooper.runUntil(() -> !map.getMarkers().isEmpty());
        System.out.println("The map shows " + map.getMarkers().size() + " trucks:");
        for (Marker marker : map.getMarkers()) {
            System.out.println("  " + marker.getTitle() + "  " + marker.getSnippet() + "  at " + marker.getPosition());
        }
        server.stop();
    }
}
