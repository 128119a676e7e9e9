/*
 * Robolectric tests for the hospital, department, doctor, business and venture list screens, run
 * against the test server that TestSupport starts once for the class. The helpers find each
 * screen's ListView by id swipe_target, wait for its adapter and render rows through getView. A
 * pull-up is simulated by calling setLoadingMore on the SwipeToLoadLayout. Taps go through
 * performItemClick, and the intent the shadow recorded is then checked. The counts asserted are 20
 * rows on a first load, 25 after one pull-up, no change on a repeated pull-up, and 13 or 6 rows
 * where a search or a class holds fewer.
 */
package com.gardara.wjlr;

import static com.gardara.wjlr.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.gardara.wjlr.activity.LrcyActivity;
import com.gardara.wjlr.activity.WebActivity;
import com.gardara.wjlr.activity.business.BusinessActivity;
import com.gardara.wjlr.activity.hospital.Appointment_Registration_Activity;
import com.gardara.wjlr.activity.hospital.DoctorActivity;
import com.gardara.wjlr.activity.hospital.DoctorClassActvity;
import com.gardara.wjlr.activity.hospital.HospitalListActivity;
import com.gardara.wjlr.activity.me.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Medical service, business service and venture lists. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListsTest {
    /**
     * Runs once for the whole class. afterAFailedLoadAPullUpShowsThePageThatFailed stops the
     * server and restarts it in a finally block, so the tests after it can still reach it.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Every list screen tested here is expected to use this id for its list; the paging helpers
     * rely on it.
     */
    private static ListView list(Activity a) {
        return a.findViewById(R.id.swipe_target);
    }

    /** The rows shown once the list has its adapter. */
    private static int rows(Activity a) throws Exception {
        // Screens load over the network and set the adapter later, so the count is read only once
        // an adapter exists.
        waitFor(() -> list(a).getAdapter() != null);
        return list(a).getAdapter().getCount();
    }

    /** The text the row at i shows in view id. */
    private static String text(Activity a, int i, int id) {
        // Passing a null convertView makes the adapter bind a fresh row, so the text comes from
        // the adapter's data rather than from what is laid out on screen.
        return ((TextView) list(a).getAdapter().getView(i, null, list(a)).findViewById(id)).getText().toString();
    }

    /** Pulls up for more and waits until the list is told of the answer. */
    private static int more(Activity a) throws Exception {
        // A one-element array lets the anonymous observer set a flag that the waitFor lambda can
        // read, since captured locals must be effectively final.
        boolean[] told = {false};
        // The observer is attached to the current adapter, so the wait ends only if this same
        // adapter is notified; a screen that swapped in a new adapter instead would not set the
        // flag.
        list(a).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        // Fires the layout's load-more listener just as a pull-up gesture would.
        swipe(a).setLoadingMore(true);
        waitFor(() -> told[0]);
        // Worked example: a first page of 20 plus a page of 5 gives 25. A further call returns 25
        // again, because the screens still notify the adapter when no rows are added.
        return rows(a);
    }

    private static SwipeToLoadLayout swipe(Activity a) {
        return a.findViewById(R.id.swipeToLoadLayout);
    }

    private static Intent next(Activity a, Class<?> c) {
        // Consumes the recorded start, so consecutive calls check consecutive starts; with no
        // start recorded, i is null and the next line throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void tap(Activity a, int i) {
        // No row view is passed, and the id equals the position, so handlers must work from the
        // position alone.
        list(a).performItemClick(null, i, i);
    }

    @Test
    public void hospitalsOpenTheirDepartments() {
        HospitalListActivity h = Robolectric.buildActivity(HospitalListActivity.class).setup().get();
        ListView lv = h.findViewById(R.id.hospital_list);
        // The last hospital in the list is the one whose extras are checked below.
        int last = lv.getAdapter().getCount() - 1;
        assertEquals("吉林大药房", lv.getAdapter().getItem(last));
        lv.performItemClick(null, last, last);
        Intent i = next(h, DoctorClassActvity.class);
        assertEquals("吉林大药房", i.getStringExtra("title"));
        assertEquals("3", i.getStringExtra("h_id"));
    }

    @Test
    public void departmentsOfTheHospitalPagedAndOpenDoctors() throws Exception {
        Intent in = new Intent().putExtra("h_id", "1").putExtra("title", "市中心医院");
        DoctorClassActvity d = Robolectric.buildActivity(DoctorClassActvity.class, in).setup().get();
        assertEquals("科室", ((TextView) d.findViewById(R.id.toolbar_title_text)).getText().toString());
        assertEquals(20, rows(d));
        assertEquals(25, more(d));
        assertEquals(25, more(d));
        // No wait is needed here: after two pull-ups the end-of-list toast appears at once,
        // without a request.
        swipe(d).setLoadingMore(true);
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        ListView lv = list(d);
        ListAdapter before = lv.getAdapter();
        // A refresh replaces the adapter rather than notifying the old one, so the wait compares
        // adapter identity.
        swipe(d).setRefreshing(true);
        waitFor(() -> lv.getAdapter() != before);
        // After the refresh, a pull-up again reaches 25, which shows that paging restarted from
        // the first page.
        assertEquals(25, more(d));
        tap(d, 0);
        Intent doc = next(d, DoctorActivity.class);
        assertEquals("1", doc.getStringExtra("ks_id"));
        assertEquals("1", doc.getStringExtra("h_id"));
        // The doctor screen receives the toolbar text as its title, not the hospital title passed
        // to this screen.
        assertEquals("科室", doc.getStringExtra("title"));

        in = new Intent().putExtra("h_id", "3").putExtra("title", "吉林大药房");
        // For this hospital, the toolbar shows the passed title instead, and the rows use the
        // platform's text1 layout.
        d = Robolectric.buildActivity(DoctorClassActvity.class, in).setup().get();
        assertEquals("吉林大药房", ((TextView) d.findViewById(R.id.toolbar_title_text)).getText().toString());
        assertEquals(4, rows(d));
        assertEquals("中药", text(d, 0, android.R.id.text1));
    }

    @Test
    public void doctorsPagedSearchedAndBehindLogin() throws Exception {
        Intent in = new Intent().putExtra("h_id", "1").putExtra("ks_id", "1").putExtra("title", "科室");
        DoctorActivity d = Robolectric.buildActivity(DoctorActivity.class, in).setup().get();
        assertEquals(20, rows(d));
        assertEquals(25, more(d));
        assertEquals(25, more(d));

        d.findViewById(R.id.doctor_searchBtn).performClick();
        EditText et = d.findViewById(R.id.doctor_et_search);
        et.setText("主任");
        // The search builds a new adapter, so the old one is kept to detect the swap.
        ListAdapter old = list(d).getAdapter();
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list(d).getAdapter() != old);
        assertEquals(13, rows(d));
        // Only 13 doctors match, so a pull-up adds nothing, and the following pull-up shows the
        // end-of-list toast.
        assertEquals(13, more(d));
        swipe(d).setLoadingMore(true);
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 13; i++) {
            assertTrue(text(d, i, R.id.item_text).contains("主任"));
        }

        // While logged out, tapping a doctor starts LoginActivity for a result instead of the
        // detail page.
        tap(d, 1);
        ShadowActivity.IntentForResult ask = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), ask.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, ask.intent).setup().get();
        ((EditText) login.findViewById(R.id.user_phone)).setText(TestSupport.PHONE);
        ((EditText) login.findViewById(R.id.user_password)).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
        // Handing the login's result code back lets the doctor screen take the now logged-in state
        // before the second tap.
        shadowOf(d).receiveResult(ask.intent, shadowOf(login).getResultCode(), null);
        tap(d, 1);
        // The detail URL carries the logged-in user's id and the tapped doctor's id.
        assertEquals("http://hospital-api.example/doctor.php?uid=1&&count=3&&id=3", next(d, WebActivity.class).getStringExtra("url"));

        et.setText("无此医生");
        ListAdapter found = list(d).getAdapter();
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list(d).getAdapter() != found);
        // A search with no match still installs an adapter, so rows returns 0 instead of waiting
        // forever.
        assertEquals(0, rows(d));
    }

    @Test
    public void appointmentDeclaredAndItsLayoutShows() throws Exception {
        Activity a = Robolectric.buildActivity(Appointment_Registration_Activity.class).setup().get();
        // The layout's first child under the content view must be a TextView holding the title.
        assertEquals("预约挂号", ((TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        // Throws NameNotFoundException if the activity is missing from the manifest; this call is
        // the test's check that it is declared.
        a.getPackageManager().getActivityInfo(a.getComponentName(), 0);
    }

    @Test
    public void businessTabPerClassPagedAndOpensThePage() throws Exception {
        BusinessActivity b = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        int[] tabs = {R.id.class_tab_1, R.id.class_tab_2, R.id.class_tab_3, R.id.class_tab_4};
        String[] kinds = {"餐饮美食", "生活服务", "购物超市", "休闲娱乐"};
        // The tabs are walked from last to first, so the screen ends on the first class, whose 20
        // rows can then be paged to 25.
        for (int t = 3; t >= 0; t--) {
            b.findViewById(tabs[t]).performClick();
            String kind = kinds[t];
            // The previous tab's adapter is already non-null, so the wait also checks the first
            // title's class prefix to know the new class has loaded.
            waitFor(() -> list(b).getAdapter() != null && text(b, 0, R.id.item_title).startsWith(kind));
            assertEquals(t == 0 ? 20 : 6, rows(b));
        }
        assertEquals(25, more(b));
        assertEquals(25, more(b));
        // Position 24 is the last of the 25 rows.
        tap(b, 24);
        Intent web = next(b, WebActivity.class);
        assertEquals("餐饮美食商家25", web.getStringExtra("title"));
        assertEquals("http://app.example/business.php?id=25", web.getStringExtra("url"));
    }

    @Test
    public void afterAFailedLoadAPullUpShowsThePageThatFailed() throws Exception {
        BusinessActivity b = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        // The business list loads its first page before the server goes down, so only its pull-up
        // fails.
        assertEquals(20, rows(b));
        DoctorClassActvity d;
        DoctorActivity doc;
        TestSupport.stopServer();
        try {
            d = Robolectric.buildActivity(DoctorClassActvity.class, new Intent().putExtra("h_id", "1").putExtra("title", "科室")).setup().get();
            // Both screens start while the server is down, so their first loads fail.
            doc = Robolectric.buildActivity(DoctorActivity.class, new Intent().putExtra("h_id", "1").putExtra("ks_id", "1")
                    .putExtra("title", "科室")).setup().get();
            swipe(b).setLoadingMore(true);
            // Three toasts are awaited: the two failed first loads and the business pull-up.
            waitFor(() -> ShadowToast.shownToastCount() == 3);
        } finally {
            TestSupport.startServer();
        }
        // After the restart, the business pull-up that failed is requested again and reaches 25.
        assertEquals(25, more(b));
        swipe(d).setLoadingMore(true);
        swipe(doc).setLoadingMore(true);
        // The department screen's pull-up after its failed first load gives 5 rows, not the 20 of
        // a first load.
        assertEquals(5, rows(d));
        assertTrue(rows(doc) > 0);
    }

    @Test
    public void ventureTabPerClassPagedAndLoginGate() throws Exception {
        LrcyActivity v = Robolectric.buildActivity(LrcyActivity.class).setup().get();
        assertEquals(20, rows(v));
        assertEquals(25, more(v));
        assertEquals(25, more(v));
        // Row 2 is gated behind login while logged out, but row 0 opens its page directly.
        tap(v, 2);
        next(v, LoginActivity.class);
        tap(v, 0);
        assertEquals("http://app-server.example/venture.php?id=1", next(v, WebActivity.class).getStringExtra("url"));

        TestSupport.logIn("1");
        v.findViewById(R.id.class_tab_2).performClick();
        // The wait checks the title prefix because the adapter of the first class is already set.
        waitFor(() -> list(v).getAdapter() != null && text(v, 0, R.id.item_title).startsWith("老人创业项目2-"));
        assertEquals(6, rows(v));
        tap(v, 2);
        Intent web = next(v, WebActivity.class);
        assertEquals("老人创业项目2-3", web.getStringExtra("title"));
        // Logged in, the gated row's URL now also carries the user id.
        assertEquals("http://app-server.example/venture.php?id=28&&uid=1", web.getStringExtra("url"));
    }
}
