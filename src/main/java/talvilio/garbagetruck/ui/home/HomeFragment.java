/*
 * Shows vehicle positions from a JSON web feed as map markers and lays stop markers over them from
 * a bundled comma-separated raw file. onCreateView sets up the ad, the map, the request queue and
 * the saved favourites, then starts the first fetch and the 60-second countdown, loads the stop
 * rows, and fetches a one-off notice from Firestore. Each fetch in getData replaces the vehicle
 * markers, picking a heading icon from the bearing between the previous and current snapshot, and
 * startCountdown chains the fetches. The map listeners and the options menu share the marker
 * lists, the two response snapshots and markertitle to add favourites, draw stops within 500 m,
 * draw a chosen route's stops, or pan to the vehicle serving a stop.
 */
package talvilio.garbagetruck.ui.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import talvilio.garbagetruck.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getMapAsync in onCreateView registers this fragment as the map-ready callback, so map stays null
 * until onMapReady runs; code that touches map before then throws.
 */
public class HomeFragment extends Fragment implements OnMapReadyCallback {


    private HomeViewModel homeViewModel;

    /**
     * Title of the marker the user last tapped. The dialog button handlers read it when pressed,
     * and getData reopens the info window of any new vehicle marker whose title equals it, so a
     * selected vehicle stays open across refreshes.
     */
    String markertitle="";
    AdView mAdView;
    RequestQueue queue;
    /**
     * Text of the latest response that differed from the one before it. It starts empty, so the
     * first response always counts as new. The stop-click lookup also parses it to find a vehicle
     * by lineId.
     */
    String response_backup="";
    /**
     * When true, getData draws only vehicles whose car value is in Garbagetruck_list; the
     * checkable options item sets it.
     */
    boolean is_show_fav=false;


    View mapView;
    GoogleMap map;
    TextView textView;
    ProgressBar progressBar;
    CountDownTimer timer;
    Handler handler;
    LocationManager locationManager;
    /**
     * Rows from line_all that lay within 500 m in the last nearby search. The stop-click lookup
     * searches only these, so it finds nothing until that search has run.
     */
    ArrayList<String> line500=new ArrayList<>();
    /**
     * Every line of the raw resource, in file order. The code reads these columns by index: [1] is
     * matched against a record's lineId, [2] groups rows for the route picker, [4] is the stop
     * key, [6] is longitude, [7] is latitude and [8] is the label.
     */
    ArrayList<String> line_all=new ArrayList<>();
    /**
     * Stop markers from the nearby search, removed by the FAB, by a new nearby search and after a
     * route is picked.
     */
    final List<Marker> markerList=new ArrayList<Marker>();
    List<Marker> markerList_car_save=new ArrayList<Marker>();
    /**
     * Vehicle markers; getData removes all of them before each fetch and refills the list from the
     * response.
     */
    final List<Marker> markerList_car=new ArrayList<Marker>();
    /**
     * Route stop markers added from the picker. They pile up across picks until the FAB or a
     * nearby search clears them.
     */
    final List<Marker> markerList_line=new ArrayList<Marker>();
    private StorageReference mStorageRef;
    private StorageReference myref;
    /**
     * Snapshot held before response_backup. It is null until the first response, which sets it to
     * the initial empty response_backup; afterwards getData compares against it to get each
     * vehicle's heading.
     */
    String old_data1;
    String old_data2;
    String msg="";
    String img_url="";
    /**
     * Read once from preferences in onCreateView. While false, the Firestore notice dialogs may
     * appear; their buttons persist true for later views but leave this field as it was.
     */
    Boolean on_read = false;


    /**
     * Builds the whole info window from the marker's title and snippet. The snippet is split on
     * "/": with two parts, such as a vehicle's address/time or a route stop's key/line, they fill
     * the address and time fields. With one part the whole snippet goes in the address field, and
     * with three or more parts both fields keep their layout defaults.
     */
    public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {

            View mWindow = getActivity().getLayoutInflater().inflate(R.layout.custominfowindow, null);
            TextView tvTitle = mWindow.findViewById(R.id.tv_carnum);
            TextView tv_caraddr = mWindow.findViewById(R.id.tv_caraddr);
            TextView tv_cartime = mWindow.findViewById(R.id.tv_cartime);
            tvTitle.setText(marker.getTitle());
            String[] parts = marker.getSnippet().split("/");

            if(parts.length==2){tv_caraddr.setText(parts[0]);tv_cartime.setText(parts[1]);}
            else if(parts.length==1){tv_caraddr.setText(marker.getSnippet());}

            return mWindow;
        }

