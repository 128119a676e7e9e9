/*
 * Hosts a title bar and four class tabs. Each tab shows a fresh fragment from newFragment, whose
 * "arg" argument is that tab's class id from ids. Subclasses set title and names in their
 * constructor, before onCreate reads them, and override newFragment to change the fragment type.
 */
package com.gardara.wjlr.activity.business;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.fragment.BusinessFragment;

/**
 * 商家服务: a tab per class, each a BusinessFragment of that class id; LrcyActivity does the same
 * with its own names and fragment.
 */
public class BusinessActivity extends BaseActivity implements View.OnClickListener {
    protected String title = "商家服务";
    protected String[] names = {"餐饮美食", "生活服务", "购物超市", "休闲娱乐"};
    private String[] ids = {"1", "2", "3", "4"};
    private int[] tabIds = {R.id.class_tab_1, R.id.class_tab_2, R.id.class_tab_3, R.id.class_tab_4};
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_tabs);
        ((TextView) findViewById(R.id.title_tv)).setText(title);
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
        // The back view matches no tab id, so after finish the loop below does nothing for it.
        if (v.getId() == R.id.back) {
            finish();
        }
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    /**
     * Each switch builds a new fragment and replaces the old one, so a tab's content is rebuilt on
     * every visit; for example, tab 2 gets a fragment with arg "3". Choosing the tab already shown
     * returns early.
     */
    private void showTab(int index) {
        if (index == current) {
            return;
        }
        Fragment fragment = newFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg", ids[index]);
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.class_content, fragment).commit();
        current = index;
        for (int i = 0; i < tabIds.length; i++) {
            ((TextView) findViewById(tabIds[i])).setTextColor(getResources().getColor(i == index ? R.color.title_bg : R.color.gray));
        }
    }

    protected Fragment newFragment() {
        return new BusinessFragment();
    }
}
