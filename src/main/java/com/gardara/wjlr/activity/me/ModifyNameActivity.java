/*
 * Shows the nickname passed in the "nickname" extra in an editable field and returns the edited
 * value to the calling activity. Only the confirm button sends the value back; the back button
 * closes the screen without a result.
 */
package com.gardara.wjlr.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;

/**
 * 修改昵称
 */
public class ModifyNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        ((TextView) findViewById(R.id.title_tv)).setText("修改昵称");
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_nickname.setText(getIntent().getStringExtra("nickname"));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button sets RESULT_OK. The back button falls straight through to
        // finish(), so the caller gets the default RESULT_CANCELED and no data.
        if (v.getId() == R.id.btn_sure) {
            Intent intent = new Intent();
            // The value is trimmed but not otherwise checked, so an empty field returns "" as the
            // nickname.
            intent.putExtra("nickname", et_nickname.getText().toString().trim());
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
