/*
 * Fetches a route from the Google Directions JSON service. The waypoints become a query string. A
 * new thread sends it and reads the answer with Gson into a DirectionsAPIRoute of legs and steps.
 * A handler on the main looper then hands the route, or the failure, to the listener. Every
 * failure inside getRoute, from a bad status code to a missing JSON field, ends as a null route.
 */
package com.garbera.acar.jsambells.directions.google;

import android.os.Handler;
import android.os.Looper;

import com.google.android.maps.GeoPoint;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garbera.acar.jsambells.directions.ParserAbstract;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Asks the Google Directions web service for a route through waypoints.
 */
public class DirectionsAPI {

    private static final String URL_BASE = "http://maps.googleapis.com/maps/api/directions/json";

    /**
     * The first waypoint is the origin and the last the destination. The request runs on a
     * background thread; the listener is called on the main thread.
     */
    public void getDirectionsThruWaypoints(final List<GeoPoint> waypoints, final ParserAbstract.Mode mode, final ParserAbstract.IDirectionsListener listener) {
        // The handler is made on the caller's thread but bound to the main looper, so the post
        // below runs on the main thread whichever thread calls.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final DirectionsAPIRoute route = getRoute(buildUrl(waypoints, mode));
                handler.post(new Runnable() {
                    public void run() {
                        if (route != null) listener.onDirectionsAvailable(route, mode);
                        else listener.onDirectionsNotAvailable();
                    }
                });
            }
        }).start();
    }

    private String buildUrl(List<GeoPoint> waypoints, ParserAbstract.Mode mode) {
        // Origin and destination come from the first and last points; a single point is used for
        // both.
        String url = URL_BASE + "?origin=" + latLng(waypoints.get(0))
                + "&destination=" + latLng(waypoints.get(waypoints.size() - 1));
        // Only the points between the ends go in waypoints, joined by the encoded vertical bar:
        // four points give origin=a&destination=d&waypoints=b%7Cc.
        if (waypoints.size() > 2) {
            url += "&waypoints=";
            for (int i = 1; i < waypoints.size() - 1; i++) {
                if (i > 1) url += "%7C";
                url += latLng(waypoints.get(i));
            }
        }
        // DRIVING is sent as mode=driving.
        return url + "&mode=" + mode.name().toLowerCase();
    }

    private String latLng(GeoPoint p) {
        // E6 integers go back to degrees: 45899200 gives 45.8992.
        return (p.getLatitudeE6() / 1E6) + "," + (p.getLongitudeE6() / 1E6);
    }

    /**
     * Reads the first route of the answer, or gives null when there is none or the request
     * fails.
     */
    private DirectionsAPIRoute getRoute(String urlString) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            reader.close();

            // A missing status throws inside the try, so it also gives null.
            if (!"OK".equals(json.get("status").getAsString())) return null;
            JsonArray routes = json.getAsJsonArray("routes");
            if (routes == null || routes.size() == 0) return null;

            DirectionsAPIRoute route = new DirectionsAPIRoute();
            // lastStep is kept across legs, so only the last step of the whole route adds its end
            // point.
            DirectionsAPIStep lastStep = null;
            for (JsonElement l : routes.get(0).getAsJsonObject().getAsJsonArray("legs")) {
                DirectionsAPILeg leg = new DirectionsAPILeg();
                for (JsonElement s : l.getAsJsonObject().getAsJsonArray("steps")) {
                    JsonObject o = s.getAsJsonObject();
                    DirectionsAPIStep step = new DirectionsAPIStep();
                    step.setStart(geoPoint(o.getAsJsonObject("start_location")));
                    step.setEnd(geoPoint(o.getAsJsonObject("end_location")));
                    leg.addStep(step);
                    // Each step adds its start, so n steps give n points, and the final end makes
                    // n + 1 in all.
                    route.addGeoPoint(step.getStart());
                    lastStep = step;
                }
                route.addLeg(leg);
            }
            if (lastStep != null) route.addGeoPoint(lastStep.getEnd());
            return route;
        } catch (Exception e) {
            return null;
        }
    }

    private GeoPoint geoPoint(JsonObject location) {
        // Degrees are multiplied by 1E6 and cut toward zero by the int cast.
        return new GeoPoint((int) (location.get("lat").getAsDouble() * 1E6), (int) (location.get("lng").getAsDouble() * 1E6));
    }
}
