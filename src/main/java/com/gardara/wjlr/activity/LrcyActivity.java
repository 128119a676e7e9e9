package com.gardara.wjlr.activity;

import android.app.Fragment;

import com.gardara.wjlr.activity.business.BusinessActivity;
import com.gardara.wjlr.fragment.LrcyFragment;

/**
 * 老人创业: a tab per class, each a LrcyFragment of that class id.
 */
public class LrcyActivity extends BusinessActivity {
    public LrcyActivity() {
        title = "老人创业";
        names = new String[]{"创业项目", "创业指导", "理财知识", "政策资讯"};
    }

    @Override
    protected Fragment newFragment() {
        return new LrcyFragment();
    }
}