        /**
         * getInfoWindow never returns null here, so the map uses its view and this method's result
         * does not matter.
         */
        @Override
        public View getInfoContents(Marker marker) {

            return null;
        }


    }

    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Order matters here: the queue and Garbagetruck_list must exist before getData and loadArray
     * run, because getData queues a request and its favourites filter reads the list, and
     * loadArray clears the list before filling it.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        homeViewModel =
                new ViewModelProvider(requireActivity()).get(HomeViewModel.class);

        View root = inflater.inflate(R.layout.fragment_home, container, false);


        // Loads a banner ad into the layout's AdView using a default request.
        mAdView = root.findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        // The child SupportMapFragment is found by id; its view is kept in mapView so onMapReady
        // can reposition views inside it.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map1);

        mapView = mapFragment.getView();
        mapFragment.getMapAsync(this);

        textView=root.findViewById(R.id.text);
        progressBar = root.findViewById(R.id.progressBar);
        // One queue per view. getData tags each request with this fragment so onDestroyView can
        // cancel them.
        queue = Volley.newRequestQueue(getContext());
        Garbagetruck_list=new ArrayList<String>();
        loadArray();
        setHasOptionsMenu(true);


        // Shared preferences named Garbagetruck also hold the favourites list and the optional
        // api_url override read by getData.
        SharedPreferences mPrefs = getActivity().getSharedPreferences("Garbagetruck", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = mPrefs.edit();
        on_read = mPrefs.getBoolean("on_read",false);

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // The FAB clears the nearby and route stop markers, then refetches; getData removes and
        // rebuilds the vehicle markers itself.
        FloatingActionButton fab = root.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAllMarkers(markerList);
                removeAllMarkers(markerList_line);
                getData();
                Snackbar.make(view, "\u66f4\u65b0\u4e2d.....", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // First fetch; later ones come from the countdown's onFinish and the FAB.
        getData();
        // After one second this starts the countdown. getData also restarts it for each record it
        // processes, so the count is effectively measured from the last response.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                startCountdown();
            }
        }, 1000);
        // Reads the raw file synchronously on the main thread, so line_all is full before any menu
        // or marker handler can read it.
        read_text_file();

        // Reads the whole message collection once per view creation; the result only drives the
        // two dialogs below.
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("message")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // With several documents the loop overwrites msg and img_url each
                            // time, so only the last document's values are shown. A missing msg or
                            // img field counts as empty.
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.d("987987", document.getId() + " => " + document.getData().get("msg"));
                                Log.d("987987", document.getId() + " => " + document.getData().get("img"));
                                msg=Objects.toString(document.getData().get("msg"), "");
                                img_url=Objects.toString(document.getData().get("img"), "");
                            }
                            // The text dialog needs a non-empty msg and on_read still false. It
                            // cannot be cancelled, so only its button closes it.
                            if((!msg.equals("")) && (!on_read)){
                                final Dialog dialog_msg = new Dialog(getActivity());
                                dialog_msg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog_msg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog_msg.setCancelable(false);
                                dialog_msg.setContentView(R.layout.dialog_msg);

                                final Button btn = dialog_msg.findViewById(R.id.btn_complate);
                                TextView message_view = dialog_msg.findViewById(R.id.message);
                                message_view.setText(msg);
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog_msg.dismiss();
                                        // mEdit was taken from the preferences opened at the top
                                        // of onCreateView. commit writes synchronously, so the
                                        // flag is on disk before the dialog's next showing would
                                        // check it.
                                        mEdit.putBoolean("on_read",true);
                                        mEdit.commit();


                                    }
                                });
                                dialog_msg.show();

                            }
                            // The image dialog needs a value longer than four characters that
                            // starts with "http"; a value of exactly "http" fails the length
                            // check. It does not depend on msg, so both dialogs can open together,
                            // and either button sets the flag for both.
                            if((img_url.length()>4)){
                                if(img_url.substring(0,4).equals("http") &&  (!on_read)){
                                    final Dialog dialog_pic = new Dialog(getActivity());
                                    dialog_pic.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog_pic.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog_pic.setCancelable(false);
                                    dialog_pic.setContentView(R.layout.dialog_pic);
                                    final Button btn = dialog_pic.findViewById(R.id.btn_complate);
                                    ImageView image_view = dialog_pic.findViewById(R.id.image);
                                    // Glide loads the image asynchronously, tied to the activity's
                                    // lifecycle, so the dialog may show before the picture
                                    // appears.
                                    Glide.with(getActivity()).load(img_url).into(image_view);
                                    btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog_pic.dismiss();
                                            dialog_pic.dismiss();
                                            mEdit.putBoolean("on_read",true);
                                            mEdit.commit();
                                        }
                                    });
                                    dialog_pic.show();
                                }

                            }

                        }
                    }
                });


        FirebaseStorage storage = FirebaseStorage.getInstance("gs://storage-bucket.example");
        //建立reference並指向cghm_bg.jpg
        mStorageRef = FirebaseStorage.getInstance().getReference();
        // The object is a child of the default bucket's root. The download result is only logged,
        // and an IOException while creating the temp file skips the download.
        StorageReference backgroundRef = mStorageRef.child("cghm_bg.jpg");
        try {
            File localFile = File.createTempFile("images", "jpg");
            backgroundRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    Log.d("987987", "onSuccess");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d("987987", e.toString());
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // The first countdown, the countdown and a pending fetch restart one another, so all
        // three stop with the view.
        handler.removeCallbacksAndMessages(null);
        if (timer != null)
        {
            timer.cancel();
        }
        // This matches request.setTag(this) in getData, so requests still in flight for this
        // fragment are dropped and their callbacks do not touch the destroyed views.
        queue.cancelAll(this);
        super.onDestroyView();
    }

    /**
     * The menu file supplies the checkable favourites item and the nearby-stops item handled
     * below.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Two items are handled. Any other item, and both of these after their work, fall through to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.item) {
            // Android does not toggle a checkable menu item on selection, so the state is flipped
            // here; the filter flag then mirrors it and getData redraws.
            item.setChecked(!item.isChecked());
            if(item.isChecked()){is_show_fav=true;}
            else{is_show_fav=false;}
            getData();
        }
        if(item.getItemId()==R.id.line_point)
        {
            // On API levels below 23 this item does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

                // When permission is missing, checkLocationPermission only asks for it and returns
                // false, so the search runs on a later tap once permission is granted and location
                // is on.
                if(checkLocationPermission()){
                    progressBar.setVisibility(View.VISIBLE);
                    map.setMyLocationEnabled(true);
                    // A fresh Handler, not the field, posts this, so onDestroyView's
                    // removeCallbacksAndMessages does not cancel it; it runs two seconds later.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            move_to_mylocation();
                            removeAllMarkers(markerList);
                            removeAllMarkers(markerList_line);
                            markerList.clear();
                            ArrayList<String> line_near=new ArrayList<String>();
                            line500.clear();
                            try {
                                // This uses the last cached network fix and requests no new one.
                                // If it is null, the getLatitude call throws and the outer catch
                                // only hides the progress bar.
                                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                Double latitude = location.getLatitude();
                                Double longitude = location.getLongitude();

                                for(int i = 0; i<line_all.size(); i++) {
                                    try{
                                        // Column 7 is latitude and column 6 is longitude. The
                                        // first row that fails to split or parse ends the whole
                                        // scan through break, so rows after it are never checked.
                                        String[] parts = line_all.get(i).split(",");

                                        LatLng pos1 = new LatLng(latitude, longitude);
                                        LatLng pos2 = new LatLng(Double.parseDouble(parts[7]), Double.parseDouble(parts[6]));
                                        // getDistance returns metres. For scale, 500 m is about
                                        // 0.0045 degrees of latitude.
                                        Double distance = getDistance(pos1, pos2);
                                        if (distance < 500) {
                                            line_near.add(line_all.get(i));
                                            line500.add(line_all.get(i));

                                        }
                                    }catch (Exception e){Log.d("987987", e.getMessage()+"               "+i); break;}

                                }
                                // Each nearby row becomes one marker whose title joins its own
                                // label with the labels of every other nearby row sharing its stop
                                // key. For example, rows A and B with key K and labels x and y
                                // give markers titled "x/y" and "y/x". This takes O(n²) splits
                                // over the nearby rows.
                                for(int i=0;i<line_near.size();i++){
                                    String linei[]=line_near.get(i).split(",");
                                    String merged_title=linei[8];
                                    String stop_key=linei[4];
                                    for(int k=0;k<line_near.size();k++){
                                        String linek[]=line_near.get(k).split(",");
                                        if((k!=i) && (stop_key.equals(linek[4]))){
                                            merged_title = merged_title+"/"+linek[8];

                                        }
                                    }
                                    // The snippet is the bare stop key, which the marker-click
                                    // lookup compares against column 4 of line500.
                                    Marker marker= map.addMarker(new MarkerOptions()
                                            .position(new LatLng(Double.parseDouble(linei[7]), Double.parseDouble(linei[6])))
                                            .title(merged_title)
                                            .snippet(linei[4])
                                            .icon(BitmapDescriptorFactory
                                                    .fromResource(R.drawable.trash3)));

                                    markerList.add(marker);
                                }
                                progressBar.setVisibility(View.GONE);

                            }

                            catch (Exception e) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }, 2000); }

            }
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onMapReady(GoogleMap googleMap) {


        map = googleMap;
        // From API 23 on, location needs a runtime grant, so checkLocationPermission either
        // requests it or enables the layer itself. Below 23 the layer is enabled and the camera
        // moved directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){checkLocationPermission();}
        else {
            map.setMyLocationEnabled(true);
            move_to_mylocation();
        }

        // This looks up the view with id 1 inside the map view and, within that view's parent, the
        // view with id 2. It moves the latter to the parent's bottom, removes its top alignment
        // and sets 30 px right and bottom margins. It is skipped when mapView is null or has no
        // view with id 1.
        if (mapView != null && mapView.findViewById(Integer.parseInt("1")) != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2")).getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 0, 30, 30);
        }
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter());

        // The favourites dialog opens only for titles containing "-" after the first character.
        // Confirming adds the title once and saves it; a duplicate only shows a snackbar. The
        // neutral button removes and saves only when the title is present.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                markertitle = marker.getTitle();
                if (markertitle.indexOf("-") > 0) {
                    new AlertDialog.Builder(getContext())
                            .setTitle("\u52a0\u5165\u6211\u7684\u6700\u611b\uff1f")
                            .setMessage(marker.getTitle())
                            .setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (Garbagetruck_list.contains(markertitle)) {
                                        Snackbar.make(getView(), "\u8eca\u865f\uff1a" + markertitle + "\u5df2\u52a0\u5165", Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                    } else {
                                        Garbagetruck_list.add(markertitle);
                                        saveArray();
                                    }


                                    dialog.dismiss();
                                }
                            })
                            .setNeutralButton("\u5426", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (Garbagetruck_list.contains(markertitle)) {
                                        Garbagetruck_list.remove(markertitle);
                                        Snackbar.make(getView(), "\u8eca\u865f\uff1a" + markertitle + "\u5df2\u79fb\u9664", Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                        saveArray();
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });

        // Titles are sorted in order: a title containing ":" offers the vehicle lookup, a title
        // without "-" opens the route picker, and anything else gets default handling.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                markertitle = marker.getTitle();

                if (markertitle.indexOf(":")>=0){
                    Snackbar.make(getView(), marker.getSnippet()+"  "+"\u5c0b\u627e\u5783\u573e\u8eca\u4f4d\u7f6e\uff1f", Snackbar.LENGTH_LONG)
                            .setAction("\u662f", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Each line500 row whose stop key equals this marker's snippet
                                    // supplies a line id from column 1. That id is searched among
                                    // the records of response_backup, and the first match pans the
                                    // camera and returns from the whole click handler.
                                    for(int i=0;i<line500.size();i++){
                                        String stop[]=line500.get(i).split(",");
                                        if(stop[4].equals(marker.getSnippet())){
                                            String line=stop[1];
                                            try {
                                                // If response_backup is empty or not valid JSON, the
                                                // exception is swallowed and nothing is shown.
                                                JSONArray records = new JSONArray(response_backup);
                                                for(int p=0;p<records.length();p++){
                                                    JSONObject record = records.getJSONObject(p);
                                                    if(record.getString("lineId").equals(line)){
                                                        LatLng location = new LatLng(record.optDouble("latitude"), record.optDouble("longitude"));
                                                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 18), 1500,null);
                                                        return;
                                                    }
                                                    else if(p==records.length()-1){
                                                        Snackbar.make(getView(), "\u6c92\u6709\u641c\u5c0b\u5230\u5783\u573e\u8eca\uff0c\u53ef\u80fd\u9084\u672a\u4e0a\u7dda\uff01", Snackbar.LENGTH_LONG)
                                                                .show();
                                                    }
                                                }
                                            }catch (Exception e){}

                                        }
                                    }

                                }
                            })
                            .show();
                    // Returning false keeps the default marker behaviour, so the info window also
                    // opens.
                    return false;}
                else if (markertitle.indexOf("-") < 0 ){
                    // This collects the column-2 value of every row whose coordinates exactly
                    // equal the marker's position. Exact double equality holds for stop markers
                    // because their positions were parsed from the same strings.
                    ArrayList<String> list = new ArrayList<String>();
                    Double lat_temp=marker.getPosition().latitude;
                    Double lng_temp=marker.getPosition().longitude;
                    for(int i=0;i<line_all.size();i++){
                        String line[]=line_all.get(i).split(",");
                        if(Double.parseDouble(line[7]) == lat_temp && Double.parseDouble(line[6]) == lng_temp){
                            list.add(line[2]);
                        }
                    }

                    // A round trip through a HashSet removes duplicates but loses the file order,
                    // so the routes appear in hash order.
                    Set<String> hs = new HashSet<>();
                    hs.addAll(list);
                    list.clear();
                    list.addAll(hs);




                    // A local Dialog subclass with no behaviour of its own, used to host the route
                    // picker.
                    class RouteDialog extends Dialog{
                        public RouteDialog(Context context) {
                            super(context); }
                    }
                    final RouteDialog dialog = new RouteDialog(getActivity());
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    LinearLayout select_layout = (LinearLayout) inflater.inflate(R.layout.dialog_select, null);
                    // requestWindowFeature has to come before setContentView, which happens
                    // further down, or Android throws.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The placeholder goes in at index 0, so the spinner starts on it; the OK
                    // handler rejects it by comparing against the same string.
                    list.add(0,"\u8acb\u9078\u64c7\u8def\u7dda");
                    // 資料準備

                    final TextView btn_ok = select_layout.findViewById(R.id.btn_ok);
                    final TextView btn_cancel = select_layout.findViewById(R.id.btn_cancel);
                    final Spinner spinner = select_layout.findViewById(R.id.sp);

                    // ArrayAdapter連結器
                    ArrayAdapter adapter = new ArrayAdapter(getActivity(),
                            android.R.layout.simple_list_item_1,
                            list);

                    // 下拉式選單
                    spinner.setAdapter(adapter);

                    // 確認按鈕：依選定的路線加上站點標記
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String linechoose=spinner.getSelectedItem().toString();
                            if(linechoose.equals("\u8acb\u9078\u64c7\u8def\u7dda")){
                                Snackbar.make(getView(), "\u8acb\u9078\u64c7\u8def\u7dda\uff01", Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                            else{
                                // Every row in the chosen group gets a marker whose column-8 label
                                // is drawn onto the pin bitmap. Its snippet, key/line, gives the
                                // info window two fields.
                                for(int i=0;i<line_all.size();i++){
                                    String line[]=line_all.get(i).split(",");
                                    if(line[2].equals(linechoose)){
                                        Marker stop_marker= map.addMarker(new MarkerOptions()
                                                .position(new LatLng(Double.parseDouble(line[7]), Double.parseDouble(line[6])))
                                                .title(line[8])
                                                .snippet(line[4]+"/"+line[1])
                                                .icon(BitmapDescriptorFactory
                                                        .fromBitmap(setMarkerDrawable(line[8]))));

                                        markerList_line.add(stop_marker);

                                    }
                                }
                                // The nearby stop markers are removed only after a real route is
                                // chosen; the placeholder and Cancel leave them in place.
                                removeAllMarkers(markerList);
                                dialog.dismiss();
                            }

                        }
                    });
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    dialog.setContentView(select_layout);
                    dialog.show();


                    // Returning true suppresses the default info window and camera move for
                    // route-picker markers.
                    return true;}
                /* 避免出现弹窗
                 * return false ：有弹窗
                 * return true ：没有弹窗
                 * */
                return false;
            }
        });}

    /**
     * Returns true only when fine location is granted and a provider or location mode is on. Along
     * the way it may request permission, enable the my-location layer and schedule a camera move.
     */
    public boolean checkLocationPermission()
    {
        if ( ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED )
        {
            Log.d("987987", "\u6c92\u6709\u5b9a\u4f4d\u6b0a\u965000");

            // The fragment's own requestPermissions is used, so the answer arrives in this
            // fragment's onRequestPermissionsResult with code 99.
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION );


            return false;
        }
        else{
            // When location is on, the layer is enabled at once and the camera pans two seconds
            // later through a Handler that onDestroyView does not track.
            boolean locationEnabled = isLocationEnabled(getContext());
            Log.d("9879897", locationEnabled+"");
            if(locationEnabled){
                Snackbar.make(getView(), "\u5b9a\u4f4d\u670d\u52d9\u5df2\u555f\u7528", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                map.setMyLocationEnabled(true);
                Log.d("987987", "\u6709\u5b9a\u4f4d\u6b0a\u9650");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        move_to_mylocation();

                    }
                }, 2000);
                return true;
            }
            else{
                Snackbar.make(getView(), "\u672a\u958b\u555f\u5b9a\u4f4d\u670d\u52d9\uff0c\u7121\u6cd5\u5b9a\u4f4d\u60a8\u7684\u4f4d\u7f6e", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                return false;

            }



        }
    }

    /**
     * Counts location as on when either GPS or the network provider is enabled, or when the secure
     * LOCATION_MODE setting differs from off. A missing setting reads as off.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if(gps_enabled||network_enabled||Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)!=Settings.Secure.LOCATION_MODE_OFF){
            return true;
        }
        else{
            return false;
        }
    }



    /**
     * Only request code 99 is handled. A grant enables the layer and pans the camera; an empty or
     * denied result shows a snackbar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("987987", requestCode+"");
        switch ( requestCode )
        {
            case MY_PERMISSIONS_REQUEST_LOCATION:
            {
                // If request is cancelled, the result arrays are empty.
                if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                {
                    // permission was granted
                    if ( ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED )
                    {
                        return;
                    }

                    map.setMyLocationEnabled(true);
                    Log.d("987987", "\u6709\u5b9a\u4f4d\u6b0a\u9650");
                    move_to_mylocation();
                }
                else
                {
                    // permission denied
                    Snackbar.make(getView(), "\u672a\u958b\u555f\u5b9a\u4f4d\u6b0a\u9650\uff0c\u7121\u6cd5\u5b9a\u4f4d\u60a8\u7684\u4f4d\u7f6e", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                return;
            }
        }
    }


    /**
     * Without either location permission this returns quietly. It reads the cached network fix
     * only, so on a device with no cached fix it just logs and leaves the camera alone.
     */
    public void move_to_mylocation(){
        if ( ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED )
        {
            return;
        }
        Location myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        Criteria criteria = new Criteria();
        // 設定定位條件
        criteria.setAccuracy(Criteria.ACCURACY_FINE);        // 高精確度
        criteria.setAltitudeRequired(false);        // 不要求海拔
        criteria.setBearingRequired(false);        // 不要求方位
        criteria.setCostAllowed(false);            // 不允許有花費
        criteria.setPowerRequirement(Criteria.POWER_LOW);    // 低電量

        if (myLocation != null) {
            LatLng location = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            // Animates to zoom level 18 over 1500 ms with no completion callback.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 18), 1500,null);
            Log.d("987987", "\u5b9a\u5230\u4f4d\u7f6e"+myLocation.getLatitude());
        }
        else{
            Log.d("987987", "\u5b9a\u4e0d\u5230\u4f4d\u7f6e");
        }
    }

    /**
     * Removes the vehicle markers and then queues one GET. In the callback it rotates the
     * snapshots and builds a marker for each usable record, choosing its icon from the bearing
     * between the car's position in old_data1 and now.
     */
    private void getData() {
        removeAllMarkers(markerList_car);
        progressBar.setVisibility(View.VISIBLE);
        // The URL is the stored api_url value when present, otherwise the default written here.
        JsonArrayRequest request = new JsonArrayRequest(getActivity().getSharedPreferences("Garbagetruck", Context.MODE_PRIVATE).getString("api_url", "https://data.ntpc.gov.tw/api/datasets/28ab4122-60e1-4065-98e5-abccb69aaca6/json?page=0&size=500"),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("9879876",response.toString());
                        progressBar.setVisibility(View.GONE);

                        try {

                            // Snapshots rotate only when the text changes. For example, after
                            // responses R1, R2 and R2 again, old_data1 stays R1 and
                            // response_backup stays R2, so headings are still measured from R1.
                            if(!response.toString().equals(response_backup)){
                                old_data1=response_backup;
                                response_backup=response.toString();
                            }


                            for(int i =0;i<response.length();i++){
                                JSONObject record = response.getJSONObject(i);
                                String full_address=record.optString("location");
                                try {

                                    // substring(3) drops the first three characters of location,
                                    // and substring(11) keeps time from index 11 on; a value laid
                                    // out as yyyy-MM-dd HH:mm:ss leaves HH:mm:ss. A shorter string
                                    // throws, the catch below swallows it, and that record gets no
                                    // marker.
                                    String address=full_address.substring(3,full_address.length());
                                    String time =record.optString("time");
                                    String clock_time =time.substring(11,time.length());
                                    String car_num =record.optString("car");
                                    Double lat=record.optDouble("latitude");
                                    Double lng=record.optDouble("longitude");
                                    LatLng location = new LatLng(lat, lng);
                                    if(is_show_fav){
                                        if(Garbagetruck_list.contains(car_num)){
                                            try {
                                                // The first snapshot has nothing to compare against,
                                                // so every vehicle gets the fixed car270 icon.
                                                if(old_data1.equals("")){
                                                    Marker marker= map.addMarker(new MarkerOptions()
                                                            .position(location)
                                                            .title(record.optString("car"))
                                                            .snippet(address+"/"+clock_time)
                                                            .icon(BitmapDescriptorFactory
                                                                    .fromResource(R.drawable.car270)));
                                                    markerList_car.add(marker); }
                                                else{
                                                    // old_data1 is parsed again for every record, so
                                                    // each response costs records × old records
                                                    // comparisons. A car missing from the old snapshot
                                                    // gets no marker this pass, and one listed twice
                                                    // there gets two.
                                                    JSONArray old_records = new JSONArray(old_data1);
                                                    for(int p =0;p<old_records.length();p++){
                                                        JSONObject old_record = old_records.getJSONObject(p);
                                                        if(old_record.optString("car").equals(car_num)){
                                                            Double old_lat=old_record.optDouble("latitude");
                                                            Double old_lng=old_record.optDouble("longitude");
                                                            LatLng old_location = new LatLng(old_lat, old_lng);

                                                            Marker marker= map.addMarker(new MarkerOptions()
                                                                    .position(location)
                                                                    .title(record.optString("car"))
                                                                    .snippet(address+"/"+clock_time));

                                                            Log.d("987987", car_num+"  "+ (bearingBetweenLocations(old_location,location))+"");
                                                            // These are eight 45° sectors centred on 0, 45 …
                                                            // 315. For example, a bearing of 100° fails the
                                                            // earlier tests, passes <112.5 and shows car90; 340°
                                                            // passes the first test and shows car0.
                                                            if(bearingBetweenLocations(old_location,location) < 22.5 || bearingBetweenLocations(old_location,location)>337.5){
                                                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car0));
                                                            }
                                                            else if(bearingBetweenLocations(old_location,location)<67.5){marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car45));}
                                                            else if(bearingBetweenLocations(old_location,location)<112.5){marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car90));}
                                                            else if(bearingBetweenLocations(old_location,location)<157.5){marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car135));}
                                                            else if(bearingBetweenLocations(old_location,location)<202.5){marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car180));}
                                                            else if(bearingBetweenLocations(old_location,location)<247.5){marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car225));}
                                                            else if(bearingBetweenLocations(old_location,location)<292.5){marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car270));}
                                                            else if(bearingBetweenLocations(old_location,location)<337.5){marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car315));}
                                                            else{marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car270));}
                                                            // This reopens the info window of the car the user
                                                            // last tapped, since the old marker was removed
                                                            // before the fetch.
                                                            if(record.optString("car").equals(markertitle)){
                                                                marker.showInfoWindow();
                                                            }
                                                            markerList_car.add(marker);}


                                                    }

                                                }
                                            } catch (Exception e) {}

                                        }

                                    }
                                    else{
                                        // Same drawing as the favourites branch, but applied to
                                        // every record.
                                        try {
                                            if(old_data1.equals("")){
                                                Marker marker= map.addMarker(new MarkerOptions()
                                                        .position(location)
                                                        .title(record.optString("car"))
                                                        .snippet(address+"/"+clock_time)
                                                        .icon(BitmapDescriptorFactory
                                                                .fromResource(R.drawable.car270)));
                                                markerList_car.add(marker); }
                                            else{
                                                JSONArray old_records = new JSONArray(old_data1);
                                                for(int p =0;p<old_records.length();p++){
                                                    JSONObject old_record = old_records.getJSONObject(p);
                                                    if(old_record.optString("car").equals(car_num)){
                                                        Double old_lat=old_record.optDouble("latitude");
                                                        Double old_lng=old_record.optDouble("longitude");
                                                        LatLng old_location = new LatLng(old_lat, old_lng);

                                                        Marker marker= map.addMarker(new MarkerOptions()
                                                                .position(location)
                                                                .title(record.optString("car"))
                                                                .snippet(address+"/"+clock_time));

                                                        Log.d("987987", car_num+"  "+ (bearingBetweenLocations(old_location,location)));
                                                        if(bearingBetweenLocations(old_location,location) < 22.5 || bearingBetweenLocations(old_location,location)>337.5){
                                                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car0));
                                                        }
                                                        else if(bearingBetweenLocations(old_location,location)<67.5){marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car45));}
                                                        else if(bearingBetweenLocations(old_location,location)<112.5){marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car90));}
                                                        else if(bearingBetweenLocations(old_location,location)<157.5){marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car135));}
                                                        else if(bearingBetweenLocations(old_location,location)<202.5){marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car180));}
                                                        else if(bearingBetweenLocations(old_location,location)<247.5){marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car225));}
                                                        else if(bearingBetweenLocations(old_location,location)<292.5){marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car270));}
                                                        else if(bearingBetweenLocations(old_location,location)<337.5){marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car315));}
                                                        else{marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car270));}
                                                        if(record.optString("car").equals(markertitle)){
                                                            marker.showInfoWindow();
                                                        }
                                                        markerList_car.add(marker);}


                                                }

                                            }
                                        } catch (Exception e) {}




                                    }
                                    // Restarts the 60-second countdown once per processed record.
                                    // Only the last restart lasts, so the next automatic fetch
                                    // comes 60 s after the last record.
                                    try{
                                        if (timer != null)
                                        {
                                            timer.cancel();
                                        }
                                        startCountdown();}
                                    catch (Exception e){e.printStackTrace();}

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the vehicle markers removed at the start stay gone, while the countdown
                // keeps running and tries again when it finishes.
                progressBar.setVisibility(View.GONE);

                Log.d("Error", "\u6c92\u8f09\u5230");

            }
        });
        // Caching is off so each refresh reads the live feed; the tag lets onDestroyView cancel
        // this request.
        request.setShouldCache(false);
        request.setTag(this);
        queue.add(request);
    }
    /**
     * Favourite car numbers, created in onCreateView before loadArray fills it from preferences
     * and saved by saveArray after each change.
     */
    ArrayList<String> Garbagetruck_list;

    /**
     * Stores the count under Garbagetruck_size and each entry under Garbagetruck_status plus its
     * index. After a removal the higher-numbered keys stay on disk, but loadArray reads only up to
     * the stored count, so they are ignored.
     */
    public boolean saveArray()
    {
        SharedPreferences sp = getActivity().getSharedPreferences("Garbagetruck", Activity.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = sp.edit();
        mEdit.putInt("Garbagetruck_size", Garbagetruck_list.size());

        for(int i=0;i<Garbagetruck_list.size();i++)
        {
            mEdit.remove("Garbagetruck_status" + i);
            mEdit.putString("Garbagetruck_status" + i, Garbagetruck_list.get(i));
            Log.d("987987",Garbagetruck_list.get(i));

        }

        return mEdit.commit();
    }

    /**
     * Rebuilds the list from the stored count, with zero when absent. A missing entry key adds
     * null, which the contains checks against car numbers never match.
     */
    public void loadArray()
    {
        SharedPreferences mSharedPreference = getActivity().getSharedPreferences("Garbagetruck", Activity.MODE_PRIVATE);
        Garbagetruck_list.clear();
        int size = mSharedPreference.getInt("Garbagetruck_size", 0);
        Log.d("987987", size+"");
        for(int i=0;i<size;i++)
        {
            String car_num = mSharedPreference.getString("Garbagetruck_status" + i, null);
            Garbagetruck_list.add(car_num);
            Log.d("987987",car_num);
        }
    }



    /**
     * Cancels any running timer first, so only one countdown is active. Its onFinish fetches and
     * starts the next one, which makes the refresh cycle repeat until onDestroyView cancels the
     * timer.
     */
    public void startCountdown(){
        if (timer != null)
        {
            timer.cancel();
        }
        timer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division; for example, 45,300 ms shows 45.
                textView.setText(millisUntilFinished / 1000+"\u79d2\u5f8c\u81ea\u52d5\u66f4\u65b0");

            }

            public void onFinish() {
                textView.setText("");
                getData();
                startCountdown();

            }
        }.start();
    }

    /**
     * Spherical law of cosines on a 6371 km sphere, returning metres. For example, two points
     * 0.001° of latitude apart on the same meridian give acos(cos(1.745e-5 rad)) × 6,371,000 ≈ 111
     * m.
     */
    public  double getDistance(LatLng p1, LatLng p2) {

        double lat1 = (Math.PI/180)*p1.latitude;
        double lat2 = (Math.PI/180)*p2.latitude;

        double lon1 = (Math.PI/180)*p1.longitude;
        double lon2 = (Math.PI/180)*p2.longitude;

        //地球半徑
        double R = 6371;

        //两点间距离
        return Math.acos(Math.sin(lat1)*Math.sin(lat2)+Math.cos(lat1)*Math.cos(lat2)*Math.cos(lon2-lon1))*R*1000;
    }

    /**
     * Appends each line of the raw resource to line_all, with no parsing at this stage. An
     * IOException stops reading and keeps the rows read so far.
     */
    public void read_text_file(){
        InputStream input = getResources().openRawResource(R.raw.line20230531);
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        try {
            String line = reader.readLine();
            while (line != null) {

                line_all.add(line);
                line = reader.readLine();

            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes every marker from the map and then empties the list, so the list never holds markers
     * that are off the map.
     */
    private void removeAllMarkers(List<Marker> lst) {
        for(Marker marker : lst){
            marker.remove();
        }
        lst.clear();
    }

    /**
     * Draws red text with a black shadow, centred horizontally, onto a copy of a drawable. For
     * example, a 64×64 bitmap with text bounds 30×12 gives x = 17 and y = (int)(76 / 2.6) = 29.
     * The text size is 12 × density, so 24 px at density 2.
     */
    public Bitmap drawTextToBitmap(int gResId, String gText) {
        Resources resources = getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // Bitmaps from decodeResource are immutable and Canvas needs a mutable one, so a mutable
        // copy is drawn on instead; a null config falls back to ARGB_8888.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setTextSize((int) (12 * scale));
        paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (int) ((bitmap.getHeight() + bounds.height()) / 2.6);
        canvas.drawText(gText, x, y, paint);
        return bitmap;
    }

    /**
     * Gives route-stop markers their label drawn on the location_pin64 drawable.
     */
    public Bitmap setMarkerDrawable(String text) {
        return drawTextToBitmap(R.drawable.location_pin64,text);
    }

    /**
     * Initial great-circle bearing from the first point to the second, in degrees clockwise from
     * north within [0, 360). For example, from (0, 0) to (0, 1) y is positive and x is 0, so atan2
     * gives 90°. From (0, 0) to (1, 0) y is 0 and x is positive, giving 0°.
     */
    private double bearingBetweenLocations(LatLng latLng1,LatLng latLng2) {

        double PI = 3.14159;
        double lat1 = latLng1.latitude * PI / 180;
        double long1 = latLng1.longitude * PI / 180;
        double lat2 = latLng2.latitude * PI / 180;
        double long2 = latLng2.longitude * PI / 180;

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        // atan2 returns values in −180…180; adding 360 and taking the remainder maps −45° to 315°
        // and leaves 90° as 90°.
        brng = (brng + 360) % 360;

        return brng;
    }

    //資源縮圖
    public Bitmap marker_resize(BitmapDrawable bmpDraw){
        int smallerDimension = 50;
        return Bitmap.createScaledBitmap(bmpDraw.getBitmap(), smallerDimension, smallerDimension, false);
    }
}
