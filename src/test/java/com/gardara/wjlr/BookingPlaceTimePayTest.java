/*
 * Robolectric tests drive three booking screens against the server TestSupport starts. The place
 * picker lists places near the last known GPS fix and searches on Enter. The time picker loads
 * slots for each day and duration, and refuses a full slot or a slot from a stale day. On the pay
 * screen, a WeChat request reaches WXPayEntryActivity, and the resulting broadcast closes the pay
 * screen. waitFor is given a condition that turns true once a new adapter replaces the old one, so
 * each check runs after the server's answer. A last test checks that WeChat's refresh broadcast is
 * routed to AppRegister.
 */
package com.gardara.wjlr;

import static com.gardara.wjlr.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardara.wjlr.activity.home.WjlrFwddActivity;
import com.gardara.wjlr.activity.home.WjlrJzPayActivity;
import com.gardara.wjlr.activity.home.WjlrJzXzsjActivity;
import com.gardara.wjlr.views.wheel.WheelView;
import com.gardara.wjlr.wechart.AppRegister;
import com.gardara.wjlr.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** The home-service booking's address on the map, its time and its payment. */
@RunWith(RobolectricTestRunner.class)
public class BookingPlaceTimePayTest {
    @BeforeClass
    public static void server() throws Exception {
        // Runs TestSupport.startServer once, before any test in the class.
        TestSupport.startServer();
    }

    @After
    public void unpaid() {
        // The test expects -1 to produce the failure text. Resetting after each test keeps a
        // success set by one test out of the next.
        WXAPIFactory.answer = -1;
    }

