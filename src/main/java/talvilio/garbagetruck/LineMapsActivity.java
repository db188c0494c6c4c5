/*
 * Shows the stops of one route on a Google map. onCreate reads four parallel string lists and a
 * selected coordinate from the launching intent and asks for the map. onMapReady, which runs only
 * after onCreate returns, turns each stop into a marker whose icon is a pin bitmap with the stop's
 * time drawn on it. Location access is checked or requested before the location dot is enabled and
 * the camera moves to the last known network position. The camera ends on the selected stop, and
 * tapping a marker shows its address text in a snackbar.
 */
package talvilio.garbagetruck;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class LineMapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    LocationManager locationManager;
    AdView mAdView;
    /**
     * line_location, line_time, line_lon and line_lat are indexed together by stop, so each must
     * have at least as many entries as line_location; coordinates stay as text until markers are
     * made.
     */
    ArrayList<String> line_location;
    ArrayList<String> line_time;
    ArrayList<String> line_lon;
    ArrayList<String> line_lat;
    /**
     * The selected coordinate is parsed in onCreate, so a missing or non-numeric extra fails there
     * with an exception.
     */
    Double sel_lat;
    Double sel_lon;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        // The map callback arrives later on the main thread, so the fields filled in below are set
        // before onMapReady reads them.
        mapFragment.getMapAsync(this);
        //取得Android手機系統的定位服務
        locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        mAdView = findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //取得傳遞資料
        Bundle bundle = getIntent().getExtras();
        line_location = bundle.getStringArrayList("line_location");
        line_time = bundle.getStringArrayList("line_time");
        line_lon = bundle.getStringArrayList("line_lon");
        line_lat = bundle.getStringArrayList("line_lat");
        sel_lat = Double.valueOf(bundle.getString("select_lat"));
        sel_lon = Double.valueOf(bundle.getString("select_lon"));
    }

    //判定使用者是否已開啟定位權限
    public void checkLocationPermission(){
        // Uses mMap, so this must only run after onMapReady has stored it. Without permission it
        // only asks and leaves the map unchanged; setMyLocationEnabled sits in the granted branch
        // because it throws a SecurityException without the permission.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            Log.d("987987", "沒有定位權限");
            // 提出權限需求，這個方法會詢問使用者是否要允許這項權限
            requestPermissions(
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    99);
        }else {
            //是否顯示目前定位
            mMap.setMyLocationEnabled(true);
            Log.d("987987", "有定位權限");
            move_to_mylocation();
        }
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Here the route point markers are added and the camera is moved to the selected point.
     * If Google Play services is not installed on the device, the user will be prompted to install
     * it inside the SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Fixed starting view at zoom 18; the later camera calls in this method replace it.
        LatLng begin = new LatLng(25.0123073, 121.4632665);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(begin, 18));
        //Android 6.0 (API 23) 以上需檢查權限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission(); // 詢問使用者定位權限
        }

        else{
            // Below Android 6.0 location permissions are granted at install, so the dot is enabled
            // without a runtime check.
            mMap.setMyLocationEnabled(true);
            move_to_mylocation();
        }

        for(int i=0; i<line_location.size(); i++){

            Log.d("987987", line_lat.get(i));
            Log.d("987987", line_lon.get(i));
            // Each marker draws the stop's time on its icon and keeps the address as the snippet
            // the click listener reads; a non-numeric lat or lon string throws
            // NumberFormatException here.
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng( Double.parseDouble(line_lat.get(i)), Double.parseDouble(line_lon.get(i))))
                    .snippet(line_location.get(i))
                    .icon(BitmapDescriptorFactory.fromBitmap(setMarkerDrawable(line_time.get(i))))
            );
        }
        LatLng selected = new LatLng(sel_lat, sel_lon);
        // A new camera animation cancels one still running, so this one overrides both the start
        // view and the 1.5 second move to the user's position, and the map settles on the selected
        // stop.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selected, 18));
        //點擊標記顯示地址
        mMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Snackbar.make(findViewById(android.R.id.content), marker.getSnippet(), Snackbar.LENGTH_LONG).setAction("Action",null).show();
                // Returning false keeps the map's default marker handling in addition to the
                // snackbar.
                return false;
            }
        }) ;

    }
    /**
     * Moves the camera to the position the network provider last cached. It does nothing if
     * neither fine nor coarse location is granted, or if no position is cached (null), in which
     * case the camera stays where it was.
     */
    public void move_to_mylocation(){
        //判斷權限是否開啟
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED
        ){
            return;
        }

        //取得網路定位的最後已知位置
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Criteria criteria = new Criteria();//Criteria物件描述Mobile device provider ; criteria 正在收集GPS水平精準定位性,是否需要海拔,是否有方位的能力,是否會造成金錢成本花費,是否需要大量電源
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//Criteria 方法1
        criteria.setAltitudeRequired(false); //Criteria 方法2
        criteria.setBearingRequired(false); //Criteria 方法 3
        criteria.setCostAllowed(false);  //Criteria 方法 4
        criteria.setPowerRequirement(Criteria.POWER_LOW);  //Criteria 方法 5
        // 地圖轉移到該位置
        if(location != null){
            LatLng mylocation = new LatLng(location.getLatitude(), location.getLongitude());
            //以動畫的方式移到該位置
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mylocation, 18), 1500, null);
        }

    }
    /**
     * Returns a mutable copy of the drawable resId with gText drawn in red and centered
     * horizontally. The decoded bitmap is immutable, which is why it is copied before a Canvas
     * draws on it.
     */
    public Bitmap drawTextToBitmap(  int resId,  String  gText) {
        Resources resources = getResources();
        // Text size follows screen density, e.g. density 2.0 gives 12 * 2.0 = 24 px.
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);

        // getConfig can be null for some decoded formats, so ARGB_8888 is used to keep the copy
        // working.
        Bitmap.Config bitmapConfig = bitmap.getConfig();
// set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
// new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
// text color
        paint.setColor(Color.RED);
// text size in pixels
        paint.setTextSize((int) (12 * scale));
// text shadow
        paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);

// draw text to the Canvas center
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);

        // Horizontal centering, e.g. a 128 px wide bitmap with 40 px wide text gives x = (128 -
        // 40) / 2 = 44.
        int x = (bitmap.getWidth() - bounds.width())/2;
        // y is the text baseline, and dividing by 2.6 instead of 2 raises it above center. For
        // example, a 128 px high bitmap with 20 px high text gives (128 + 20) / 2.6 = 56.9, cast
        // to 56 rather than 74.
        int y = (int) ((bitmap.getHeight() + bounds.height())/2.6);

        canvas.drawText(gText, x, y, paint);

        return bitmap;
    }
    /**
     * Every stop marker uses the same pin drawable and differs only in the drawn text.
     */
    public Bitmap setMarkerDrawable (String str) {
        return drawTextToBitmap( R.drawable.location_pin64, str);
    }



}
