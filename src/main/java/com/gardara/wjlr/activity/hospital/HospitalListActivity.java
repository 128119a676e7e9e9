/*
 * Shows a fixed list of three hospitals. A tap opens DoctorClassActvity with that hospital's id
 * and name.
 */
package com.gardara.wjlr.activity.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;

/**
 * 医疗服务: the hospitals; a tap opens its departments.
 */
public class HospitalListActivity extends BaseActivity {
    /**
     * names and ids are parallel arrays indexed by list position: a tap on position 1 sends h_id
     * "2" with the title 市人民医院. Adding a hospital needs an entry in each array at the same index.
     */
    private String[] names = {"市中心医院", "市人民医院", "吉林大药房"};
    private String[] ids = {"1", "2", "3"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);
        ((TextView) findViewById(R.id.title_tv)).setText("医疗服务");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.hospital_list);
        // The built-in one-line row layout shows each name as its text.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HospitalListActivity.this, DoctorClassActvity.class);
                intent.putExtra("h_id", ids[position]);
                intent.putExtra("title", names[position]);
                startActivity(intent);
            }
        });
    }
}
