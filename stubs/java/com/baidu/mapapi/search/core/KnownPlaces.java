package com.baidu.mapapi.search.core;

// Part of the stand-in for Baidu's map and location SDK (not the SDK's code): the places that
// searches and location fixes answer from, read once from baidu_places.json on the class path.

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class KnownPlaces {
    private static List<PoiInfo> places;

    private static synchronized List<PoiInfo> all() {
        if (places == null) {
            try (InputStream in = KnownPlaces.class.getResourceAsStream("/baidu_places.json")) {
                if (in == null) {
                    throw new IllegalStateException("baidu_places.json not on the class path");
                }
                JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                List<PoiInfo> list = new ArrayList<PoiInfo>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    PoiInfo poi = new PoiInfo();
                    poi.name = o.getString("name");
                    poi.address = o.getString("address");
                    poi.city = o.getString("city");
                    poi.location = new LatLng(o.getDouble("latitude"), o.getDouble("longitude"));
                    list.add(poi);
                }
                places = list;
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }

    /** The places within radius metres of point, nearest first, at most max. */
    public static List<PoiInfo> near(final LatLng point, double radius, int max) {
        List<PoiInfo> list = new ArrayList<PoiInfo>();
        for (PoiInfo poi : all()) {
            if (DistanceUtil.getDistance(point, poi.location) <= radius) {
                list.add(poi);
            }
        }
        Collections.sort(list, Comparator.comparingDouble(p -> DistanceUtil.getDistance(point, p.location)));
        return list.size() > max ? new ArrayList<PoiInfo>(list.subList(0, max)) : list;
    }

    /** The places in city whose name or address contains keyword, at most max. */
    public static List<PoiInfo> inCity(String city, String keyword, int max) {
        List<PoiInfo> list = new ArrayList<PoiInfo>();
        if (city == null || keyword == null) {
            return list;
        }
        for (PoiInfo poi : all()) {
            if (list.size() < max && poi.city.equals(city)
                    && (poi.name.contains(keyword) || poi.address.contains(keyword))) {
                list.add(poi);
            }
        }
        return list;
    }
}
