/*
 * Drives the personal-info screen and the nickname, introduction and avatar editors under
 * Robolectric, checking both what the screens show and what the test server then returns. Each
 * test logs in through AppTestBase, builds PersonInfoActivity with personInfo(), and follows the
 * intents it starts into the next activity. Results are handed back with receiveResult under the
 * same intent that started them. Server state is read back over HTTP with profile() and read().
 * The static crop() helper stands in for uCrop here and in SettingsJobsTest.
 */
package com.solnetro.littlecar.ui;

import static com.solnetro.littlecar.ui.MeJobsTest.next;
import static com.solnetro.littlecar.ui.MeJobsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnetro.littlecar.AppTestBase;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.ui.activity.html.WebActivity;
import com.solnetro.littlecar.ui.activity.upload.ImgSelActivity;
import com.solnetro.littlecar.ui.activity.user.NicknameActivity;
import com.solnetro.littlecar.ui.activity.user.PersonInfoActivity;
import com.solnetro.littlecar.ui.activity.user.PersonIntroduceActivity;
import com.solnetro.littlecar.utils.ShareUtil;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;

/** PersonInfoActivity and the nickname, introduction and avatar edits it starts. */
public class ProfileJobsTest extends AppTestBase {

    @Test
    public void personInfoShowsTheProfile() throws Exception {
        // The default name is a fixed prefix plus the phone from index 7, so an 11-digit number
        // such as 13812345678 gives the prefix followed by "5678".
        String phone = login();
        PersonInfoActivity info = personInfo();
        assertEquals("个人信息", text(info, com.example.yzc.lytlibrary.R.id.title_center));
        assertEquals("车大咖" + phone.substring(7), text(info, R.id.tv_user_name));
        ViewGroup grade = info.findViewById(R.id.ll_grade);
        // A fresh broker's grade row holds a single image child.
        assertEquals(1, grade.getChildCount());
        assertTrue(grade.getChildAt(0) instanceof ImageView);
        // Tapping the grade row starts WebActivity, and its "url" extra must be the level page
        // from NetApi.
        assertEquals(NetApi.USER_LEVEL, next(info, R.id.ll_grade, WebActivity.class).getStringExtra("url"));
    }

    /** The trimmed nickname is stored, handed back with code 11 and shown. */
    @Test
    public void nicknameIsSavedAndShown() throws Exception {
        login();
        PersonInfoActivity info = personInfo();
        String old = text(info, R.id.tv_user_name);
        // The editor gets the currently shown name as its "nickname" extra, so it opens
        // pre-filled.
        Intent edit = next(info, R.id.fl_user_name, NicknameActivity.class);
        assertEquals(old, edit.getStringExtra("nickname"));
        NicknameActivity nick = Robolectric.buildActivity(NicknameActivity.class, edit).setup().get();
        assertEquals(old, text(nick, R.id.et_nickname));
        // Surrounding spaces are typed on purpose, so the checks below prove the saved and shown
        // value is trimmed.
        type(nick, R.id.et_nickname, "  老王 ");
        click(nick, R.id.tv_finish);
        waitForToast("修改成功");
        assertTrue(nick.isFinishing());
        assertEquals(11, shadowOf(nick).getResultCode());
        assertEquals("老王", profile().get("nickName").getAsString());
        // The new name reaches the info screen only through this result. The request intent and
        // code 11 must match what the editor set, or the label would not refresh.
        shadowOf(info).receiveResult(edit, 11, shadowOf(nick).getResultIntent());
        assertEquals("老王", text(info, R.id.tv_user_name));
    }

