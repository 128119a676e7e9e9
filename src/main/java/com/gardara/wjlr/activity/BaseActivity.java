/*
 * Gives each screen that extends it a setup made in onCreate: the app's private preferences file
 * with one editor, a Volley request queue for this activity, and the stored user id, phone and
 * password decrypted through AESEncryptor. Subclasses must call super.onCreate before they read
 * any of these fields.
 */
package com.gardara.wjlr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.gardara.wjlr.tools.AESEncryptor;

/**
 * Every screen: the stored user (decrypted at creation), the prefs and one Volley queue.
 */
public class BaseActivity extends Activity {
    public SharedPreferences spn;
    public SharedPreferences.Editor editor;
    public RequestQueue requestQueue;
    public String UID, UPHONE, UPASSWORD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spn = getSharedPreferences("spn_wjlr", Context.MODE_PRIVATE);
        editor = spn.edit();
        requestQueue = Volley.newRequestQueue(this);
        // The values are read once per creation, so a login saved later is seen only by screens
        // created after it.
        UID = AESEncryptor.decrypt(spn.getString("user_id", ""));
        UPHONE = AESEncryptor.decrypt(spn.getString("user_phone", ""));
        UPASSWORD = AESEncryptor.decrypt(spn.getString("user_passwd", ""));
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
