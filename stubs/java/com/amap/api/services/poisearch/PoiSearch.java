// Stand-in for AMap search's PoiSearch (com.amap.api.services.poisearch): the places within a
// bound, nearest first, matching the query's words, one page at a time, from the place service
// (core.PlaceService); the listener hears on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceService;
import com.amap.api.services.core.PoiItem;

import org.json.JSONObject;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() { return query; }

        public String getCategory() { return category; }

        public String getCity() { return city; }

        public int getPageSize() { return pageSize; }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }

        public int getPageNum() { return pageNum; }

        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.range = radiusInMeters;
        }

        public LatLonPoint getCenter() { return center; }

        public int getRange() { return range; }
    }

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) { this.query = query; }

    public SearchBound getBound() { return bound; }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        Query q = query;
        SearchBound b = bound;
        // The query's category and city are never sent, so the service sees only the words, the
        // bound's centre and radius, the page and the page size, whereas AMap's PoiSearch also
        // sends the category and city to filter places by type and city.
        PlaceService.ask("around", (places, code) -> {
            if (listener == null) return;
            if (places == null) {
                listener.onPoiSearched(null, code);
                return;
            }
            ArrayList<PoiItem> pois = new ArrayList<>();
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.optJSONObject(i);
                pois.add(new PoiItem(p.optString("id"), new LatLonPoint(p.optDouble("lat"), p.optDouble("lon")),
                        p.optString("name"), p.optString("address"), p.optInt("distance")));
            }
            listener.onPoiSearched(new PoiResult(q, pois), code);
        }, "keywords", q.getQueryString() == null ? "" : q.getQueryString(),
                "lat", b == null ? "" : b.getCenter().getLatitude(), "lon", b == null ? "" : b.getCenter().getLongitude(),
                "radius", b == null ? "" : b.getRange(), "page", q.getPageNum(), "size", q.getPageSize());
    }
}
