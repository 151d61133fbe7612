/*
 * Tests the profile screen, opened from the home drawer. A new nickname is saved both to the test
 * server and to the locally stored login user. A head image picked through the image picker is
 * uploaded and replaces the seeded head image URL. The picker runs for real, over an image written
 * beforehand to the public pictures folder, and its result is handed back to the profile by hand.
 */
package com.obvalia.hhdc.hhyh.activitys.mine;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.obvalia.hhdc.hhyh.AppTestSupport;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.MainActivity;
import com.obvalia.hhdc.hhyh.server.BackendServer;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalDataActivityTest extends AppTestSupport {

    /** A 2×2 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==";
    /**
     * The head image URL the seeded user starts with; a save without a picked image must leave it
     * in place.
     */
    private static final String SEED_HEAD = BackendServer.BASE + "files/head1.png";

    /** Opens the profile from the home screen's drawer. */
    private PersonalDataActivity openProfile() {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.title_back_img).performClick();
        home.findViewById(R.id.ll_userCenter).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PersonalDataActivity.class.getName(), intent.getComponent().getClassName());
        PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class, intent).setup().get();
        assertEquals("张三", nickname(profile).getText().toString());
        return profile;
    }

    private static EditText nickname(PersonalDataActivity profile) {
        return profile.findViewById(R.id.activity_personal_data_nickname_edt);
    }

    /** Saves with the given nickname and waits until the screen closes with the user reloaded. */
    private void save(PersonalDataActivity profile, String name) throws Exception {
        nickname(profile).setText(name);
        profile.findViewById(R.id.activity_personal_data_ok_btn).performClick();
        waitUntil(profile::isFinishing);
        assertEquals(name, server.user("1").get("name"));
        // Checking both the server record and the locally stored login user catches a save that
        // reached only one of them.
        assertEquals(name, LoginUserInfoUtil.getLoginUserInfoBean(app).getName());
    }

    /**
     * Searches the view tree depth-first for the first GridView, giving null if there is none. The
     * test finds the picker's image grid this way without using its id.
     */
    private static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void nicknameAndPickedHeadImageAreSaved() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Writes a real PNG into the public pictures folder before anything opens, so the picker's
        // grid has an image at position 0.
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        Files.write(new File(pictures, "me.png").toPath(), Base64.getDecoder().decode(PNG));
        PersonalDataActivity profile = openProfile();

        profile.findViewById(R.id.activity_personal_data_headimg_rl).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.requestCode);
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        shadowOf(grid(picker.getWindow().getDecorView())).performItemClick(0);
        assertEquals(1004, shadowOf(picker).getResultCode());
        // Robolectric does not route a finished activity's result back to its caller, so the
        // picker's result code and intent are handed to the profile directly.
        shadowOf(profile).receiveResult(pick.intent, 1004, shadowOf(picker).getResultIntent());

        save(profile, "李四");
        String head = server.user("1").get("head_img");
        assertTrue(head, head.startsWith(BackendServer.BASE + "files/"));
        // A new URL under the server's files path shows the picked image was uploaded and the seed
        // was not kept.
        assertNotEquals(SEED_HEAD, head);
        assertEquals(head, LoginUserInfoUtil.getLoginUserInfoBean(app).getHead_img());
    }

    @Test
    public void saveWithoutPickedImageStillSavesTheName() throws Exception {
        save(openProfile(), "王五");
        assertEquals(SEED_HEAD, server.user("1").get("head_img"));
    }
}