    @Test
    public void firstFixListsNearbyPlacesEnterSearchesTheCityAndAPickedPlaceIsReturned() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.8706);
        fix.setLongitude(125.3156);
        // The fix is set before the activity is built, so it is already there when the screen
        // starts.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        WjlrFwddActivity a = Robolectric.buildActivity(WjlrFwddActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        EditText search = a.findViewById(R.id.et_search);
        waitFor(() -> list.getAdapter() != null);
        // The search box is expected to be prefilled with the address for the fix, and the list to
        // hold three nearby places.
        assertEquals("长春市桂林路小区", search.getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("桂林路小区", list.getAdapter().getItem(0));

        // The old adapter is kept, so the wait below can tell when the search has replaced it.
        ListAdapter nearby = list.getAdapter();
        search.setText("医院");
        // Only an Enter key down is sent, which is expected to start the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> list.getAdapter() != nearby);
        assertEquals(2, list.getAdapter().getCount());
        a.findViewById(R.id.toolbar_right_icon).performClick();
        // Confirming before a place is picked must show the pick-a-place toast and keep the screen
        // open.
        assertEquals("请选择地点", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // The second place is picked, and a detail text is added for the result.
        list.performItemClick(null, 1, 1);
        ((EditText) a.findViewById(R.id.et_addr)).setText("3单元");
        a.findViewById(R.id.toolbar_right_icon).performClick();
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The returned address is the picked place's name followed by the detail text, and lat and
        // long come back as strings.
        assertEquals("长春市中心医院3单元", r.getStringExtra("address"));
        assertEquals("43.8915", r.getStringExtra("lat"));
        assertEquals("125.331", r.getStringExtra("long"));
    }

    @Test
    public void dayAndDurationLoadSlotsAFullSlotCannotBePickedAndAFreeOneIsReturned() throws Exception {
        WjlrJzXzsjActivity a = Robolectric.buildActivity(WjlrJzXzsjActivity.class,
                new Intent().putExtra("sid", "111")).setup().get();
        GridView grid = a.findViewById(R.id.grid_sj);
        // ll_mt is expected to select the second of three days, as the dayid 2 and the date one
        // day ahead in the result show.
        a.findViewById(R.id.ll_mt).performClick();
        waitFor(() -> grid.getAdapter() != null);
        LocalDate d = LocalDate.now();
        int[] ids = {R.id.tv_jtdate, R.id.tv_mtdate, R.id.tv_htdate};
        // The three day labels show today and the next two days as month, 月, day, 日, with no zero
        // padding.
        for (int i = 0; i < 3; i++) {
            LocalDate x = d.plusDays(i);
            assertEquals(x.getMonthValue() + "月" + x.getDayOfMonth() + "日", ((TextView) a.findViewById(ids[i])).getText().toString());
        }
        assertEquals(12, grid.getAdapter().getCount()); // 8..20 in 1-hour slots
        // Slots start at 8, so position 2 is the 10:00 to 11:00 slot, and the server has it full.
        View full = grid.getAdapter().getView(2, null, grid);
        assertEquals("10:00-11:00", ((TextView) full.findViewById(R.id.tv_sj)).getText().toString());
        assertEquals("已约满", ((TextView) full.findViewById(R.id.tv_state)).getText().toString());
        // Tapping a full slot selects nothing, so confirming shows the pick-a-time toast.
        grid.performItemClick(null, 2, 2);
        a.findViewById(R.id.iv_qrxz).performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.rl_fwsc).performClick();
        // rl_fwsc opens a duration popup holding a WheelView, which find locates in the popup's
        // content.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Wheel index 2 is expected to mean 3 hours, as the later count of 10 slots and the
        // returned time of 3 show.
        find(pop.getContentView(), WheelView.class).setCurrentItem(2);
        ListAdapter oneHour = grid.getAdapter();
        pop.getContentView().findViewById(R.id.tv_ok).performClick();
        assertFalse(pop.isShowing());
        waitFor(() -> grid.getAdapter() != oneHour);
        assertEquals(10, grid.getAdapter().getCount()); // 3-hour slots 8-11 .. 17-20
        for (int i = 0; i < 10; i++) {
            // The first four 3-hour slots are expected full and the other six free.
            assertEquals(i < 4 ? "已约满" : "可预约", ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_state)).getText());
        }
        ListAdapter threeHours = grid.getAdapter();
        // Position 4 of the 3-hour slots is 12 to 15, counting from 8.
        grid.performItemClick(null, 4, 4);
        a.findViewById(R.id.ll_ht).performClick(); // day 3 asked: until it answers, day 2's cells do nothing
        grid.performItemClick(null, 5, 5);
        // The toast record is cleared, so the next check sees only the toast from this confirm.
        ShadowToast.reset();
        a.findViewById(R.id.iv_qrxz).performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast()); // day 2's slot is not returned
        waitFor(() -> grid.getAdapter() != threeHours);
        ListAdapter day3 = grid.getAdapter();
        // Returning to day 2 keeps the 3-hour duration, so position 4 is again 12 to 15.
        a.findViewById(R.id.ll_mt).performClick();
        waitFor(() -> grid.getAdapter() != day3);
        grid.performItemClick(null, 4, 4);
        a.findViewById(R.id.iv_qrxz).performClick();
        // The result gives day 2's year, month and day with the start hour as tamp, dayid 2, 3
        // hours, and start 12 and end 15, which is 12 plus 3.
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(d.plusDays(1).getYear() + "年" + d.plusDays(1).getMonthValue() + "月" + d.plusDays(1).getDayOfMonth() + "日12时", r.getStringExtra("tamp"));
        assertEquals(2, r.getIntExtra("dayid", 0));
        assertEquals(3, r.getIntExtra("time", 0));
        assertEquals("12", r.getStringExtra("start"));
        assertEquals("15", r.getStringExtra("end"));
    }

    @Test
    public void payScreenSendsThePaymentAndClosesOnTheWeChatAnswer() {
        // With the default answer of -1, the paystate is the failure text.
        assertEquals("支付失败", pay());
        try {
            // The finally block restores -1 even when the assertion fails.
            WXAPIFactory.answer = 0;
            assertEquals("支付成功", pay());
        } finally {
            WXAPIFactory.answer = -1;
        }
    }

    /** Pays on a new pay screen and returns the paystate broadcast to it. */
    private static String pay() {
        // The pay screen reads its price, address, note, phone, order number, notify URL and order
        // name from these extras.
        Intent in = new Intent().putExtra("price", "66.0").putExtra("addr", "长春市桂林路小区").putExtra("note", "带工具")
                .putExtra("tel", "13900000000").putExtra("ordernum", "WJ1").putExtra("backurl", "http://app.example/notify.php")
                .putExtra("ordername", "家政日常服务");
        WjlrJzPayActivity pay = Robolectric.buildActivity(WjlrJzPayActivity.class, in).setup().get();
        // The labels show these extras, with the price inside the amount line.
        assertEquals("支付金额：66.0元", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("13900000000", ((TextView) pay.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("长春市桂林路小区", ((TextView) pay.findViewById(R.id.tv_addr_con)).getText().toString());
        assertEquals("带工具", ((TextView) pay.findViewById(R.id.tv_note)).getText().toString());
        // Sending is expected to start WXPayEntryActivity and to leave the pay screen without a
        // result for now.
        pay.findViewById(R.id.iv_sure).performClick();
        Intent wx = shadowOf(pay).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        assertNull(shadowOf(pay).getResultIntent());

        // Built with that Intent, the entry screen is expected to handle the answer during setup
        // and finish, as onResp does.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        assertTrue(entry.isFinishing());
        // Idling the main looper delivers the broadcast to the pay screen.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent b = sent.get(sent.size() - 1);
        assertEquals("com.wjlr.wxpay", b.getAction());
        // The pay screen closes with RESULT_OK on either paystate, as both calls of pay show.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
        return b.getStringExtra("paystate");
    }

    /**
     * Searches depth first in child order and returns the first view of the class, or null if none
     * matches.
     */
    private static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void appRegisterAnswersWeChatsRegisterBroadcast() {
        // The action WeChat broadcasts to ask apps to register.
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<ResolveInfo> r = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(refresh, 0);
        // The manifest must list AppRegister as the first receiver for it.
        assertEquals(AppRegister.class.getName(), r.get(0).activityInfo.name);
        // Sending and idling checks only that the receiver runs without throwing.
        RuntimeEnvironment.getApplication().sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
