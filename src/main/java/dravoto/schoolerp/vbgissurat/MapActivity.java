/*
 * Shows where the user's school vehicle is on a map and keeps it updated. onCreate starts a chain
 * of background tasks, and each one launches the next from its onPostExecute. The chain fetches
 * vehicle and driver details from the school service, logs in to the tracking platform, then makes
 * one device-status request that centres the camera, draws a bus marker and calls setTimer.
 * setTimer repeats the status request every 5 seconds until a reply reports failure, back is
 * pressed or the screen is destroyed. The tasks share results through the activity's fields:
 * device number, session token, coordinates, timestamp and driver details. Tapping the marker
 * toggles a driver panel with a route link, and a picker switches the map type.
 */
package dravoto.schoolerp.vbgissurat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onMapReady receives the map from the fragment, and onMarkerClick receives taps on the bus
 * markers the location tasks add.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener {
    /**
     * Name of the private preferences file that supplies the role, the API key and the last saved
     * user coordinates.
     */
    public static String MY_PREFS = "MY_PREFS";
    /**
     * Assigned from getMap() in the map-type handler and the location tasks, so it holds a map
     * only after one of those has run.
     */
    public GoogleMap map;
    /**
     * Status key of the school service, where 1 means success; the tracking platform instead
     * reports success as 0 under "result".
     */
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";
    JSONparser jsonParser = new JSONparser();
    int code;
    /**
     * Driver details filled by getVehicalInfo and read by onMarkerClick for the panel text.
     */
    String d_first_name, d_middle_name, d_last_name, d_licence_number, d_contact_number,
            d_address, d_image_url, d_driving_licence_image;
    /**
     * tracking_device_number is the device id sent with every platform status request; tracking
     * starts only if it is non-empty.
     */
    String tracking_device_number, vihical_number, vihical_type, number_seat, fuel_type;
    /**
     * Timestamp of the latest device status as yyyy-MM-dd HH:mm:ss, read as GMT+8 when shown in
     * the panel.
     */
    String gt_date_time;

    /**
     * Last reported bus position; starts at 0.0 and keeps its previous value when a reply leaves a
     * coordinate empty.
     */
    double latitude;
    double longitude;
    /**
     * Session token from platformLogin, sent with each device-status request; null until a login
     * reply carries one.
     */
    String jsession;
    /**
     * Driver panel; onMarkerClick shows it when it is GONE and hides it in any other state.
     */
    RelativeLayout rl_driverinfo;
    SupportMapFragment mapFragment;
    private SharedPreferences mySharedPreferences;
    int prefMode = Activity.MODE_PRIVATE;
    /**
     * Created lazily by whichever path first needs location updates, then reused.
     */
    GPSLocation gpsLocation = null;
    LinearLayout ll_map_view;
    TextView tv_current_view, tv_normal_view, tv_hybrid_view, tv_satellite_view, tv_terrain_view, tv_non_view;
    /**
     * Successful poll redraws since the last camera re-centre.
     */
    int mapApiCount = 0;
    /**
     * Built on the main thread, so the poll runnable and the tasks it starts are scheduled from
     * there.
     */
    Handler handler = new Handler();
    /**
     * The scheduled poll runnable; it is set only when the first poll fires, so it is null before
     * then.
     */
    Runnable runnable;
    /**
     * Selected map type: 0 normal, 1 hybrid, 2 satellite, 3 terrain, 4 none, as applied in
     * onMapReadycustome.
     */
    int maptype = 0;
    /**
     * Role id from preferences, 0 when absent; onBackPressed picks a home screen for 3, 4 and 5.
     */
    int role;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        role = mySharedPreferences.getInt("roleid", 0);
        ImageView back = findViewById(R.id.imageView1);
        rl_driverinfo = findViewById(R.id.rl_driverinfo);
        ll_map_view = findViewById(R.id.ll_map_view);
        tv_current_view = findViewById(R.id.tv_current_view);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, and getMap() returns null until then.
        mapFragment.getMapAsync(this);
        // Seeds the shared user position from saved strings; a missing key gives 0.0, and a saved
        // value that is not a number makes parseDouble throw.
        GPSLocation.lat = Double.parseDouble(mySharedPreferences.getString("currentlat", "0.0"));
        GPSLocation.lng = Double.parseDouble(mySharedPreferences.getString("currentlng", "0.0"));
        // From Android 6.0 location needs a runtime grant, so that path goes through
        // setPermission; older versions start location at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setPermission();
        } else {
            if (gpsLocation == null) {
                gpsLocation = new GPSLocation();
                gpsLocation.getGPSLocation(this, true, this);

            }
        }
        // Starts the lookup chain at once, independent of the map and of the permission answer.
        new getVehicalInfo().execute();
        tv_current_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the map-type picker; choosing an option closes it again.
                ll_map_view.setVisibility(View.VISIBLE);
            }
        });
        tv_normal_view = findViewById(R.id.tv_normal_view);
        tv_hybrid_view = findViewById(R.id.tv_hybrid_view);
        tv_satellite_view = findViewById(R.id.tv_satellite_view);
        tv_terrain_view = findViewById(R.id.tv_terrain_view);
        tv_non_view = findViewById(R.id.tv_non_view);

        // Each option sets the label text and colours and maptype, closes the picker and applies
        // the type to the map at once.
        tv_normal_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_current_view.setText("Normal");
                maptype = 0;
                tv_current_view.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_current_view.setTextColor(getResources().getColor(R.color.white));
                ll_map_view.setVisibility(View.GONE);
                onMapReadycustome();
            }
        });
        tv_hybrid_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_current_view.setText("Hybrid");
                maptype = 1;
                tv_current_view.setBackgroundColor(getResources().getColor(R.color.red));
                tv_current_view.setTextColor(getResources().getColor(R.color.white));
                ll_map_view.setVisibility(View.GONE);
                onMapReadycustome();
            }
        });
        tv_satellite_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_current_view.setText("Satellite");
                maptype = 2;
                tv_current_view.setBackgroundColor(getResources().getColor(R.color.green));
                tv_current_view.setTextColor(getResources().getColor(R.color.white));
                ll_map_view.setVisibility(View.GONE);
                onMapReadycustome();
            }
        });
        tv_terrain_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_current_view.setText("Terrain");
                maptype = 3;
                tv_current_view.setBackgroundColor(getResources().getColor(R.color.yellow));
                tv_current_view.setTextColor(getResources().getColor(R.color.white));
                ll_map_view.setVisibility(View.GONE);
                onMapReadycustome();
            }
        });
        tv_non_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_current_view.setText("Non");
                maptype = 4;
                tv_current_view.setBackgroundColor(getResources().getColor(R.color.white));
                tv_current_view.setTextColor(getResources().getColor(R.color.Black));
                ll_map_view.setVisibility(View.GONE);
                onMapReadycustome();
            }
        });
    }

    /**
     * Starts the repeating device-status poll; it is called after the first status is drawn.
     */
    private void setTimer() {
        // A start-up request that ends after the screen is gone starts no poll.
        if (isDestroyed()) {
            return;
        }
        // Drops any earlier schedule so a second call does not leave two polls running.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }
        // Delay in milliseconds before the first poll and between polls; the next run is posted as
        // soon as a request is started, not when it finishes.
        final int delay = 5000;

        // Poll the device status every few seconds, rescheduling itself each time
        handler.postDelayed(new Runnable() {

            public void run() {
                // Keeps a reference to itself so later removeCallbacks calls can target it.
                runnable = this;
                new getCurrentLocationrepeat().execute();
                handler.postDelayed(runnable, delay);
            }
        }, delay);
    }

    /**
     * Starts location updates when fine and coarse location are both granted; otherwise it asks
     * for fine location only, with request code 100.
     */
    private void setPermission() {
        int permissionCheckFine = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheckCoarse = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (permissionCheckFine == PackageManager.PERMISSION_GRANTED
                && permissionCheckCoarse == PackageManager.PERMISSION_GRANTED) {
            if (gpsLocation == null) {
                gpsLocation = new GPSLocation();
            }
            gpsLocation.getGPSLocation(this, true, this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }
    }

    /**
     * Handles only request 100, and the first result is the fine-location grant. On denial a
     * console line is printed and GPSLocation keeps the seeded coordinates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (gpsLocation == null) {
                    gpsLocation = new GPSLocation();
                }
                gpsLocation.getGPSLocation(this, true, this);
            } else {
                System.out.print("==== ********** Permission denied **********  ====");
            }
        }
    }

    /**
     * Map delivered by onMapReady; getMap and setmap read and write it.
     */
    public GoogleMap tempmap;

    public GoogleMap getMap() {
        return tempmap;
    }

    public void setmap(GoogleMap map) {
        this.tempmap = map;

    }

    /**
     * Any tagged marker toggles the driver panel and refreshes its text, and the bus markers are
     * tagged 0. Returning true consumes the tap, so the map skips its default centring and info
     * window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Object tag = marker.getTag();

        if (tag != null) {
            if (rl_driverinfo.getVisibility() == View.GONE) {
                rl_driverinfo.setVisibility(View.VISIBLE);

            } else {
                rl_driverinfo.setVisibility(View.GONE);
            }
            ImageView iv_current_location = (ImageView) findViewById(R.id.iv_current_location);
            ImageView iv_nevigation = (ImageView) findViewById(R.id.iv_nevigation);
            TextView tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
            TextView tv_last_location_time = (TextView) findViewById(R.id.tv_last_location_time);
            TextView tv_contact_number = (TextView) findViewById(R.id.tv_contact_number);
            TextView tv_licence_number = (TextView) findViewById(R.id.tv_licence_number);
            TextView tv_vehical_number = (TextView) findViewById(R.id.tv_vehical_number);
            // formatter reads the platform time as GMT+8, and formatter1 writes it in the device's
            // zone. For example, 10:00:00 in GMT+8 shows as 07:30:00 AM on a device set to
            // GMT+5:30.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            Date date = null;
            try {
                // Device time is reported in GMT+8
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));

                date = formatter.parse(gt_date_time);
                System.out.println(TimeZone.getDefault().getID());
                formatter.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));

                System.out.println(formatter1.format(date));
            } catch (ParseException e) {
                // A timestamp that fails to parse leaves date null, and the panel then shows an
                // empty last-location time.
                e.printStackTrace();
            }
            // Driver fields that the vehicle-info reply never filled appear as the text null.
            tv_driver_name.setText("Driver Name : " + d_first_name + " " + d_middle_name + " " + d_last_name);
            tv_last_location_time.setText("Last Location : " + (date != null ? formatter1.format(date) : ""));
            tv_contact_number.setText("Contact Number : " + d_contact_number);
            tv_licence_number.setText("Licence Number : " + d_licence_number);
            tv_vehical_number.setText("Vehicle Number : " + vihical_number);


            // These listeners are set again on every tap, replacing the previous ones.
            iv_current_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Centres on the user's own position from GPSLocation, not on the bus.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(GPSLocation.lat,
                            GPSLocation.lng), 30));
                    rl_driverinfo.setVisibility(View.GONE);
                }
            });

            iv_nevigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hands off to an external map app or browser with a route from the user's
                    // position to the last known bus position.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + GPSLocation.lat + "," + GPSLocation.lng + "&daddr=" + latitude + "," + longitude));
                    startActivity(intent);
                    rl_driverinfo.setVisibility(View.GONE);
                }
            });

        }
        return true;
    }

    /**
     * Applies maptype to the map kept in tempmap; onMapReady must have run first, since getMap()
     * is null before that.
     */
    public void onMapReadycustome() {
        map = getMap();

        if (maptype == 0)
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        else if (maptype == 1)
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        else if (maptype == 2)
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        else if (maptype == 3)
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        else if (maptype == 4)
            map.setMapType(GoogleMap.MAP_TYPE_NONE);

        setmap(map);
    }

    /**
     * Turns on the compass, the zoom controls and gestures, rotation and the my-location button,
     * then stores the map where getMap reads it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);

        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.tempmap = googleMap;
        setmap(tempmap);
    }

    @Override
    protected void onDestroy() {
        // The poll reschedules itself, so it is stopped however the screen goes.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * super.onBackPressed runs first and finishes this screen. The poll is then stopped, and roles
     * 4, 5 and 3 open HomeActivity, HomeActivityParent and HomeTeacherActivity; any other role
     * just leaves.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // runnable is still null before the first poll, while that poll is already pending.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }
        if (role == 4) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
        } else if (role == 5) {
            Intent intent = new Intent(getApplicationContext(), HomeActivityParent.class);
            startActivity(intent);
            finish();
        } else if (role == 3) {
            Intent intent = new Intent(getApplicationContext(), HomeTeacherActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * First step of the chain: gets vehicle and driver details for the user's API key. Its code
     * and json fields hide the activity's and carry the result from doInBackground to
     * onPostExecute.
     */
    class getVehicalInfo extends AsyncTask {

        int code;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... strings) {
            try {


                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // API key saved under the key named by R.string.api_key; an empty string is sent
                // when none is saved.
                params.add(new BasicNameValuePair("api_key",
                        mySharedPreferences.getString(getString(R.string.api_key), "")));

                json = jsonParser.makeHttpRequest("https://school-erp.example/service/user_vehicle_info", "POST", params);
                if (json != null) {
                    // Checking for SUCCESS TAG
                    code = json.optInt(TAG_SUCCESS);

                    if (code == 1) {
                        if (json.has("result")) {
                            JSONArray jArray = json.optJSONArray("result");
                            // Only the first entry of result is read, and each part is parsed from
                            // its own string copy of it. An empty array throws here, the catch
                            // below handles it, and the fields keep their values.
                            JSONObject vehical_data = new JSONObject(jArray.get(0).toString()).optJSONObject("vihical_data");
                            JSONObject driver_data = new JSONObject(jArray.get(0).toString()).optJSONObject("driver_data");
                            // Either part may be absent; the fields it would fill keep their
                            // earlier values.
                            if (vehical_data != null) {
                                vihical_number = vehical_data.optString("vihical_number");
                                vihical_type = vehical_data.optString("vihical_type");
                                tracking_device_number = vehical_data.optString("tracking_device_number");
                                number_seat = vehical_data.optString("number_seat");
                                fuel_type = vehical_data.optString("fuel_type");
                            }
                            if (driver_data != null) {
                                d_first_name = driver_data.optString("first_name");
                                d_middle_name = driver_data.optString("middle_name");
                                d_last_name = driver_data.optString("last_name");
                                d_licence_number = driver_data.optString("licence_number");
                                d_contact_number = driver_data.optString("contact_number");
                                d_address = driver_data.optString("address");
                                d_image_url = driver_data.optString("image_url");
                                d_driving_licence_image = driver_data.optString("driving_licence_image");

                            }


                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while parsing is printed and swallowed; onPostExecute then goes by
                // whatever json and code already hold.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (json != null) {
                if (code == 1) {
                    // Tracking continues only with a device number; code 1 without one ends the
                    // chain with no message.
                    if (tracking_device_number != null && !tracking_device_number.isEmpty()) {
                        new platformLogin().execute();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Currently this service not available!!",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null reply is reported as a network problem and the chain stops.
                Toast.makeText(getApplicationContext(), "Network Problem !!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Second step: logs in to the tracking platform and keeps the session token for the status
     * requests.
     */
    class platformLogin extends AsyncTask {

        int code;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... strings) {
            try {


                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("account", "demo_user"));
                params.add(new BasicNameValuePair("password", "PASSWORD_PLACEHOLDER"));

                json = jsonParser.makeHttpRequest("https://203.0.113.75:8080/StandardApiAction_login.action", "POST", params);

                if (json != null) {
                    // Checking for SUCCESS TAG
                    code = json.optInt("result");

                    if (code == 0) {
                        // Without a jsession key the token stays as it was, which is null on the
                        // first login.
                        if (json.has("jsession")) {
                            jsession = json.optString("jsession");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (json != null) {
                if (code == 0) {
                    new getCurrentLocation().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Currently this service not available!!",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Network Problem !!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Third step: fetches the device status once, centres the camera on the bus at zoom 17, draws
     * the marker and starts the poll.
     */
    class getCurrentLocation extends AsyncTask {

        int code;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... strings) {
            try {


                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("jsession", jsession));
                params.add(new BasicNameValuePair("devIdno", tracking_device_number));
                // The coordinates read from the reply are the mlat and mlng fields.
                params.add(new BasicNameValuePair("toMap", "1"));

                json = jsonParser.makeHttpRequest("https://203.0.113.75:8080/StandardApiAction_getDeviceStatus.action", "POST", params);

                if (json != null) {
                    // Checking for SUCCESS TAG
                    code = json.optInt("result");

                    if (code == 0) {
                        if (json.has("status")) {
                            JSONArray jArray = json.optJSONArray("status");
                            // Only the first status entry is used.
                            JSONObject jResult = new JSONObject(jArray.get(0).toString());
                             gt_date_time = jResult.optString("gt");
                            // An empty coordinate string leaves the previous value, which is 0.0
                            // on this first request.
                            if (!jResult.optString("mlat").equalsIgnoreCase("")) {
                                latitude = Double.parseDouble(jResult.optString("mlat"));
                            }
                            if (!jResult.optString("mlng").equalsIgnoreCase("")) {
                                longitude = Double.parseDouble(jResult.optString("mlng"));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (json != null) {
                if (code == 0) {
                    // getMap() is null if the map has not yet arrived through onMapReady.
                    map = getMap();
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,
                            longitude), 17));
                    map.addMarker(new MarkerOptions()
                            .title("Please Click Here")
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.mipmap.bus_icon))
                            .anchor(0.0f, 1.0f)
                            .position(new LatLng(latitude,
                                    longitude))).setTag(0);
                    map.setOnMarkerClickListener(MapActivity.this);
                    // Returning false lets the map run its default my-location action after a
                    // location refresh is requested.
                    map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            if (gpsLocation == null) {
                                gpsLocation = new GPSLocation();
                            }
                            gpsLocation.getGPSLocation(MapActivity.this, true, MapActivity.this);
                            return false;
                        }
                    });
                    // Polling starts only after a successful first status; a failure here ends
                    // tracking with a message.
                    setTimer();
                } else {
                    Toast.makeText(getApplicationContext(), "Currently this service not available!!",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Network Problem !!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Polls the school service instead of the platform. One reply with the API key gives position,
     * device number, vehicle and driver details, and the marker is redrawn without moving the
     * camera.
     */
    class getCurrentLocationrepeatOld extends AsyncTask {

        int code;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... strings) {
            try {


                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key",
                        mySharedPreferences.getString(getString(R.string.api_key), "")));

                json = jsonParser.makeHttpRequest("https://school-erp.example/service/vihical_lat_long", "POST", params);

                if (json != null) {
                    // Checking for SUCCESS TAG
                    code = json.optInt("code");

                    if (code == 1) {
                        if (json.has("result")) {
                            JSONArray jArray = json.optJSONArray("result");
                             // All three parts come from the first result entry, each parsed from
                             // its own string copy.
                             JSONObject vihical_lat_long_data = new JSONObject(jArray.get(0).toString()).optJSONObject("vihical_lat_long_data");
                            JSONObject vehical_data = new JSONObject(jArray.get(0).toString()).optJSONObject("vihical_data");
                            JSONObject driver_data = new JSONObject(jArray.get(0).toString()).optJSONObject("driver_data");
                            gt_date_time = (vihical_lat_long_data.optString("gt_date_time"));
                            tracking_device_number = (vihical_lat_long_data.optString("tracking_device_number"));

                            if (!vihical_lat_long_data.optString("latitude").equalsIgnoreCase("")) {
                                latitude = Double.parseDouble(vihical_lat_long_data.optString("latitude"));
                            }
                            if (!vihical_lat_long_data.optString("longitude").equalsIgnoreCase("")) {
                                longitude = Double.parseDouble(vihical_lat_long_data.optString("longitude"));
                            }

                            Log.e("Lat " + vihical_lat_long_data, "Long" + longitude);

                            vihical_number = vehical_data.optString("vihical_number");
                            vihical_type = vehical_data.optString("vihical_type");
                            number_seat = vehical_data.optString("number_seat");
                            fuel_type = vehical_data.optString("fuel_type");

                            d_first_name = driver_data.optString("first_name");
                            d_middle_name = driver_data.optString("middle_name");
                            d_last_name = driver_data.optString("last_name");
                            d_licence_number = driver_data.optString("licence_number");
                            d_contact_number = driver_data.optString("contact_number");
                            d_address = driver_data.optString("address");
                            d_image_url = driver_data.optString("image_url");
                            d_driving_licence_image = driver_data.optString("driving_licence_image");

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (json != null) {
                if (code == 1) {
                    // The map is cleared before redrawing, so only the new bus marker remains.
                    map.clear();
                    map = getMap();
                    map.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.mipmap.bus_icon))
                            .anchor(0.0f, 1.0f)
                            .position(new LatLng(latitude,
                                    longitude))).setTag(0);
                    map.setOnMarkerClickListener(MapActivity.this);
                    map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            if (gpsLocation == null) {
                                gpsLocation = new GPSLocation();
                            }
                            gpsLocation.getGPSLocation(MapActivity.this, true, MapActivity.this);
                            return false;
                        }
                    });
                } else {
                    // Any code other than 1 cancels the pending poll; a null reply only shows a
                    // message and the poll continues.
                    if (handler != null && runnable != null) {
                        handler.removeCallbacks(runnable);
                        handler.removeCallbacksAndMessages(null);
                    }
                    Toast.makeText(getApplicationContext(), "Currently this service not available!!",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Network Problem !!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Run by each poll: sends the same status request as getCurrentLocation, then redraws the
     * marker at the new position.
     */
    class getCurrentLocationrepeat extends AsyncTask {

        int code;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... strings) {
            try {


                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("jsession", jsession));
                params.add(new BasicNameValuePair("devIdno", tracking_device_number));
                params.add(new BasicNameValuePair("toMap", "1"));

                json = jsonParser.makeHttpRequest("https://203.0.113.75:8080/StandardApiAction_getDeviceStatus.action", "POST", params);

                if (json != null) {
                    // Checking for SUCCESS TAG
                    code = json.optInt("result");

                    if (code == 0) {
                        if (json.has("status")) {
                            JSONArray jArray = json.optJSONArray("status");
                            JSONObject jResult = new JSONObject(jArray.get(0).toString());
                            gt_date_time = jResult.optString("gt");
                            if (!jResult.optString("mlat").equalsIgnoreCase("")) {
                                latitude = Double.parseDouble(jResult.optString("mlat"));
                            }
                            if (!jResult.optString("mlng").equalsIgnoreCase("")) {
                                longitude = Double.parseDouble(jResult.optString("mlng"));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (json != null) {
                if (code == 0) {
                    // clear removes the previous marker, so only the freshly added one is left.
                    map.clear();
                    map = getMap();
                    // Re-centre the camera only every few updates
                    if (mapApiCount >= 8) {
                        // mapApiCount starts at 0 and rises by one per success, so the first
                        // re-centre comes on the ninth success and then every eighth, roughly
                        // every 40 seconds at the 5-second delay. Between re-centres the user can
                        // pan freely.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,
                                longitude), 17));
                        mapApiCount = 0;
                    }
                    map.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.mipmap.bus_icon))
                            .anchor(0.0f, 1.0f)
                            .position(new LatLng(latitude,
                                    longitude))).setTag(0);
                    map.setOnMarkerClickListener(MapActivity.this);
                    map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            if (gpsLocation == null) {
                                gpsLocation = new GPSLocation();
                            }
                            gpsLocation.getGPSLocation(MapActivity.this, true, MapActivity.this);
                            return false;
                        }
                    });
                    // Only successful redraws count toward the next re-centre.
                    mapApiCount++;
                } else {
                    // Any non-zero result stops the poll for good; only a new onCreate starts the
                    // chain and the poll again.
                    if (handler != null && runnable != null) {
                        handler.removeCallbacks(runnable);
                        handler.removeCallbacksAndMessages(null);
                    }
                    Toast.makeText(getApplicationContext(), "Currently this service not available!!",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null reply shows a message but leaves the poll running, so the next attempt
                // follows after the delay.
                Toast.makeText(getApplicationContext(), "Network Problem !!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
