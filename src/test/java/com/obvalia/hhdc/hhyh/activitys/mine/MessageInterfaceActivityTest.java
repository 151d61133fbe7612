/*
 * Checks the home screen's bell while messages are unread: it shows the new-message icon. Tapping
 * it opens the message list with the server's two messages, and once that list has loaded the bell
 * goes back to the plain icon.
 */
package com.obvalia.hhdc.hhyh.activitys.mine;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvalia.hhdc.hhyh.AppTestSupport;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageInterfaceActivityTest extends AppTestSupport {

    private static int icon(ImageView view) {
        // Gives the resource id the drawable was created from, or 0 when no drawable is set, so
        // that icons compare as plain ids.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readingTheMessagesClearsTheHomeUnreadIcon() throws Exception {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView bell = home.findViewById(R.id.title_right_im);
        waitUntil(() -> icon(bell) == R.mipmap.icon_message_new);

        bell.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageInterfaceActivity.class.getName(), intent.getComponent().getClassName());
        MessageInterfaceActivity messages = Robolectric.buildActivity(MessageInterfaceActivity.class, intent).setup().get();
        ListView list = messages.findViewById(R.id.activity_list_lv);
        waitUntil(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        assertTrue(((String) rows.getItem(0)).startsWith("欢迎使用红河出行\n"));
        assertTrue(((String) rows.getItem(1)).startsWith("优惠券到账\n"));

        // The home screen stays alive and is not rebuilt, and its icon changes only after the list
        // load, so the test polls.
        waitUntil(() -> icon(bell) == R.mipmap.icon_message);
    }
}
