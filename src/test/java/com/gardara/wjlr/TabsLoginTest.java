package com.gardara.wjlr;

import static com.gardara.wjlr.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.gardara.wjlr.activity.MainActivity;
import com.gardara.wjlr.activity.WebActivity;
import com.gardara.wjlr.activity.me.CFSCActivity;
import com.gardara.wjlr.activity.me.JzddListActivity;
import com.gardara.wjlr.activity.me.LoginActivity;
import com.gardara.wjlr.activity.me.MeSetActivity;
import com.gardara.wjlr.activity.me.RegisterActivity;
import com.gardara.wjlr.tools.AESEncryptor;

import com.android.volley.RequestQueue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Set;

/** Activities, news and me tabs; log in; register and reset a password. */
@RunWith(RobolectricTestRunner.class)
public class TabsLoginTest {
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    private static MainActivity tab(int tabId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** A pull up on the list's layout once the list shows its last row. */
    private static void pullUp(ListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        waitFor(() -> !list.canScrollVertically(1));
        View l = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            l.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    /** True once every request of the tab (it asks for page 1 twice on opening) has been answered. */
    private static boolean settled(MainActivity main) {
        try {
            Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
            f.setAccessible(true);
            return ((Set<?>) f.get(main.requestQueue)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String label(ListView list, int pos) {
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.activ_timeBtn)).getText().toString();
    }

    @Test
    public void activitiesTabPagesLabelsAndTaps() throws Exception {
        MainActivity main = tab(R.id.tab_02);
        ListView list = main.findViewById(R.id.swipeToLoadLayout_fragment02).findViewById(R.id.swipe_target);
        waitFor(() -> settled(main) && list.getCount() == 20);
        assertTrue(label(list, 0).endsWith("开始"));
        assertEquals("活动已结束", label(list, 10));

        list.performItemClick(null, 0, 0);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://shop.example/activity.php?id=1", web.getStringExtra("url"));
        list.performItemClick(null, 2, 2); // islogin "1", logged out
        assertEquals(LoginActivity.class.getName(), next(main));

        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        pullUp(list);
        waitFor(() -> list.getCount() == 25);
        assertEquals("社区活动21", ((TextView) list.getAdapter().getView(20, null, list).findViewById(R.id.activ_titleTv)).getText());
        int seen = changes[0];
        pullUp(list); // page 3 has no list: nothing added, no failure
        waitFor(() -> changes[0] > seen);
        pullUp(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, list.getCount());
        assertNotEquals("请求失败", ShadowToast.getTextOfLatestToast());
        // after the end, a refresh and a pull up page again
        ((SwipeToLoadLayout) main.findViewById(R.id.swipeToLoadLayout_fragment02)).setRefreshing(true);
        waitFor(() -> list.getCount() == 20);
        pullUp(list);
        waitFor(() -> list.getCount() == 25);
    }

    @Test
    public void activitiesTabAfterAFailedFirstLoadShowsPage2OnAPullUp() throws Exception {
        MainActivity main;
        TestSupport.stopServer();
        try {
            main = tab(R.id.tab_02);
            waitFor(() -> settled(main));
        } finally {
            TestSupport.startServer();
        }
        ListView list = main.findViewById(R.id.swipeToLoadLayout_fragment02).findViewById(R.id.swipe_target);
        ((SwipeToLoadLayout) main.findViewById(R.id.swipeToLoadLayout_fragment02)).setLoadingMore(true);
        waitFor(() -> list.getCount() == 5);
    }

    @Test
    public void newsTabPagesAndTapOpensWebWithTag1() throws Exception {
        MainActivity main = tab(R.id.tab_03);
        ListView list = main.findViewById(R.id.swipeToLoadLayout).findViewById(R.id.swipe_target);
        waitFor(() -> settled(main) && list.getCount() == 20);
        Object first = list.getAdapter();
        pullUp(list);
        waitFor(() -> list.getCount() == 25);
        assertSame(first, list.getAdapter()); // appended, not rebuilt back at the top
        list.performItemClick(null, 24, 24);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("1", web.getStringExtra("tag"));
        assertEquals("http://shop.example/news.php?id=25", web.getStringExtra("url"));
    }

    @Test
    public void meTabLoggedOutOffersLoginEverywhereButAbout() {
        MainActivity main = tab(R.id.tab_04);
        TextView login = main.findViewById(R.id.login_register_tv);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals("登录/注册", login.getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.nicknameTextView).getVisibility());
        for (int id : new int[]{R.id.user_header_img, R.id.login_register_tv, R.id.jzorder_layout, R.id.cforder_layout, R.id.wdsc_layout, R.id.yjfk_layout}) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), next(main));
        }
        main.findViewById(R.id.about_layout).performClick();
        assertEquals(WebActivity.class.getName(), next(main));
    }

    @Test
    public void meTabLoggedInShowsUserAndOpensEntries() throws Exception {
        TestSupport.logIn("1");
        MainActivity main = tab(R.id.tab_04);
        TextView name = main.findViewById(R.id.nicknameTextView);
        waitFor(() -> name.getText().toString().equals("测试用户"));
        assertEquals(TestSupport.PHONE, ((TextView) main.findViewById(R.id.phoneTextView)).getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.login_register_tv).getVisibility());

        main.findViewById(R.id.user_header_img).performClick();
        assertEquals(MeSetActivity.class.getName(), next(main));
        String[] tags = {"0", "1"};
        int[] orders = {R.id.jzorder_layout, R.id.cforder_layout};
        for (int i = 0; i < 2; i++) {
            main.findViewById(orders[i]).performClick();
            Intent o = shadowOf(main).getNextStartedActivity();
            assertEquals(JzddListActivity.class.getName(), o.getComponent().getClassName());
            assertEquals(tags[i], o.getStringExtra("tag"));
            assertEquals("1", o.getStringExtra("uid"));
        }
        main.findViewById(R.id.wdsc_layout).performClick();
        assertEquals(CFSCActivity.class.getName(), next(main));
        main.findViewById(R.id.yjfk_layout).performClick();
        assertEquals("http://app-server.example/feedback.php?uid=1", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        main.findViewById(R.id.about_layout).performClick();
        assertEquals(WebActivity.class.getName(), next(main));
    }

    private static LoginActivity logInWith(Intent intent, String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.user_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.user_password)).setText(pwd);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    @Test
    public void logInFromMeTabStoresUserAndTabShowsIt() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.tab_04).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.login_register_tv).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        c.pause().stop();

        LoginActivity login = logInWith(toLogin, " " + TestSupport.PHONE, TestSupport.PASSWORD);
        waitFor(login::isFinishing);
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals("1", AESEncryptor.decrypt(login.spn.getString("user_id", "")));
        assertEquals(TestSupport.PHONE, AESEncryptor.decrypt(login.spn.getString("user_phone", "")));

        shadowOf(main).receiveResult(toLogin, 1, null);
        c.restart().resume();
        TextView name = main.findViewById(R.id.nicknameTextView);
        waitFor(() -> name.getVisibility() == View.VISIBLE && name.getText().toString().equals("测试用户"));
        assertEquals(TestSupport.PHONE, ((TextView) main.findViewById(R.id.phoneTextView)).getText().toString());
    }

    @Test
    public void loginRefusalsAndLinksToRegisterAndReset() throws Exception {
        LoginActivity login = logInWith(new Intent(), "", "x");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login = logInWith(new Intent(), TestSupport.PHONE, " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        LoginActivity wrong = logInWith(new Intent(), TestSupport.PHONE, "654321");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!wrong.isFinishing() && !wrong.spn.getBoolean("spn_is_login", false));

        login.findViewById(R.id.registerPageBtn).performClick();
        Intent reg = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());
        assertEquals("1", reg.getStringExtra("flag"));
        login.findViewById(R.id.tv_forgt_pw).performClick();
        assertEquals("2", shadowOf(login).getNextStartedActivity().getStringExtra("flag"));
    }

    private static RegisterActivity submit(int flag, String phone, String pwd, String pwd2) {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("flag", "" + flag)).setup().get();
        ((EditText) r.findViewById(R.id.reg_phone)).setText(phone);
        ((EditText) r.findViewById(R.id.reg_pwd)).setText(pwd);
        ((EditText) r.findViewById(R.id.reg_pwd2)).setText(pwd2);
        r.findViewById(R.id.reg_btn).performClick();
        return r;
    }

    @Test
    public void registerRefusalsThenRegisterResetAndLogIn() throws Exception {
        String phone = String.format("1391%07d", System.currentTimeMillis() % 10_000_000);
        submit(1, "", "a1", "a1");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submit(1, phone, "", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        RegisterActivity r = submit(1, phone, "a1", "a2");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(!r.isFinishing());

        RegisterActivity ok = submit(1, phone, "a1", "a1");
        waitFor(ok::isFinishing);
        LoginActivity login = logInWith(new Intent(), phone, "a1");
        waitFor(login::isFinishing);
        assertEquals(1, shadowOf(login).getResultCode());

        RegisterActivity reset = submit(2, phone, "b2", "b2");
        waitFor(reset::isFinishing);
        logInWith(new Intent(), phone, "a1");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login = logInWith(new Intent(), phone, "b2");
        waitFor(login::isFinishing);
        assertEquals(1, shadowOf(login).getResultCode());
    }
}
