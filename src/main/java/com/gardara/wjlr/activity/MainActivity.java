/*
 * Hosts the four bottom tabs of the main screen. A click on a tab view maps, by its position in
 * tabIds, to an index into fragments. showTab makes that tab's fragment on its first visit and
 * adds it to main_content; after that it only hides and shows it, so each fragment keeps its state
 * while the activity lives. current holds the shown index, or -1 before the first tab.
 */
package com.gardara.wjlr.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardara.wjlr.R;
import com.gardara.wjlr.fragment.Fragment_01;
import com.gardara.wjlr.fragment.Fragment_02;
import com.gardara.wjlr.fragment.Fragment_03;
import com.gardara.wjlr.fragment.Fragment_04;

/**
 * The start: four tabs, each fragment made on its first show and hidden, not destroyed, after.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private int[] tabIds = {R.id.tab_01, R.id.tab_02, R.id.tab_03, R.id.tab_04};
    private Fragment[] fragments = new Fragment[4];
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    /**
     * Returns at once for the tab already shown. Hiding the old fragment and adding or showing the
     * new one go into one transaction. For example, going from tab 0 to tab 2 the first time hides
     * fragment 0 and adds a new Fragment_03.
     */
    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new Fragment_01() : index == 1 ? new Fragment_02() : index == 2 ? new Fragment_03() : new Fragment_04();
            ft.add(R.id.main_content, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        current = index;
        // Recolours every tab text so that only the shown tab has the title colour.
        for (int i = 0; i < tabIds.length; i++) {
            ((TextView) findViewById(tabIds[i])).setTextColor(getResources().getColor(i == index ? R.color.title_bg : R.color.gray));
        }
    }
}
