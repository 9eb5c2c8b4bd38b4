/*
 * Shows one recorded training's route on a Google map, coloured by speed, and lets the user change
 * the map type and share the route as a GPX file. newInstance and onCreate resolve the
 * SportDetail, and onCreateView wires the map-type panel and the share button. Each onResume
 * reaches showMap, which creates the child map once and calls drawRoute when it is ready.
 * drawRoute clears the map, draws polylines from the tracking points and speed samples, adds start
 * and end markers and fits the camera. The chosen map type is kept in shared preferences under
 * "map_type", written by the panel and read whenever the map is shown.
 */
package com.mivivio.watches.app.controller.userInterface.main.sport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.mivivio.watches.R;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.FileUtil;
import com.mivivio.watches._library.util.ImageUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.model.database.SportDetail;
import com.mivivio.watches.app.model.database.SportSpeed;
import com.mivivio.watches.app.model.database.SportTracking;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MapFragment extends MainBaseFragment {

    /**
     * The passed SportDetail is used as is only while its Realm object is still valid. Otherwise
     * the same training is read again from the repository by its start date.
     */
    public static MapFragment newInstance(SportDetail sportDetail) {

        MapFragment fragment = new MapFragment();
        if (sportDetail.isValid()) {
            fragment.sportDetail = sportDetail;
        } else {
            fragment.sportDetail = EntityManager.getInstance().sportDetailRepository.getSportDetail(AppManager.getInstance().realm, sportDetail.getStartDate());
        }
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_map));
        // The start date survives the fragment's recreation; the training is read again by it.
        Bundle args = new Bundle();
        args.putSerializable("startDate", sportDetail.getStartDate());
        fragment.setArguments(args);

        return fragment;
    }

    private static final String TAG = MapFragment.class.getSimpleName();

    private LatLngBounds mLatLngBounds;

    private ImageView mapTypeIV, downloadIV;
    private LinearLayout mapTypeLL, mapTypeRoadLL, mapTypeSateliteLL, mapTypeHybridLL;
    private TextView mapTypeRoadTV, mapTypeSateliteTV, mapTypeHybridTV;
    private LinearLayout mapLegendLL;
    private FrameLayout mapContentFL;

    SportDetail sportDetail;

    private final Bundle shareBundle = new Bundle();

    private GoogleMap map;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // After the system recreates the fragment this field is empty, so the training is read
        // again through the start date kept in the arguments.
        if (sportDetail == null && getArguments() != null)
            sportDetail = EntityManager.getInstance().sportDetailRepository.getSportDetail(AppManager.getInstance().realm, (Date) getArguments().getSerializable("startDate"));

        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_map, container, false);

        mapLegendLL = (LinearLayout) view.findViewById(R.id.mapLegendLL);
        mapContentFL = (FrameLayout) view.findViewById(R.id.mapContentFL);
        mapTypeIV = (ImageView) view.findViewById(R.id.mapTypeIV);
        downloadIV = (ImageView) view.findViewById(R.id.downloadIV);
        mapTypeLL = (LinearLayout) view.findViewById(R.id.mapTypeLL);
        mapTypeRoadLL = (LinearLayout) view.findViewById(R.id.mapTypeRoadLL);
        mapTypeRoadTV = (TextView) view.findViewById(R.id.mapTypeRoadTV);
        mapTypeSateliteLL = (LinearLayout) view.findViewById(R.id.mapTypeSateliteLL);
        mapTypeSateliteTV = (TextView) view.findViewById(R.id.mapTypeSateliteTV);
        mapTypeHybridLL = (LinearLayout) view.findViewById(R.id.mapTypeHybridLL);
        mapTypeHybridTV = (TextView) view.findViewById(R.id.mapTypeHybridTV);

        // The map-type panel starts hidden and is only shown by the map-type button.
        mapTypeLL.setVisibility(View.GONE);

        mapTypeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the panel opens, all three labels are reset to grey and the stored type's
                // label is made blue. A stored value other than normal, satellite or hybrid leaves
                // all three grey, and normal is the default when nothing is stored.
                int mapType = (int) SharedPreferencesUtil.get(App.getInstance(), "map_type", GoogleMap.MAP_TYPE_NORMAL);
                mapTypeRoadTV.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.greyLight2));
                mapTypeSateliteTV.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.greyLight2));
                mapTypeHybridTV.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.greyLight2));
                switch (mapType) {
                    case GoogleMap.MAP_TYPE_NORMAL:
                        mapTypeRoadTV.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.blueLight));
                        break;
                    case GoogleMap.MAP_TYPE_SATELLITE:
                        mapTypeSateliteTV.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.blueLight));
                        break;
                    case GoogleMap.MAP_TYPE_HYBRID:
                        mapTypeHybridTV.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.blueLight));
                        break;
                }
                mapTypeLL.setVisibility(View.VISIBLE);
            }
        });

        mapTypeRoadLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored even before the map is ready, so onMapReady applies it when
                // the map arrives.
                if (map != null) map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                SharedPreferencesUtil.put(App.getInstance(), "map_type", GoogleMap.MAP_TYPE_NORMAL);
                mapTypeLL.setVisibility(View.GONE);
            }
        });

        mapTypeSateliteLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map != null) map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                SharedPreferencesUtil.put(App.getInstance(), "map_type", GoogleMap.MAP_TYPE_SATELLITE);
                mapTypeLL.setVisibility(View.GONE);
            }
        });

        mapTypeHybridLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map != null) map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                SharedPreferencesUtil.put(App.getInstance(), "map_type", GoogleMap.MAP_TYPE_HYBRID);
                mapTypeLL.setVisibility(View.GONE);
            }
        });

        downloadIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        updateUI();

    }

    private void updateUI() {


        showMap();
    }

    private void showMap() {


        // Does nothing when the training has no tracking points. The legend appears only when
        // speed samples exist, since drawRoute colours by speed only then. The child map is
        // created and the route drawn only while map is still null; later resumes only reapply the
        // stored map type without redrawing.
        if (sportDetail.getSportTrackings() != null && sportDetail.getSportTrackings().size() > 0) {

            if (sportDetail.getSportSpeeds() == null || sportDetail.getSportSpeeds().size() == 0) {

                mapLegendLL.setVisibility(View.GONE);
            } else {

                mapLegendLL.setVisibility(View.VISIBLE);
            }

            if (map == null) {

                SupportMapFragment mapFragment = new SupportMapFragment();

                // The child SupportMapFragment fills mapContentFL; the map object arrives later in
                // onMapReady.
                getChildFragmentManager().beginTransaction().replace(R.id.mapContentFL, mapFragment).commit();

                mapFragment.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap googleMap) {

                        map = googleMap;

                        map.getUiSettings().setCompassEnabled(false);
                        map.getUiSettings().setMyLocationButtonEnabled(false);
                        map.getUiSettings().setMapToolbarEnabled(false);

                        int mapType = (int) SharedPreferencesUtil.get(App.getInstance(), "map_type", GoogleMap.MAP_TYPE_NORMAL);

                        map.setMapType(mapType);

                        // drawRoute runs only from here, after map is set, because it uses map
                        // directly.
                        drawRoute();

                    }
                });
            } else {

                int mapType = (int) SharedPreferencesUtil.get(App.getInstance(), "map_type", GoogleMap.MAP_TYPE_NORMAL);

                map.setMapType(mapType);
            }
        }

    }

    private void drawRoute() {

        RealmList<SportTracking> sportTrackings = sportDetail.getSportTrackings();
        final RealmList<SportSpeed> sportSpeeds = sportDetail.getSportSpeeds();
        if (sportSpeeds != null && sportSpeeds.size()!=0) {

            Double minSpeed, limit1, limit2;

            Number maxObject = sportSpeeds.where().max("speed");
            Number minObject = sportSpeeds.where().min("speed");

            // Speeds are split into three equal bands between min and max
            if (maxObject != null && minObject != null) {
                minSpeed = minObject.doubleValue();
                // Worked example: min 3 and max 12 give a range of 9, so limit2 is 6 and limit1 is
                // 9. Speeds below 6 are pink, from 6 to below 9 yellow, and 9 or more green.
                limit2 = minSpeed + ((maxObject.doubleValue() - minObject.doubleValue()) / 3);
                limit1 = minSpeed + (((maxObject.doubleValue() - minObject.doubleValue()) / 3) * 2);
            } else {
                // With no min or max, limit2 is 0 and limit1 is the largest double, so any
                // non-negative speed falls in the middle, yellow band.
                minSpeed = 0.0;
                limit1 = Double.MAX_VALUE;
                limit2 = 0.0;
            }

            // Each band change starts a new PolylineOptions. All of them are collected here and
            // added to the map after the loop.
            final ArrayList<PolylineOptions> polylines = new ArrayList<>();
            PolylineOptions newRectOptions = null;

            // color holds the band of the previous point: 0 before any band is known, 1 pink, 2
            // yellow, 3 green.
            Integer color = 0;
            SportSpeed ss;

            map.clear();

            for (SportTracking st : sportTrackings) {

                // The search takes the first sample dated at or after the point and not before the
                // session start. If there is none, it takes the latest one dated at or before the
                // point and not after the session end. findFirst returns the first match in list order.
                ss = sportSpeeds.where().greaterThanOrEqualTo("date", st.getDate()).greaterThanOrEqualTo("date", sportDetail.getStartDate()).findFirst();

                if (ss == null) {

                    // The fallback sorts the earlier samples by date and takes the last one, which
                    // is the latest at or before the point.
                    RealmResults<SportSpeed> earlier = sportSpeeds.where().lessThanOrEqualTo("date", st.getDate()).lessThanOrEqualTo("date", sportDetail.getEndDate()).findAll().sort("date");
                    ss = earlier.isEmpty() ? null : earlier.last();
                }

                if (ss != null) {

                    if (ss.getSpeed() < limit2) {

                        // On a band change the current point first closes the previous line. The
                        // line is then reset, so a new one starts at that same point and the route
                        // stays unbroken at the boundary. For the first point newRectOptions is
                        // still null, so nothing is added to an earlier line.
                        if (color != 1) {

                            addPointToPolyLine(newRectOptions, new LatLng(st.getLatitude(), st.getLongitude()));

                            newRectOptions = null;
                        }
                        color = 1;
                    } else if (ss.getSpeed() < limit1) {

                        if (color != 2) {

                            addPointToPolyLine(newRectOptions, new LatLng(st.getLatitude(), st.getLongitude()));

                            newRectOptions = null;
                        }

                        color = 2;
                    } else {

                        if (color != 3) {

                            addPointToPolyLine(newRectOptions, new LatLng(st.getLatitude(), st.getLongitude()));

                            newRectOptions = null;
                        }

                        color = 3;
                    }
                } else {

                    // With no sample found, color keeps the previous band and the point extends
                    // the current line.
                    Log.i(TAG, "SIN VELOCIDAD");
                }

                // Points at the start of the route that have no sample are drawn yellow.
                if (color == 0) {

                    color = 2;
                }

                // A new line takes the colour of the current band and is put into polylines before
                // points are added, so later points go into the same object.
                if (newRectOptions == null) {

                    newRectOptions = new PolylineOptions();
                    newRectOptions.width(10);
                    newRectOptions.jointType(JointType.ROUND);
                    newRectOptions.startCap(new RoundCap());

                    if (color == 1) {

                        newRectOptions.color(ContextCompat.getColor(getContext(), R.color.pink));
                    } else if (color == 2) {

                        newRectOptions.color(ContextCompat.getColor(getContext(), R.color.yellow));
                    } else {

                        newRectOptions.color(ContextCompat.getColor(getContext(), R.color.green));
                    }

                    polylines.add(newRectOptions);
                }

                // Points with a latitude or longitude of exactly 0.0 are skipped by
                // addPointToPolyLine.
                addPointToPolyLine(newRectOptions, new LatLng(st.getLatitude(), st.getLongitude()));

            }

            for (PolylineOptions po : polylines) {

                map.addPolyline(po).setClickable(false);
            }

        } else {

            // Without speed samples the route is one blue line of width 5, half the width of the
            // speed lines. Points where either coordinate is zero are skipped here too.
            final RealmList<SportTracking> sportTrackingsList = sportDetail.getSportTrackings();

            map.clear();

            if (sportDetail.getSportTrackings().size() > 0) {

                PolylineOptions rectOptions = new PolylineOptions();

                rectOptions.color(ContextCompat.getColor(getContext(), R.color.blueLight));
                rectOptions.width(5);

                if (sportTrackingsList.size() != 0) {

                    for (SportTracking st : sportTrackingsList) {

                        if ((st.getLatitude() != 0.0 && st.getLongitude() != 0.0)) {

                            rectOptions.add(new LatLng(st.getLatitude(), st.getLongitude()));
                        }
                    }
                    map.addPolyline(rectOptions).setClickable(false);
                }
            }
        }

        // The markers use the first and last tracking points as stored, and the bounds include
        // every point, zero coordinates as well. The start icon is resized within 50 and the end
        // icon within 75, keeping the aspect ratio.
        if (sportDetail.getSportTrackings().size() > 0) {


            Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_map_salida)).getBitmap();
            Bitmap bitmapMarkerStart = ImageUtil.resizeBitmapSaveAspectRatio(b, 50, 50);

            map.addMarker(new MarkerOptions().position(new LatLng(sportTrackings.first().getLatitude(), sportTrackings.first().getLongitude())).draggable(false).icon(BitmapDescriptorFactory.fromBitmap(bitmapMarkerStart)));

            b = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_map_llegada)).getBitmap();
            Bitmap bitmapMarkerEnd = ImageUtil.resizeBitmapSaveAspectRatio(b, 75, 75);

            map.addMarker(new MarkerOptions().position(new LatLng(sportTrackings.last().getLatitude(), sportTrackings.last().getLongitude())).draggable(false).icon(BitmapDescriptorFactory.fromBitmap(bitmapMarkerEnd)));

            mLatLngBounds = getLatLgnBounds(sportTrackings);

            if (mLatLngBounds != null) {

                // The camera jumps without animation so the whole route is visible, with 100
                // pixels of padding.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 100));
            }
        }

    }

    /**
     * Adds the point only when there is a line to add to and neither coordinate is exactly 0.0. A
     * null line makes the call do nothing.
     */
    private void addPointToPolyLine(PolylineOptions newRectOptions, LatLng latLng) {

        if (newRectOptions != null && latLng.latitude != 0.0 && latLng.longitude != 0.0) {
            newRectOptions.add(latLng);
        }
    }

    /**
     * Scans every point once for the smallest and largest latitude and longitude; the southwest
     * corner takes the minima and the northeast corner the maxima. For example, points (1.0, 5.0)
     * and (2.0, 4.0) give southwest (1.0, 4.0) and northeast (2.0, 5.0). An empty list leaves all
     * four null, and the method returns null.
     */
    private LatLngBounds getLatLgnBounds(RealmList<SportTracking> sportTrackingList) {

        Double minLatitude = null, maxLatitude = null, minLongitude = null, maxLongitude = null;

        for (SportTracking st : sportTrackingList) {

            if (maxLatitude == null || maxLatitude < st.getLatitude()) {

                maxLatitude = st.getLatitude();
            }

            if (minLatitude == null || minLatitude > st.getLatitude()) {

                minLatitude = st.getLatitude();
            }

            if (maxLongitude == null || maxLongitude < st.getLongitude()) {

                maxLongitude = st.getLongitude();
            }

            if (minLongitude == null || minLongitude > st.getLongitude()) {

                minLongitude = st.getLongitude();
            }
        }

        if (maxLatitude != null && minLatitude != null && maxLongitude != null && minLongitude != null) {

            LatLng southwest = new LatLng(minLatitude, minLongitude);
            LatLng northeast = new LatLng(maxLatitude, maxLongitude);
            return new LatLngBounds(southwest, northeast);
        }

        return null;
    }

    /**
     * Writes the route to a GPX file named "gpx-" plus the start time as
     * year-month-day-hour-minute plus ".gpx", then offers the file through the system chooser.
     * Nothing happens if FileUtil returns no file.
     */
    private void share() {


        Calendar sportsDate = Calendar.getInstance();

        sportsDate.setTime(sportDetail.getStartDate());

        DateUtil.formatDate(sportDetail.getStartDate(), "yyyy-MM-dd-HH-mm");

        String fileName = "gpx-" + DateUtil.formatDate(sportDetail.getStartDate(), "yyyy-MM-dd-HH-mm") + ".gpx";

        File file = FileUtil.saveGPXToFile(generateGPXString(), fileName);

        if (file != null) {

            // The file is exposed as a content URI from the FileProvider whose authority is the
            // package name plus ".provider". The read grant lets the receiving app open it.
            Uri fileURI = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", file);

            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            emailIntent.setType("application/gpx+xml");
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.TEXT_send_with)));
        }
    }

    /**
     * Builds a GPX 1.1 document with one track holding one segment. The segment has one trkpt per
     * tracking point, in list order, with its latitude, longitude and time. Coordinates are
     * appended as Java doubles, and DateUtil formats the time with a literal Z suffix.
     */
    private String generateGPXString() {

        StringBuilder gpx = new StringBuilder();

        gpx.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        gpx.append("<gpx version=\"1.1\"\n");
        gpx.append("\tcreator=\"Smartee iOS app\"\n");
        gpx.append("\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n");
        gpx.append("\txmlns=\"http://www.topografix.com/GPX/1/1\"\n");
        gpx.append("\txsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">\n");
        gpx.append("\t<trk>\n");
        gpx.append("\t\t<trkseg>\n");

        RealmList<SportTracking> sportTrackings = sportDetail.getSportTrackings();

        for (SportTracking sportTracking : sportTrackings) {

            gpx.append("\t\t\t<trkpt lat=\"").append(sportTracking.getLatitude()).append("\" lon=\"").append(sportTracking.getLongitude()).append("\">\n");
            gpx.append("\t\t\t\t<time>").append(DateUtil.formatDate(sportTracking.getDate(), "yyyy-MM-dd'T'HH:mm:ss'Z'")).append("</time>\n");
            gpx.append("\t\t\t</trkpt>\n");
        }

        gpx.append("\t\t</trkseg>\n");
        gpx.append("\t</trk>\n");
        gpx.append("</gpx>");

        return gpx.toString();

    }
}
