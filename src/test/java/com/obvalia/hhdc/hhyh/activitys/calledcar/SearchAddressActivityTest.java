/*
 * Checks the address search screen. Typing a keyword fills the search list with PoiInfo places for
 * the chosen city. Tapping a row finishes with result code 110 and an intent carrying the address,
 * latitude and longitude, and saves the place to a history that the next opened screen offers. The
 * history holds each place once, most recent first. Without a city extra the screen locates one
 * itself; another city can be picked through CityListActivity, which reruns the current keyword
 * there.
 */
package com.obvalia.hhdc.hhyh.activitys.calledcar;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.obvalia.hhdc.hhyh.AppTestSupport;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.CityListActivity;
import com.obvalia.hhdc.hhyh.entitys.LocationBean;
import com.obvalia.hhdc.hhyh.utils.HistorySearchUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchAddressActivityTest extends AppTestSupport {

    private static final String HONGHE = "红河哈尼族彝族自治州";

    /**
     * A null city leaves the extra out, so the screen must find the city on its own.
     */
    private SearchAddressActivity open(String city) {
        Intent intent = new Intent(app, SearchAddressActivity.class);
        if (city != null) {
            intent.putExtra("city", city);
        }
        return Robolectric.buildActivity(SearchAddressActivity.class, intent).setup().get();
    }

    private static void idle() {
        // Runs the queued main-looper tasks, so search answers posted after typing or a city
        // change are on screen before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the keyword; the names the search list then shows. */
    private static List<String> search(SearchAddressActivity s, String keyword) {
        ((EditText) s.findViewById(R.id.activity_address_search_input_edt)).setText(keyword);
        idle();
        return shown(s);
    }

    private static List<String> shown(SearchAddressActivity s) {
        ListView list = s.findViewById(R.id.activity_address_search_list);
        List<String> names = new ArrayList<>();
        // The visibility check sits in the loop condition, so a hidden list reads as empty and its
        // adapter is never queried.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            names.add(((PoiInfo) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    private static void tap(SearchAddressActivity s, int listId, int position) {
        ListView list = s.findViewById(listId);
        // A real row view is built for the click, and the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Searches the keyword, picks the first place found; the screen's result. */
    private Intent pick(String keyword) {
        SearchAddressActivity s = open(HONGHE);
        search(s, keyword);
        tap(s, R.id.activity_address_search_list, 0);
        assertTrue(s.isFinishing());
        assertEquals(110, shadowOf(s).getResultCode());
        return shadowOf(s).getResultIntent();
    }

    private List<String> history() {
        List<String> names = new ArrayList<>();
        // Reads the saved history from storage in stored order, independent of any open screen.
        for (LocationBean l : HistorySearchUtil.getHistorySearch(app).getLocation()) {
            names.add(l.getName());
        }
        return names;
    }

    @Test
    public void keywordSearchPicksAPlaceAndHistoryOffersItAgain() {
        SearchAddressActivity s = open(HONGHE);
        assertEquals(List.of("南湖公园"), search(s, "南湖"));
        tap(s, R.id.activity_address_search_list, 0);
        assertTrue(s.isFinishing());
        assertEquals(110, shadowOf(s).getResultCode());
        Intent result = shadowOf(s).getResultIntent();
        // The result carries the place's address, not the name shown in the list.
        assertEquals("云南省红河哈尼族彝族自治州蒙自市银河路", result.getStringExtra("address"));
        assertEquals(23.3697, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(103.3886, result.getDoubleExtra("longitude", 0), 1e-9);

        SearchAddressActivity again = open(HONGHE);
        // After one pick, the next screen shows the history section with exactly that place.
        assertEquals(View.VISIBLE, again.findViewById(R.id.search_history_rl).getVisibility());
        ListAdapter rows = ((ListView) again.findViewById(R.id.search_history_list)).getAdapter();
        assertEquals(1, rows.getCount());
        assertEquals("南湖公园", ((LocationBean) rows.getItem(0)).getName());
        tap(again, R.id.search_history_list, 0);
        assertEquals(110, shadowOf(again).getResultCode());
        assertEquals("云南省红河哈尼族彝族自治州蒙自市银河路", shadowOf(again).getResultIntent().getStringExtra("address"));
        assertEquals(23.3697, shadowOf(again).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void cityIsLocatedWhenNoneHandedInAndCanBeChanged() {
        SearchAddressActivity s = open(null);
        idle();
        assertEquals(HONGHE, ((TextView) s.findViewById(R.id.activity_search_address_city_tv)).getText().toString());
        assertEquals(List.of("蒙自火车站"), search(s, "火车站"));

        s.findViewById(R.id.activity_search_address_city_tv).performClick();
        ShadowActivity.IntentForResult cities = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(CityListActivity.class.getName(), cities.intent.getComponent().getClassName());
        // The city list answers with result code 2 and a "city" extra. The screen updates the city
        // and reruns the keyword, so the list shows the new city's station without retyping.
        shadowOf(s).receiveResult(cities.intent, 2, new Intent().putExtra("city", "昆明市"));
        idle();
        assertEquals("昆明市", ((TextView) s.findViewById(R.id.activity_search_address_city_tv)).getText().toString());
        assertEquals(List.of("昆明火车站"), shown(s));
    }

    @Test
    public void pickingAPlaceAgainMovesItToTheFrontOnce() {
        pick("南湖");
        pick("火车站");
        // The newest pick comes first.
        assertEquals(List.of("蒙自火车站", "南湖公园"), history());
        pick("南湖");
        // Picking a place again moves it to the front without adding a copy, so there are still
        // two entries.
        assertEquals(List.of("南湖公园", "蒙自火车站"), history());
        SearchAddressActivity s = open(HONGHE);
        // Tapping a history row counts as a pick too and moves that place to the front.
        tap(s, R.id.search_history_list, 1);
        assertEquals(List.of("蒙自火车站", "南湖公园"), history());
    }
}
