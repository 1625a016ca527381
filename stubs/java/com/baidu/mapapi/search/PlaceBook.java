// Stand-in for Baidu's place data: the small file baidu-places.csv on the class path
// (city,name,address,latitude,longitude in degrees; first line is the header). Shared by
// MKSearch and the location stand-in.
package com.baidu.mapapi.search;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PlaceBook {
    public static final class Place {
        public final String city;
        public final String name;
        public final String address;
        public final double latitude;
        public final double longitude;

        Place(String city, String name, String address, double latitude, double longitude) {
            this.city = city;
            this.name = name;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private static List<Place> places;

    private PlaceBook() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> read = new ArrayList<Place>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    PlaceBook.class.getResourceAsStream("/baidu-places.csv"), StandardCharsets.UTF_8))) {
                reader.readLine();
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] f = line.split(",");
                    if (f.length == 5) {
                        read.add(new Place(f[0], f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4])));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read baidu-places.csv", e);
            }
            places = read;
        }
        return places;
    }

    /** The place closest to the point (degrees). */
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        double lonFactor = Math.cos(Math.toRadians(latitude));
        for (Place place : all()) {
            double dLat = place.latitude - latitude;
            double dLon = (place.longitude - longitude) * lonFactor;
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }
}
