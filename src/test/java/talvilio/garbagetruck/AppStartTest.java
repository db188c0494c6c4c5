/*
 * Drives the launch screens in Robolectric: the splash's timed hand-off and its exit without a
 * network, the intro pages' buttons, and MainActivity's home screen. Each test builds its
 * activity, moves the main looper on by fixed times so posted delays fire, and reads the next
 * started Intent from the shadow activity instead of really launching anything.
 */
package talvilio.garbagetruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import talvilio.garbagetruck.ui.home.HomeFragment;

/** The splash, the intro pages and the main screen, as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The splash must wait its full two seconds before it starts the intro, and not a moment
     * earlier.
     */
    @Test
    public void splashOpensIntroAfterTwoSecondsWithANetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // Stored as true first, so the check below shows that the splash resets the flag on start;
        // the read defaults to true, so a missing key would also fail.
        context.getSharedPreferences("Garbagetruck", 0).edit().putBoolean("on_read", true).commit();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();

        assertEquals("Version：1.6.1", ((TextView) logo.findViewById(R.id.tv_version)).getText().toString());
        assertFalse(context.getSharedPreferences("Garbagetruck", 0).getBoolean("on_read", true));
        // At 1900 ms nothing has started yet; the next 100 ms reach the two-second mark, when the
        // splash starts IntroActivity and finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(logo).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void splashWithoutANetworkToastsAndCloses() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the splash sees that there is no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();

        // After the same two seconds the splash shows the toast and finishes without starting
        // anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("未偵測到網路，請開啟網路！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(logo).getNextStartedActivity());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void introPagesLeadToMainActivity() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        View next = intro.findViewById(R.id.btn_next);
        View getStarted = intro.findViewById(R.id.btn_get_started);
        assertEquals(4, intro.introViewPagerAdapter.getCount());

        // Three clicks take the pager from page 0 to page 3, and get-started stays hidden before
        // each one.
        for (int page = 1; page < 4; page++) {
            assertEquals(View.INVISIBLE, getStarted.getVisibility());
            next.performClick();
        }
        assertEquals(3, intro.screenPager.getCurrentItem());
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());

        getStarted.performClick();
        Intent main = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void mainActivityShowsHomeFragmentWithMapAndMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the fragment and map callbacks posted during setup run before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertNotNull(home);
        assertNotNull(home.getView().findViewById(R.id.fab));
        // The map reached onMapReady, which asks for the location permission it lacks.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(main.getSupportActionBar().isShowing());
        // item is the checkable favourites filter that HomeFragmentTest toggles; line_point is the
        // nearby-stops entry.
        assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.item));
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.item).isCheckable());
        assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.line_point));
    }
}
