/*
 * Checks the home screen's map against a local vehicle server that reads a temporary JSON file.
 * Each test writes truck records with trucks(), then opens a fresh MainActivity with open(), which
 * waits until the map is ready and the progress bar is gone, and then acts through map, menu,
 * dialog and snackbar views. Fetches run off the main thread, so waits go through
 * MainLooper.runUntil on HomeFragment's fields. Announcements and stored pictures come from files
 * named by system properties, which @After clears.
 */
package talvilio.garbagetruck.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import talvilio.garbagetruck.MainActivity;
import talvilio.garbagetruck.MainLooper;
import talvilio.garbagetruck.R;
import vehicleapi.VehicleApiServer;

/** HomeFragment in MainActivity against the vehicle API replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Gives each test its own folder, so vehicle and announcement files never carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File vehicles;
    private VehicleApiServer server;
    /**
     * Kept so a test can drive the lifecycle past resume, as the countdown test does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private HomeFragment home;
    private GoogleMap map;

    /**
     * Creates a new, empty vehicles file and server for each test, and api_url points the app at
     * that server before any activity starts.
     */
    @Before
    public void serveVehicles() throws IOException {
        vehicles = tmp.newFile("vehicles.json");
        server = new VehicleApiServer(vehicles);
        prefs().edit().putString("api_url", server.url()).commit();
    }

    /**
     * Clearing the properties keeps one test's announcement or storage folder from reaching the
     * next test.
     */
    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("firestore.file");
        System.clearProperty("firebase.storage.dir");
    }

    @Test
    public void trucksAreDrawnAndRefreshedWithHeadings() throws Exception {
        trucks(truck("242001", "KEB-1023", 25.0131, 121.4631), truck("242002", "KEB-2051", 25.0117, 121.4645));
        open();
        assertEquals(2, home.markerList_car.size());
        Marker first = marker("KEB-1023");
        // The snippet is the record's location without its first three characters, then a slash
        // and the time of day.
        assertEquals("板橋區文化路一段120號/17:28:41", first.getSnippet());
        // On the first fetch there is no earlier position, and the marker gets car270.
        assertEquals(R.drawable.car270, first.getIcon().getResourceId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.textView.getText().toString().endsWith("秒後自動更新"));

        // The countdown refetches: one truck went north, the other east.
        trucks(truck("242001", "KEB-1023", 25.0141, 121.4631), truck("242002", "KEB-2051", 25.0117, 121.4655));
        // 61 seconds covers a full countdown, which refetches; the wait then watches
        // response_backup for the new latitude instead of a fixed time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        MainLooper.runUntil(() -> home.response_backup.contains("25.0141"));
        // 25.0131 to 25.0141 is north, so car0; the other truck went from 121.4645 to 121.4655,
        // east, so car90.
        assertEquals(R.drawable.car0, marker("KEB-1023").getIcon().getResourceId());
        assertEquals(R.drawable.car90, marker("KEB-2051").getIcon().getResourceId());

        // The FAB refetches: the first truck went back south.
        trucks(truck("242001", "KEB-1023", 25.0131, 121.4631), truck("242002", "KEB-2051", 25.0117, 121.4655));
        // The FAB refetches at once, without waiting for the countdown.
        home.getView().findViewById(R.id.fab).performClick();
        MainLooper.runUntil(() -> home.response_backup.contains("25.0131"));
        // Back from 25.0141 to 25.0131 is south, so car180, and the count of two shows that old
        // markers are replaced, not added to.
        assertEquals(R.drawable.car180, marker("KEB-1023").getIcon().getResourceId());
        assertEquals(2, map.getMarkers().size());
    }

    /**
     * After destroy, neither the countdown nor the fetch the FAB started may change the view. The
     * real sleep lets background work finish, and idling past a full countdown runs anything still
     * posted.
     */
    @Test
    public void countdownAndFetchesStopWithTheScreen() throws Exception {
        trucks(truck("242001", "KEB-1023", 25.0131, 121.4631));
        open();
        home.getView().findViewById(R.id.fab).performClick();
        controller.pause().stop().destroy();
        String shown = home.textView.getText().toString();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(shown, home.textView.getText().toString());
    }

    @Test
    public void favouriteCarIsKeptShownAloneAndRemoved() throws Exception {
        trucks(truck("242001", "KEB-1023", 25.0131, 121.4631), truck("242002", "KEB-2051", 25.0117, 121.4645));
        open();
        map.clickMarker(marker("KEB-1023"));
        View window = map.getInfoWindow();
        assertEquals("KEB-1023", text(window, R.id.tv_carnum));
        assertEquals("板橋區文化路一段120號", text(window, R.id.tv_caraddr));
        assertEquals("17:28:41", text(window, R.id.tv_cartime));

        // Clicking the info window opens a dialog, and its positive button adds the car.
        map.clickInfoWindow();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Favourites are stored as a count under Garbagetruck_size and as car numbers under
        // Garbagetruck_status plus an index.
        assertEquals(1, prefs().getInt("Garbagetruck_size", 0));
        assertEquals("KEB-1023", prefs().getString("Garbagetruck_status0", null));

        MenuItem favourites = shadowOf(main).getOptionsMenu().findItem(R.id.item);
        // Selecting the checkable item switches to favourites only and refetches, hence the wait
        // for data.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, favourites);
        assertTrue(favourites.isChecked());
        awaitData();
        assertEquals(Arrays.asList("KEB-1023"), titles(map.getMarkers()));

        map.clickMarker(marker("KEB-1023"));
        map.clickInfoWindow();
        // The neutral button removes the car, which drops the count to zero and shows a snackbar.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, prefs().getInt("Garbagetruck_size", -1));
        assertTrue(snackbarTexts().contains("車號：KEB-1023已移除"));
    }

    @Test
    public void nearbyStopsAreMarkedWithMergedTitles() throws Exception {
        trucks(truck("242001", "KEB-1023", 25.0131, 121.4631));
        showNearbyStops();
        // Stops at a shared position carry titles joined with a slash, and both orders of each
        // pair are expected; comparing as sets ignores marker order and repeats.
        assertEquals(new HashSet<>(Arrays.asList("17:30", "17:40/1850", "1850/17:40", "1900/2000", "2000/1900", "1910", "2010")),
                new HashSet<>(titles(home.markerList)));
        for (Marker stop : home.markerList) {
            assertEquals(R.drawable.trash3, stop.getIcon().getResourceId());
        }
        assertTrue(map.isMyLocationEnabled());
        // The progress bar is hidden again once the stops are drawn.
        assertEquals(View.GONE, home.progressBar.getVisibility());
    }

    @Test
    public void stopFindsTheTruckOfItsLineOrSaysNoneIsOut() throws Exception {
        // No truck runs line 242001; 242002's truck is out.
        trucks(truck("242002", "KEB-2051", 25.0117, 121.4645), truck("242003", "KEA-3310", 25.0136, 121.4621));
        showNearbyStops();

        map.clickMarker(marker("17:30"));
        // The stop's snackbar action looks up the truck on the stop's line.
        clickSnackbarAction();
        assertTrue(snackbarTexts().contains("沒有搜尋到垃圾車，可能還未上線！"));

        // This stop is on 242001 and 242002: the camera goes to 242002's truck.
        map.clickMarker(marker("17:40/1850"));
        clickSnackbarAction();
        // The camera moves to 242002's truck, the only one out on this stop's lines.
        assertEquals(25.0117, map.getCameraTarget().latitude, 1e-9);
        assertEquals(121.4645, map.getCameraTarget().longitude, 1e-9);
    }

    @Test
    public void routePickerDrawsTheChosenRoute() throws Exception {
        trucks(truck("242001", "KEB-1023", 25.0131, 121.4631));
        showNearbyStops();
        // The location snackbar times out first: a snackbar queued behind another is held only
        // weakly and can be collected before it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        map.clickMarker(marker("1900/2000"));
        // Clicking a shared stop opens a dialog with a route spinner whose first row is a prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.sp);
        List<Object> routes = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            routes.add(spinner.getAdapter().getItem(i));
        }
        assertEquals("請選擇路線", routes.get(0));
        // Compared as a set because this test does not fix the order of the routes.
        assertEquals(new HashSet<>(Arrays.asList("板橋區民權線", "板橋區文化線")), new HashSet<>(routes.subList(1, 3)));

        // OK on the prompt row only asks for a route.
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(snackbarTexts().contains("請選擇路線！"));
        // The dialog stays open, so a route can still be picked.
        assertTrue(dialog.isShowing());

        spinner.setSelection(routes.indexOf("板橋區民權線"));
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Choosing a route clears the nearby stops and marks the route's three points, titled by
        // time and in route order; the second point's snippet joins its location and line with a
        // slash.
        assertTrue(home.markerList.isEmpty());
        assertEquals(Arrays.asList("1850", "1900", "1910"), titles(home.markerList_line));
        assertEquals("府中路30號/242002", home.markerList_line.get(1).getSnippet());
        assertTrue(home.markerList_line.get(1).getIcon().getBitmap() != null);
        // One truck plus the three route points.
        assertEquals(1 + 3, map.getMarkers().size());
    }

    @Test
    public void locationIsRequestedThenShownWhenGranted() throws Exception {
        trucks(truck("242001", "KEB-1023", 25.0131, 121.4631));
        open();
        // Without the permission the map's my-location stays off, and the request is made during
        // setup.
        assertFalse(map.isMyLocationEnabled());
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

        // The fix is set before the grant, so the result handler can centre on it.
        lastFix(25.0123, 121.4633);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not call this back by itself, so the test feeds in the granted result.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(map.isMyLocationEnabled());
        assertEquals(25.0123, map.getCameraTarget().latitude, 1e-9);
    }

    @Test
    public void locationOffGivesASnackbarAndNoStops() throws Exception {
        trucks(truck("242001", "KEB-1023", 25.0131, 121.4631));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = locationManager();
        // Location and both providers are turned off, so no fix can be had.
        shadowOf(locations).setLocationEnabled(false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open();
        assertTrue(snackbarTexts().contains("未開啟定位服務，無法定位您的位置"));

        selectNearbyStops();
        // With location off, choosing nearby stops marks nothing.
        assertTrue(home.markerList.isEmpty());
        assertFalse(map.isMyLocationEnabled());
    }

    @Test
    public void serverFailureLeavesNoTrucksAndHidesProgress() throws Exception {
        // With the file gone the fetch fails; the map stays empty and response_backup stays the
        // empty string.
        assertTrue(vehicles.delete());
        open();
        assertTrue(map.getMarkers().isEmpty());
        assertEquals("", home.response_backup);
    }

    @Test
    public void announcementShowsTextAndPictureUntilRead() throws Exception {
        // An empty array serves no trucks, so only the announcement matters here.
        trucks();
        announce("{\"message\": {\"notice\": {\"msg\": \"端午節停收一天\", \"img\": \"http://127.0.0.1:9/notice.jpg\"}}}");
        open();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The message and the picture each get their own dialog, the text first.
        assertEquals(2, dialogs.size());
        Dialog text = dialogs.get(0);
        Dialog picture = dialogs.get(1);
        assertEquals("端午節停收一天", text(text.getWindow().getDecorView(), R.id.message));
        // Glide's target tag on the image view shows that a load was started into it.
        assertTrue(picture.findViewById(R.id.image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null);

        text.findViewById(R.id.btn_complate).performClick();
        assertFalse(text.isShowing());
        // The button records on_read, which the next open checks.
        assertTrue(prefs().getBoolean("on_read", false));

        // Once read, the next start shows neither dialog.
        ShadowDialog.reset();
        open();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void emptyOrMissingFieldsShowNoDialogForThem() throws Exception {
        trucks();
        // An empty message and an img of none each count as absent.
        announce("{\"message\": {\"notice\": {\"msg\": \"\", \"img\": \"none\"}}}");
        open();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        announce("{\"message\": {\"notice\": {\"msg\": \"端午節停收一天\"}}}");
        // No on_read was stored, so the second open still shows the message, alone.
        open();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pictureIsDownloadedOrTheFailureLogged() throws Exception {
        trucks();
        File bucket = tmp.newFolder("bucket");
        // The storage folder holds the picture under the name the fragment downloads, and the
        // results are read from the log.
        Files.write(new File(bucket, "cghm_bg.jpg").toPath(), new byte[]{1, 2, 3});
        System.setProperty("firebase.storage.dir", bucket.getPath());
        open();
        assertTrue(logged("onSuccess"));

        assertTrue(new File(bucket, "cghm_bg.jpg").delete());
        open();
        // With the file gone, the failure's exception name is logged instead.
        assertTrue(logged("NoSuchFileException"));
    }

    /**
     * Each call builds a new MainActivity without closing the last one; waiting for home.map first
     * means the map callback has run before the data wait starts.
     */
    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        MainLooper.runUntil(() -> home.map != null);
        map = home.map;
        awaitData();
    }

    private void awaitData() throws InterruptedException {
        // The progress bar going to GONE marks the end of a fetch.
        MainLooper.runUntil(() -> home.progressBar.getVisibility() == View.GONE);
    }

    /**
     * Permission and last fix are set before open, because the map asks for location as soon as it
     * is ready.
     */
    private void showNearbyStops() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lastFix(25.0123, 121.4633);
        open();
        selectNearbyStops();
    }

    private void selectNearbyStops() {
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(main).getOptionsMenu().findItem(R.id.line_point));
        // Two seconds of looper time let the work posted by the menu choice run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void lastFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    private LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Garbagetruck", 0);
    }

    private void trucks(String... records) throws IOException {
        // Takes any number of records; with none it writes an empty array.
        Files.write(vehicles.toPath(), ("[" + String.join(",", records) + "]").getBytes(StandardCharsets.UTF_8));
    }

    private void announce(String json) throws IOException {
        File file = new File(tmp.getRoot(), "firestore.json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The path reaches the app through this property, which stopServer clears.
        System.setProperty("firestore.file", file.getPath());
    }

    private static boolean logged(String text) {
        // Reads only the log tag the fragment uses for its storage results.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("987987")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static String truck(String lineId, String car, double latitude, double longitude) {
        // Every record shares one time and location, and only the line, car and coordinates vary;
        // the coordinates are written as JSON strings.
        return "{\"lineId\":\"" + lineId + "\",\"car\":\"" + car + "\",\"time\":\"2023-05-31 17:28:41\","
                + "\"location\":\"新北市板橋區文化路一段120號\",\"latitude\":\"" + latitude + "\",\"longitude\":\"" + longitude + "\"}";
    }

    private Marker marker(String title) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        // Fails with the title, so a missing marker is easy to spot.
        throw new AssertionError("no marker " + title);
    }

    private static List<String> titles(List<Marker> markers) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : markers) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void clickSnackbarAction() {
        // Idling first lets a queued snackbar show; the last action found in view order is
        // clicked, and another second lets its work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<View> actions = new ArrayList<>();
        find(main.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_action, actions);
        actions.get(actions.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private List<String> snackbarTexts() {
        // Collects every snackbar text now in the window, not only the newest one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<View> views = new ArrayList<>();
        find(main.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text, views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /**
     * Goes depth-first over the whole tree, root included, and keeps the matches in view order.
     */
    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
