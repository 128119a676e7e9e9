// Stand-in helper (no Baidu counterpart): the place list the search and location stand-ins use.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class PlaceList {
    private PlaceList() {}

    /** Reads the file named by system property "stubs.places", else stubs/places.txt: lines "name,city,lat,lng", # comments. */
    public static List<PoiInfo> load() {
        String file = System.getProperty("stubs.places", "stubs/places.txt");
        List<PoiInfo> places = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                String[] f = line.trim().split("\\s*,\\s*");
                if (f.length < 4 || f[0].startsWith("#")) continue;
                PoiInfo p = new PoiInfo();
                p.name = f[0];
                p.city = f[1];
                p.location = new LatLng(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
                places.add(p);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("place list " + file, e);
        }
        return places;
    }

    /** Great-circle distance in metres (haversine). */
    public static double metres(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The place closest to p, null when the list is empty. */
    public static PoiInfo nearest(LatLng p) {
        PoiInfo best = null;
        for (PoiInfo i : load()) if (best == null || metres(p, i.location) < metres(p, best.location)) best = i;
        return best;
    }
}
