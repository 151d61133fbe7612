/*
 * Routes both durations through show(), which cancels and drops the held Toast before it makes,
 * keeps and shows a new one.
 */
package com.obvalia.hhdc.hhyh.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One shared toast: a new message replaces the one on screen.
 */
public class ToastUtil {

    private static Toast toast;

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        cancel();
        // The application context keeps the held Toast from referencing an Activity after that
        // Activity closes.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
