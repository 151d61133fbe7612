/*
 * Base for the screens here: onCreate sets context, adds the screen to the shared static
 * activities list and registers it with the default EventBus, and onDestroy undoes both and closes
 * any progress dialog first. Subclasses must call super.onCreate before they use context.
 */
package com.obvalia.hhdc.hhyh.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /** The open screens, finished by MyApplication.onTerminate(). */
    public static final List<Activity> activities = new ArrayList<>();

    protected Context context;
    protected ProgressDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activities.add(this);
        EventBus.getDefault().register(this);
    }

    public void showProgressDialog(String msg) {
        if (myDialog == null) {
            // Created once per screen and then reused, so a later call only changes the message
            // and shows it again.
            myDialog = new ProgressDialog(this);
            myDialog.setCancelable(false);
        }
        myDialog.setMessage(msg);
        myDialog.show();
    }

    public void dismissProgressDialog() {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so a dialog still showing is not left attached to
        // a destroyed screen.
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
        activities.remove(this);
        super.onDestroy();
    }
}