    @Test
    public void nicknameChecks() throws Exception {
        login();
        NicknameActivity nick = Robolectric.buildActivity(NicknameActivity.class).setup().get();
        type(nick, R.id.et_nickname, "   ");
        click(nick, R.id.tv_finish);
        assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());
        // Overwriting the stored token makes the save call fail with the login-expired toast, and
        // the editor must stay open.
        ShareUtil.saveData(RuntimeEnvironment.getApplication(), "token", "expired");
        type(nick, R.id.et_nickname, "老王");
        click(nick, R.id.tv_finish);
        waitForToast("登录已失效，请重新登录");
        assertFalse(nick.isFinishing());
    }

    @Test
    public void introductionIsSavedAndShown() throws Exception {
        login();
        PersonInfoActivity info = personInfo();
        Intent edit = next(info, R.id.ll_person_desc, PersonIntroduceActivity.class);
        // A new profile has no introduction, so the extra is the empty string rather than null.
        assertEquals("", edit.getStringExtra("introduce"));
        Activity intro = Robolectric.buildActivity(PersonIntroduceActivity.class, edit).setup().get();
        type(intro, R.id.et_person_introduce, "擅长事故车理赔");
        // The typed text is 7 characters, so the counter reads "7".
        assertEquals("7", text(intro, R.id.tv_size));
        click(intro, R.id.tv_finish);
        waitForToast("修改成功");
        assertEquals(22, shadowOf(intro).getResultCode());
        assertEquals("擅长事故车理赔", profile().get("introduction").getAsString());
        // Same hand-back as for the nickname, but with result code 22.
        shadowOf(info).receiveResult(edit, 22, shadowOf(intro).getResultIntent());
        assertEquals("擅长事故车理赔", text(info, R.id.tv_person_desc));
    }

    /** Empty and over-100 texts are refused; the counter turns red past 100. */
    @Test
    public void introductionChecks() throws Exception {
        login();
        Activity intro = Robolectric.buildActivity(PersonIntroduceActivity.class).setup().get();
        type(intro, R.id.et_person_introduce, "  ");
        click(intro, R.id.tv_finish);
        assertEquals("请填写个人描述", ShadowToast.getTextOfLatestToast());
        // Builds 101 copies of one character, one past the 100 limit, so the counter shows "101".
        type(intro, R.id.et_person_introduce, new String(new char[101]).replace('\0', '好'));
        assertEquals("101", text(intro, R.id.tv_size));
        assertEquals(0x7FD7000F, ((TextView) intro.findViewById(R.id.tv_size)).getCurrentTextColor());
        click(intro, R.id.tv_finish);
        assertEquals("描述内容不能多于100字", ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
    }

    /** Avatar from the gallery: pick one photo, crop it, upload it; the server stores and serves it. */
    @Test
    public void avatarFromGalleryIsUploadedAndStored() throws Exception {
        login();
        PersonInfoActivity info = personInfo();
        IntentForResult pick = sheet(info, R.id.tv_photos);
        assertEquals(ImgSelActivity.class.getName(), pick.intent.getComponent().getClassName());
        ContentValues media = new ContentValues();
        media.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        media.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserting a row into the shadow media store gives the picker exactly one image. The DATA
        // column read back is the file path the crop step must receive.
        Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        String photo = row.getString(0);
        // The read permission is granted before the picker is built, and its grid then lists
        // exactly the one inserted row.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ImgSelActivity picker = Robolectric.buildActivity(ImgSelActivity.class, pick.intent).setup().get();
        GridView grid = picker.findViewById(R.id.imgsel_grid);
        assertEquals(1, grid.getAdapter().getCount());
        // Selects the first and only cell. A null view is enough for the grid's item-click
        // listener here.
        grid.performItemClick(null, 0, 0);
        click(picker, R.id.imgsel_submit);
        // The picker itself starts the crop for the chosen file, with the photo path as uCrop's
        // input Uri.
        assertEquals(photo, ((Uri) shadowOf(picker).peekNextStartedActivityForResult().intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath());
        File cropped = crop(picker);
        assertTrue(picker.isFinishing());
        // The picker's result is forwarded to the info screen under the original pick intent,
        // which starts the upload.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitForToast("修改成功");
        String url = pref("headimg");
        // The saved head-image preference must point at the test server's object-storage path.
        assertTrue(url, url.startsWith(server.baseUrl() + "/oss/"));
        waitFor(() -> url.equals(profile().get("headImage").getAsString()));
        // For a gallery photo the served bytes equal the cropped file byte for byte.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), read(url));
    }

    /**
     * Avatar from the camera: only with the storage permission; a cancelled shot is dropped; each shot is cropped,
     * compressed and uploaded alone.
     */
    @Test
    public void avatarFromCameraIsCroppedCompressedAndStored() throws Exception {
        login();
        PersonInfoActivity info = personInfo();
        // Without the storage permission, every intent started for a result is drained and
        // checked; none may be an image capture. The loop ends when nothing more was started,
        // which may already be the first value.
        for (IntentForResult r = sheet(info, R.id.tv_camera); r != null; r = shadowOf(info).getNextStartedActivityForResult()) {
            assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction()));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntentForResult camera = sheet(info, R.id.tv_camera);
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(info).getNextStartedActivityForResult());
        // A cancelled shot must delete the media entry that was reserved as the camera's output
        // Uri.
        assertTrue(shadowOf(info.getContentResolver()).getDeletedUris().contains(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // Starts empty so the first shot's wait sees any stored URL as a change.
        String url = "";
        // Two shots, so the second proves a new upload replaces the first one's result and each
        // shot uploads exactly once.
        for (int shot = 0; shot < 2; shot++) {
            int uploads = server.uploads();
            camera = sheet(info, R.id.tv_camera);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
            crop(info);
            // Lambdas need effectively final values, and url is reassigned each round, hence the
            // copies old and now.
            String old = url;
            waitFor(() -> !old.equals(pref("headimg")));
            String now = url = pref("headimg");
            // Camera pictures are compressed before upload, so the stored name carries the
            // "compress_" marker.
            assertTrue(now, now.contains("compress_"));
            waitFor(() -> now.equals(profile().get("headImage").getAsString()));
            assertEquals(uploads + 1, server.uploads());
        }
    }

    /**
     * Waits until the name label is filled, which shows the profile request has completed before a
     * test reads the screen.
     */
    private static PersonInfoActivity personInfo() throws Exception {
        final PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        waitFor(() -> !text(info, R.id.tv_user_name).isEmpty());
        return info;
    }

    /** Opens the change-photo sheet, taps the entry, returns what it started for a result. */
    private static IntentForResult sheet(FragmentActivity info, int entry) {
        // Opens the change-photo sheet. The entry is then looked up inside the dialog fragment
        // tagged "BottomDialog". The result is null when the tap started nothing for a result.
        click(info, R.id.fl_user_photo);
        ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("BottomDialog")).getView().findViewById(entry).performClick();
        return shadowOf(info).getNextStartedActivityForResult();
    }

    /** Acts as uCrop: writes the cropped picture where asked and answers with its Uri. */
    static File crop(Activity from) throws Exception {
        // Must run after the activity has started uCrop; it takes that request and checks its
        // request code.
        IntentForResult crop = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        File file = new File(out.getPath());
        try (FileOutputStream bytes = new FileOutputStream(file)) {
            // Writes a 40x40 JPEG at quality 90, a real image the app can compress and upload.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        }
        // Answers with the same output Uri that was asked for, which is how the caller finds the
        // cropped file.
        shadowOf(from).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        return file;
    }

    /**
     * Reads the whole response body in 4 KB chunks until read returns end of stream.
     */
    private static byte[] read(String url) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    /** What the server holds of the broker's profile. */
    private static JsonObject profile() throws Exception {
        // Each call is a fresh request with the stored token, so waitFor can poll it until the
        // server reflects an upload. Only the "data" object is returned.
        URL url = new URL(NetApi.USER_INFO + "?userToken=" + pref("token"));
        return JsonParser.parseReader(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject().getAsJsonObject("data");
    }
}
