package com.gardara.wjlr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardara.wjlr.R;
import com.gardara.wjlr.fragment.LrcyFragment;

/**
 * 老人创业: a tab per class, each a LrcyFragment of that class id.
 */
public class LrcyActivity extends BaseActivity implements View.OnClickListener {
    private String[] names = {"创业项目", "创业指导", "理财知识", "政策资讯"};
    private String[] ids = {"1", "2", "3", "4"};
    private int[] tabIds = {R.id.class_tab_1, R.id.class_tab_2, R.id.class_tab_3, R.id.class_tab_4};
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_tabs);
        ((TextView) findViewById(R.id.title_tv)).setText("老人创业");
        findViewById(R.id.back).setOnClickListener(this);
        for (int i = 0; i < tabIds.length; i++) {
            TextView tab = (TextView) findViewById(tabIds[i]);
            tab.setText(names[i]);
            tab.setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        LrcyFragment fragment = new LrcyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg", ids[index]);
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.class_content, fragment).commit();
        current = index;
        for (int i = 0; i < tabIds.length; i++) {
            ((TextView) findViewById(tabIds[i])).setTextColor(getResources().getColor(i == index ? R.color.title_bg : R.color.gray));
        }
    }
}
