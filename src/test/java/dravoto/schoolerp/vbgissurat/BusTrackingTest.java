/*
 * Drives the bus map screen through a host that hands the activity its GoogleMap and records
 * markers and taps. openTracking builds MapActivity step by step so the map is ready between
 * create and start. The student test checks the bus marker, its 5-second poll, the driver panel,
 * directions and map types. The other tests close the screen in different ways, add a new bus row
 * and let 10 s pass. A marker still at the seeded spot proves no poll ran. The teacher test checks
 * the message shown when no vehicle is set.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.TimeZone;

import maphost.MapHost;

public class BusTrackingTest extends AppTestBase {

    /**
     * Supplies the map to the activity and reports the markers it places and taps on them.
     */
    private final MapHost host = new MapHost();
    private GoogleMap googleMap;
    private ActivityController<MapActivity> controller;

    /** Taps the home's Tracking tile and opens the map it starts; the map host calls back once the map is up. */
    private MapActivity openTracking(Activity home) {
        clickTile(home, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        // Only create runs before host.ready, so the map callback comes after onCreate and before
        // start and resume.
        controller = Robolectric.buildActivity(MapActivity.class, intent).create();
        googleMap = host.ready(controller.get());
        controller.start().postCreate(null).resume().visible();
        waitForTasks();
        return controller.get();
    }

    @Test
    public void studentFollowsTheBusOnTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted so the screen can read the last known position set
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // This position is saved as currentlat and later used as the directions start point.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(21.19);
        here.setLongitude(72.8);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MapActivity map = openTracking(login("student", "student123"));
        // The device's own position is kept for the next start.
        assertEquals("21.19", app.getSharedPreferences("MY_PREFS", 0).getString("currentlat", ""));
        // The bus marker stands at DEV1001's latest reported row, the camera on it.
        List<Marker> markers = host.markers();
        assertEquals(1, markers.size());
        // The marker starts at the seeded latest row for DEV1001, and the camera moves to it.
        assertEquals(new LatLng(21.175, 72.829), markers.get(0).getPosition());
        assertEquals(new LatLng(21.175, 72.829), googleMap.getCameraPosition().target);

        // The bus moves: the platform has a new row, and the next poll 5 s later follows it.
        String gt = LocalDate.now() + " 07:50:00";
        server.table("device_positions").add(new JSONObject().put("id", "9").put("devIdno", "DEV1001")
                .put("gt", gt).put("mlat", "21.18").put("mlng", "72.82"));
        // Moving the paused looper's clock by 5 s fires the next poll, and waitForTasks lets its
        // request finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForTasks();
        markers = host.markers();
        assertEquals(1, markers.size());
        assertEquals(new LatLng(21.18, 72.82), markers.get(0).getPosition());

        // Tapping the bus shows the driver panel.
        host.tap(markers.get(0));
        assertEquals(View.VISIBLE, map.findViewById(R.id.rl_driverinfo).getVisibility());
        assertEquals("Driver Name : Mahesh B Rathod", text(map, R.id.tv_driver_name));
        assertEquals("Contact Number : 9800000011", text(map, R.id.tv_contact_number));
        assertEquals("Licence Number : GJ05 20110012345", text(map, R.id.tv_licence_number));
        assertEquals("Vehicle Number : GJ-05-AB-1234", text(map, R.id.tv_vehical_number));
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The expected text reads gt as GMT+8 time and formats it in the default zone, in
        // dd-MM-yyyy hh:mm:ss a form.
        in.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        assertEquals("Last Location : " + new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a").format(in.parse(gt)),
                text(map, R.id.tv_last_location_time));

        // Navigate: directions from the device's own position to the bus.
        map.findViewById(R.id.iv_nevigation).performClick();
        Intent directions = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // saddr is the device's position and daddr the bus's newest position.
        assertEquals("http://maps.google.com/maps?saddr=21.19,72.8&daddr=21.18,72.82",
                directions.getData().toString());

        // The map-type choices switch the map.
        map.findViewById(R.id.tv_current_view).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_map_view).getVisibility());
        map.findViewById(R.id.tv_satellite_view).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, googleMap.getMapType());
        assertEquals("Satellite", text(map, R.id.tv_current_view));
        assertEquals(View.GONE, map.findViewById(R.id.ll_map_view).getVisibility());
    }

    /** The platform reports the bus elsewhere, and 10 s pass: a running poll would move the marker. */
    private void busMovesOn() throws Exception {
        server.table("device_positions").add(new JSONObject().put("id", "9").put("devIdno", "DEV1001")
                .put("gt", LocalDate.now() + " 07:50:00").put("mlat", "21.18").put("mlng", "72.82"));
        // 10 s covers two poll periods, so a running poll would have moved the marker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitForTasks();
    }

    @Test
    public void backBeforeTheFirstPollStopsPolling() throws Exception {
        // Back comes before the first 5 s poll has fired.
        openTracking(login("student", "student123")).onBackPressed();
        busMovesOn();
        assertEquals(new LatLng(21.175, 72.829), host.markers().get(0).getPosition());
    }

    @Test
    public void mapClosedByTheSystemStopsPolling() throws Exception {
        openTracking(login("student", "student123"));
        // One poll runs first, finding no new row, and then the screen goes through pause, stop
        // and destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForTasks();
        controller.pause().stop().destroy();
        busMovesOn();
        assertEquals(new LatLng(21.175, 72.829), host.markers().get(0).getPosition());
    }

    @Test
    public void mapClosedBeforeItsStartUpRequestsEndStartsNoPoll() throws Exception {
        Activity home = login("student", "student123");
        // Holding the server's lock keeps it from answering, so the screen is created and
        // destroyed before any start-up reply.
        synchronized (server) { // the server answers nothing until the screen is gone
            clickTile(home, 1);
            controller = Robolectric.buildActivity(MapActivity.class, shadowOf(home).getNextStartedActivity()).create();
            host.ready(controller.get());
            controller.start().postCreate(null).resume().visible().pause().stop().destroy();
        }
        // The replies arrive after destroy; they still place the marker at the seeded row, but no
        // poll may follow.
        waitForTasks();
        busMovesOn();
        assertEquals(new LatLng(21.175, 72.829), host.markers().get(0).getPosition());
    }

    @Test
    public void teacherWithoutVehicleIsToldTheServiceIsNotAvailable() throws Exception {
        // Removing vehicle_id from the second users row leaves the teacher login with no bus.
        server.table("users").get(1).remove("vehicle_id");
        openTracking(login("teacher", "teacher123"));
        assertEquals("Currently this service not available!!", ShadowToast.getTextOfLatestToast());
        // No marker is placed when there is no vehicle.
        assertEquals(0, host.markers().size());
    }
}
