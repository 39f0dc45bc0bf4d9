// Stand-in for AMap search's Inputtips (com.amap.api.services.help): the places whose names hold the
// typed words, from the place service (core.PlaceService); the listener hears on the main thread.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) { this.listener = listener; }

    public void requestInputtipsAsyn() {
        // Only the keyword reaches the service, and the query's city is dropped, unlike AMap's
        // Inputtips, which sends the city along with the keyword.
        PlaceService.ask("inputtips", (places, code) -> {
            if (listener == null) return;
            List<Tip> tips = null;
            if (places != null) {
                tips = new ArrayList<>();
                for (int i = 0; i < places.length(); i++) {
                    JSONObject p = places.optJSONObject(i);
                    tips.add(new Tip(p.optString("id"), p.optString("name"), p.optString("district"), p.optString("address"),
                            new LatLonPoint(p.optDouble("lat"), p.optDouble("lon"))));
                }
            }
            listener.onGetInputtips(tips, code);
        }, "keywords", query.getKeyword() == null ? "" : query.getKeyword());
    }
}
