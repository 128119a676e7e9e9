/*
 * Robolectric tests for the settings screens reached from MainActivity's me tab: nickname, avatar,
 * addresses, password and log out. Each test first logs in, either as a freshly registered user
 * (newUser) or as the seeded user 1 (TestSupport.logIn). It then builds each next screen from the
 * intent the shadows recorded and hands results back with receiveResult. Outcomes are checked
 * through toasts, the app's shared preferences and direct HTTP posts to the server. The fields
 * main and phone carry state between the helpers: meSet replaces main, and newUser sets phone.
 */
package com.gardara.wjlr;

import static com.gardara.wjlr.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardara.wjlr.activity.MainActivity;
import com.gardara.wjlr.activity.me.LoginActivity;
import com.gardara.wjlr.activity.me.MeSetActivity;
import com.gardara.wjlr.activity.me.ModifyAddressActivity;
import com.gardara.wjlr.activity.me.ModifyNameActivity;
import com.gardara.wjlr.activity.me.UpdateAddressActivity;
import com.gardara.wjlr.activity.me.UpdatePasswordActivity;
import com.gardara.wjlr.cropimage.ChooseDialog;
import com.gardara.wjlr.tools.AESEncryptor;
import com.gardara.wjlr.tools.EncryptionByMD5;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Settings (nickname, avatar, addresses, password, log out). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The controller of the MainActivity most recently built by meSet. Tests pause and resume it
     * so the me tab reloads the user.
     */
    private ActivityController<MainActivity> main;
    /**
     * The number last registered by newUser, read back by the password test.
     */
    private String phone;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void nicknameIsSavedAndTheMeTabShowsIt() throws Exception {
        // The uid suffix keeps the nickname unique to this user, so the me tab cannot already show
        // it.
        String nick = "昵称" + newUser("111111");
        MeSetActivity set = meSet();
        set.findViewById(R.id.nickname_layout).performClick();
        Intent in = shadowOf(set).getNextStartedActivityForResult().intent;
        ModifyNameActivity name = Robolectric.buildActivity(ModifyNameActivity.class, in).setup().get();
        text(name, R.id.et_nickname, nick);
        name.findViewById(R.id.btn_sure).performClick();
        // Returning the name screen's result code and intent makes settings show the new nickname
        // before it is saved.
        shadowOf(set).receiveResult(in, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals(nick, text(set, R.id.meset_username_news, null));
        set.findViewById(R.id.save_userinfo).performClick();
        waitFor(set::isFinishing);
        main.pause().resume(); // back on the me tab, which asks user_info again
        waitFor(() -> nick.equals(text(main.get(), R.id.nicknameTextView, null)));
    }

    @Test
    public void avatarFromCameraOrAlbumIsCroppedAndUploaded() throws Exception {
        String uid = newUser("111111");
        MeSetActivity set = meSet();
        // With no external storage, tapping the head picture must toast and open no dialog; the
        // latest dialog staying the same object proves no dialog opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Object before = ShadowAlertDialog.getLatestAlertDialog();
        set.findViewById(R.id.iv_head).performClick();
        assertEquals(ChooseDialog.SDCARD_NOT_EXISTS, ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = Environment.getExternalStorageDirectory();
        // The directory may not exist under Robolectric, and the camera photo and the cropped head
        // are written there.
        dir.mkdirs();
        // Without this fake provider, the crop and save steps would have no media store to work
        // against.
        mediaStore(set);
        set.findViewById(R.id.iv_head).performClick();
        // Item 0 is the camera, started with request code 2107.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = started(set, MediaStore.ACTION_IMAGE_CAPTURE, 2107);
        Bitmap bmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        File shot = new File(dir, "head.png"); // where the camera was told to write
        // Puts a real PNG where the camera was pointed, so crop has a file to read.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(shot));
        shadowOf(set).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(shot), started(set, "com.android.camera.action.CROP", 2108).getData());

        set.findViewById(R.id.iv_head).performClick();
        // Item 1 is the album, started with request code 2106. Both paths end in the crop with
        // request code 2108.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = started(set, Intent.ACTION_PICK, 2106);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(set).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = started(set, "com.android.camera.action.CROP", 2108);
        assertEquals(picked, crop.getData());
        // The crop returns its bitmap in the data extra, and the screen writes it to myHead.png.
        shadowOf(set).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
        assertTrue(new File(dir, "myHead.png").length() > 0);

        set.findViewById(R.id.save_userinfo).performClick();
        waitFor(set::isFinishing);
        // The server's head path must name this uid, which shows the upload went with the saved
        // user info.
        assertTrue(post("user_info.php", "uid", uid).getString("head").contains("/uploads/head" + uid + "_"));
    }

    @Test
    public void addressIsRefusedUntilCompleteThenSavedAndMadeDefault() throws Exception {
        ModifyAddressActivity list = addressesOfUser1();
        ListView lv = list.findViewById(R.id.address_list);
        int pos = 0;
        while (!text(row(lv, pos), R.id.item_address_default, null).isEmpty()) pos++;
        final int p = pos;
        UpdateAddressActivity edit = openAddress(list, p);
        assertEquals(text(row(lv, p), R.id.item_address_addr, null), text(edit, R.id.update_et_shdz, null));
        int[] fields = {R.id.update_et_shr, R.id.update_et_shdh, R.id.update_et_shdz};
        String[] refusals = {"收货人不能为空！", "电话不能为空！", "收货地址不能为空！"};
        // Each field is blanked in turn, refused with its own toast, then restored, so only one
        // field is empty at a time.
        for (int i = 0; i < 3; i++) {
            String was = text(edit, fields[i], null);
            text(edit, fields[i], "");
            edit.findViewById(R.id.toolbar_right_icon).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            text(edit, fields[i], was);
        }
        // Picks a name different from the current one, so the change is visible whichever name an
        // earlier run left.
        String renamed = text(edit, R.id.update_et_shr, null).startsWith("周") ? "吴先生" : "周先生";
        text(edit, R.id.update_et_shr, renamed);
        edit.findViewById(R.id.toolbar_right_icon).performClick();
        back(list, edit);
        waitFor(() -> renamed.equals(text(row(lv, p), R.id.item_address_name, null)));

        edit = openAddress(list, p);
        edit.findViewById(R.id.bt_swmrdz).performClick();
        back(list, edit);
        waitFor(() -> "默认".equals(text(row(lv, p), R.id.item_address_default, null)));
        // After the change, only row p may carry a default label.
        for (int i = 0; i < 3; i++) assertEquals(i == p, !text(row(lv, i), R.id.item_address_default, null).isEmpty());
    }

    @Test
    public void passwordIsRefusedUntilValidThenTheNewOneLogsIn() throws Exception {
        String uid = newUser("111111");
        MeSetActivity set = meSet();
        set.findViewById(R.id.update_password_layout).performClick();
        UpdatePasswordActivity pwd = Robolectric.buildActivity(UpdatePasswordActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
        // Each row holds the old password, the new one, its confirmation and the expected toast.
        // The rows must run in this order, because only the last one changes the password, and the
        // wrong-old-password row needs the original to still hold.
        String[][] cases = {{"", "", "", "请输入原始密码"}, {"111111", "", "", "请输入新密码"},
                {"111111", "222222", "222223", "两次密码不一致"}, {"111112", "222222", "222222", "旧密码输入错误"},
                {"111111", "222222", "222222", "修改成功"}};
        for (String[] c : cases) {
            text(pwd, R.id.et_pwdold, c[0]);
            text(pwd, R.id.et_pwd1, c[1]);
            text(pwd, R.id.et_pwd2, c[2]);
            pwd.findViewById(R.id.btn_sure).performClick();
            // Some refusals come back from the server, so the toast is awaited rather than read at
            // once.
            waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        waitFor(pwd::isFinishing);
        // The old password now gets recode 1, while the new one logs in to the same uid.
        assertEquals("1", post("login.php", "phone", phone, "passwd", md5("111111")).getString("recode"));
        assertEquals(uid, logIn(phone, "222222"));
    }

    @Test
    public void aFailedOrRefusedSaveClosesItsDialogAndSaysSo() throws Exception {
        // The address edit is opened as user 1 before newUser logs in a different user for the
        // password and settings screens.
        UpdateAddressActivity edit = openAddress(addressesOfUser1(), 0);
        newUser("111111");
        MeSetActivity set = meSet();
        set.findViewById(R.id.update_password_layout).performClick();
        UpdatePasswordActivity pwd = Robolectric.buildActivity(UpdatePasswordActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
        text(pwd, R.id.et_pwdold, "111111");
        text(pwd, R.id.et_pwd1, "222222");
        text(pwd, R.id.et_pwd2, "222222");
        // meSet replaces main again; pwd and set stay built and usable.
        MeSetActivity head = meSet(); // a cropped picture the phone's media store did not take
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        head.findViewById(R.id.iv_head).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(head).receiveResult(started(head, Intent.ACTION_PICK, 2106), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(head).receiveResult(started(head, "com.android.camera.action.CROP", 2108), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));

        TestSupport.stopServer();
        try {
            // Five save buttons across four screens, each clicked while the server is down.
            View[] saves = {pwd.findViewById(R.id.btn_sure), edit.findViewById(R.id.toolbar_right_icon),
                    edit.findViewById(R.id.bt_swmrdz), set.findViewById(R.id.save_userinfo), head.findViewById(R.id.save_userinfo)};
            for (View save : saves) closedSaying(save, "网络请求失败");
        } finally {
            TestSupport.startServer(); // freshly seeded: the new user is gone
        }
        // The restarted server no longer knows the registered user, so both saves are refused.
        closedSaying(pwd.findViewById(R.id.btn_sure), "用户不存在");
        closedSaying(set.findViewById(R.id.save_userinfo), "用户不存在");
        closedSaying(head.findViewById(R.id.save_userinfo), "网络请求失败");
        // No failed or refused save closes its screen.
        assertFalse(pwd.isFinishing() || set.isFinishing() || head.isFinishing());
    }

    private static void closedSaying(View button, String toast) throws Exception {
        // Clears earlier toasts, so a leftover identical toast cannot end the wait.
        ShadowToast.reset();
        button.performClick();
        // The dialog must be showing as soon as the click returns, which shows it opens before the
        // request finishes.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown.isShowing());
    }

    @Test
    public void logOutClearsTheUserAndTheMeTabAsksForLogin() throws Exception {
        TestSupport.logIn("1");
        MeSetActivity set = meSet();
        set.findViewById(R.id.exitLogin).performClick();
        // Searches the dialog's views for the button whose text is ok, ignoring case.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ok").performClick();
        assertTrue(set.isFinishing());
        assertEquals(2, shadowOf(set).getResultCode());
        // The default is true, so this passes only if false was actually stored.
        assertFalse(prefs().getBoolean("spn_is_login", true));
        assertEquals("", prefs().getString("user_id", null));
        main.pause().resume();
        waitFor(() -> main.get().findViewById(R.id.login_register_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, main.get().findViewById(R.id.nicknameTextView).getVisibility());
    }

    /** Registers a fresh user (phone 1392...) and logs them in by LoginActivity; returns the uid. */
    private String newUser(String pwd) throws Exception {
        // Builds 1392 plus seven digits from microseconds: for example, nanoTime 123456789012345
        // gives 123456789012, whose remainder mod 10000000 is 6789012, so the phone is
        // 13926789012. %07d pads shorter remainders with zeros.
        phone = "1392" + String.format("%07d", System.nanoTime() / 1000 % 10_000_000);
        JSONObject r = post("register.php", "phone", phone, "passwd", md5(pwd));
        // The uid the server assigned must match the one the app stored on login.
        assertEquals(r.getString("uid"), logIn(phone, pwd));
        return r.getString("uid");
    }

    private static String logIn(String phone, String pwd) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(a, R.id.user_phone, phone);
        text(a, R.id.user_password, pwd);
        a.findViewById(R.id.loginBtn).performClick();
        waitFor(a::isFinishing);
        // The app keeps user_id AES-encrypted in its preferences, so it is decrypted before
        // comparing.
        return AESEncryptor.decrypt(prefs().getString("user_id", ""));
    }

    /** The app started, its me tab shown and the head picture tapped: settings as the tab starts it. */
    private MeSetActivity meSet() throws Exception {
        // Each call builds a new MainActivity and overwrites main.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_04).performClick();
        // A non-empty nickname shows the me tab has loaded the logged-in user.
        waitFor(() -> !text(main.get(), R.id.nicknameTextView, null).isEmpty());
        main.get().findViewById(R.id.user_header_img).performClick();
        Intent in = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MeSetActivity.class, in).setup().get();
    }

    /** The seeded user's three addresses, opened from settings. */
    private ModifyAddressActivity addressesOfUser1() throws Exception {
        TestSupport.logIn("1");
        MeSetActivity set = meSet();
        set.findViewById(R.id.address_manager_layout).performClick();
        ModifyAddressActivity list = Robolectric.buildActivity(ModifyAddressActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
        // The seeded user 1 has exactly three addresses, and the address test indexes rows 0 to 2.
        waitFor(() -> ((ListView) list.findViewById(R.id.address_list)).getCount() == 3);
        return list;
    }

    /** The phone's media store, which Robolectric lacks: scans a file to a content uri, takes inserted images. */
    private static void mediaStore(Activity a) {
        // Every insert and scan answers with this one fixed image URI.
        Uri img = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ContentProvider media = new ContentProvider() {
            public boolean onCreate() { return true; }
            // call answers with a Bundle holding the image URI under EXTRA_STREAM.
            public Bundle call(String m, String arg, Bundle e) { Bundle b = new Bundle(); b.putParcelable(Intent.EXTRA_STREAM, img); return b; }
            public Uri insert(Uri u, ContentValues v) { return img; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return "image/jpeg"; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(a, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // Writes to the image URI go into an in-memory stream, so saving the picture has somewhere
        // to write.
        shadowOf(a.getContentResolver()).registerOutputStream(img, new ByteArrayOutputStream());
    }

    private static UpdateAddressActivity openAddress(ModifyAddressActivity list, int pos) {
        ListView lv = list.findViewById(R.id.address_list);
        // Here a real row view is passed, unlike the list tests, so a handler that reads the
        // clicked view also works.
        lv.performItemClick(row(lv, pos), pos, pos);
        // Peeks rather than consumes, so back can still fetch this same intent to deliver the
        // result.
        Intent in = shadowOf(list).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(UpdateAddressActivity.class, in).setup().get();
    }

    /** Waits for the edit screen to finish and hands its result to the list. */
    private static void back(ModifyAddressActivity list, UpdateAddressActivity edit) throws Exception {
        waitFor(edit::isFinishing);
        // Takes the intent left queued by openAddress and passes the edit screen's result code to
        // the list.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, shadowOf(edit).getResultCode(), null);
    }

    private static Intent started(Activity a, String action, int code) {
        // Consumes the next for-result start, then checks its action and request code.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, r.intent.getAction());
        assertEquals(code, r.requestCode);
        return r.intent;
    }

    private static View row(ListView lv, int pos) {
        return lv.getAdapter().getView(pos, null, lv);
    }

    /** Sets the text of a view when value is not null; returns its text. */
    private static String text(Object in, int id, String value) {
        // Accepts either an activity or a row view, so the same helper reads list rows and
        // screens.
        TextView t = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        if (value != null) t.setText(value);
        return t.getText().toString();
    }

    private static View find(View v, String label) {
        // Searches depth-first and returns the first matching view, or null when none matches.
        if (v instanceof TextView && label.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }

    private static SharedPreferences prefs() {
        // This is the preferences file the app's login state is read from, in the test's view.
        return RuntimeEnvironment.getApplication().getSharedPreferences("spn_wjlr", Context.MODE_PRIVATE);
    }

    private static String md5(String p) {
        // Hashes twice: the MD5 of the password's bytes, then the MD5 of that result's bytes.
        return EncryptionByMD5.getMD5(EncryptionByMD5.getMD5(p.getBytes()).getBytes());
    }

    private static JSONObject post(String api, String... kv) throws Exception {
        String body = "";
        // Pairs alternate key and value. Each pair is followed by &, and nothing is URL-encoded,
        // so values must already be form-safe.
        for (int i = 0; i < kv.length; i += 2) body += kv[i] + "=" + kv[i + 1] + "&";
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.shopapp.example/api/" + api).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes());
        // The response body is decoded as UTF-8 and parsed as one JSON object.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }
}
