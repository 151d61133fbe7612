package com.obvalia.hhdc.hhyh.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.obvalia.hhdc.hhyh.entitys.HistorySearch;

/**
 * The address search history, kept as JSON in SharedPreferences.
 */
public class HistorySearchUtil {

    private static final String PREFS = "history_search";

    /** The stored history, or null when none is stored. */
    public static HistorySearch getHistorySearch(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("history", null);
        // Gson returns null for a null string, which is how an empty store comes back as null.
        return new Gson().fromJson(json, HistorySearch.class);
    }

    /**
     * Replaces the whole stored history; apply() writes in the background.
     */
    public static void setHistorySearch(Context context, HistorySearch historySearch) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("history", new Gson().toJson(historySearch)).apply();
    }
}
