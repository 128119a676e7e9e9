/*
 * Supplies rolling-banner pages, one image view for each RollPageViewBean, to a
 * StaticPagerAdapter. Tapping a page opens its URL in WebActivity. Entries with islogin "1" first
 * check the user id stored in MainActivity's preferences and send users without one to
 * LoginActivity. The Context must be a MainActivity, because the click handler casts to it.
 */
package com.gardara.wjlr.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.gardara.wjlr.activity.MainActivity;
import com.gardara.wjlr.activity.WebActivity;
import com.gardara.wjlr.activity.me.LoginActivity;
import com.gardara.wjlr.bean.RollPageViewBean;
import com.gardara.wjlr.tools.AESEncryptor;

import java.util.List;

public class RollAdapter  extends StaticPagerAdapter {
    private List<RollPageViewBean> mimgList;
    private Context mContext;

    public RollAdapter(Context context,List<RollPageViewBean> imgList){
        this.mimgList  = imgList;
        this.mContext = context;
    }
    @Override
    public View getView(ViewGroup container, final int position) {
        // A fresh SimpleDraweeView is created for each requested page. Nothing here recycles
        // earlier views.
        SimpleDraweeView draweeView = new SimpleDraweeView(container.getContext());
        Uri uri = Uri.parse(mimgList.get(position).getImg());
        draweeView.setImageURI(uri);
        // The image fills the whole page in both directions.
        draweeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an islogin value of exactly "1" takes the login check. Any other value
                // opens the URL without the user id.
                if (mimgList.get(position).getIslogin().equals("1")){
                    // The stored user_id is decrypted on every tap, and an empty result counts as
                    // not logged in. LoginActivity is then started for a result with request code
                    // 1, which MainActivity handles.
                    if (AESEncryptor.decrypt(((MainActivity) mContext).spn.getString("user_id", "")).equals("")) {
                        //未登录，跳转登录页面
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        ((MainActivity) mContext).startActivityForResult(intent, 1);
                    } else {
                        //已登录，带上用户id打开网页
                        Intent intent = new Intent(mContext, WebActivity.class);
                        // The decrypted user id is appended to the page's URL after the literal
                        // "&&uid=".
                        intent.putExtra("url", mimgList.get(position).getUrl()+"&&uid="+AESEncryptor.decrypt(((MainActivity) mContext).spn.getString("user_id", "")));
                        intent.putExtra("tag", "0");
                        intent.putExtra("title","");
                        mContext.startActivity(intent);
                    }
                }else {
                    // Pages that need no login open WebActivity with the URL unchanged and the
                    // same tag and empty title extras.
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", mimgList.get(position).getUrl());
                    intent.putExtra("tag", "0");
                    intent.putExtra("title","");
                    mContext.startActivity(intent);
                }
            }
        });
        return draweeView;
    }

    @Override
    public int getCount() {
        return mimgList.size();
    }

}
