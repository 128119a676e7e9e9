/*
 * Walks the home-service booking chain one screen at a time. The chain runs from category tiles to
 * a service list, then to a detail screen, and from there to the address, time and person pickers
 * and finally the order. Screens are linked by hand: each helper takes the intent an activity
 * queued, builds the next activity from it, and feeds that activity's result back with
 * receiveResult under the original request intent. Tests that touch login-guarded steps call
 * TestSupport.logIn first. The helpers also need the server from the @BeforeClass method, because
 * every list must load before a cell can be clicked.
 */
package com.gardara.wjlr;

import static com.gardara.wjlr.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gardara.wjlr.activity.WJLRListItemActivity;
import com.gardara.wjlr.activity.home.JZFWActivity;
import com.gardara.wjlr.activity.home.WjlrFwddActivity;
import com.gardara.wjlr.activity.home.WjlrFwryActivity;
import com.gardara.wjlr.activity.home.WjlrJzDetailActivity;
import com.gardara.wjlr.activity.home.WjlrJzPayActivity;
import com.gardara.wjlr.activity.home.WjlrJzXzsjActivity;
import com.gardara.wjlr.activity.me.JzddListActivity;
import com.gardara.wjlr.activity.me.LoginActivity;
import com.gardara.wjlr.bean.EmployeeBean;
import com.gardara.wjlr.bean.home.JzTimeBean;
import com.gardara.wjlr.bean.home.WjlrFwryBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Home-service booking (categories, services, detail, person, order); books only classes 2 and 3. */
@RunWith(RobolectricTestRunner.class)
public class JzBookingTest {
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Removes the next started intent from the shadow's queue and fails unless it targets class c.
     * Each call therefore consumes exactly one launch.
     */
    private static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Waits until the view has an adapter with at least one item; an empty answer keeps it waiting
     * until waitFor gives up.
     */
    private static AdapterView<?> loaded(Activity a, int id) throws Exception {
        AdapterView<?> v = a.findViewById(id);
        waitFor(() -> v.getAdapter() != null && v.getAdapter().getCount() > 0);
        return v;
    }

    /**
     * Reads through the window's decor view, so ids anywhere in the activity's layout are found.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Opens the service list for category sid (sname is unused filler), clicks cell `cell` once it
     * loads, and builds the detail activity from the launched intent. For example, detail("3", 2)
     * gives the on-call service.
     */
    private static Activity detail(String sid, int cell) throws Exception {
        Activity list = Robolectric.buildActivity(WJLRListItemActivity.class,
                new Intent().putExtra("sid", sid).putExtra("sname", "x")).setup().get();
        loaded(list, R.id.service_class_gv).performItemClick(null, cell, cell);
        return Robolectric.buildActivity(WjlrJzDetailActivity.class, next(list, WjlrJzDetailActivity.class)).setup().get();
    }

    private static void address(Activity d) {
        // Starts the address picker, then answers it directly with a fixed address and coordinates
        // instead of running the map screen.
        d.findViewById(R.id.layout_addr).performClick();
        shadowOf(d).receiveResult(next(d, WjlrFwddActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("address", "长春市人民大街1号").putExtra("lat", "43.9").putExtra("long", "125.3"));
    }

    /** The time screen, day 3 loaded. */
    private static Activity times(Intent i) throws Exception {
        // Clicking ll_ht selects day 3, which the javadoc names; only after that is the slot grid
        // awaited.
        Activity x = Robolectric.buildActivity(WjlrJzXzsjActivity.class, i).setup().get();
        x.findViewById(R.id.ll_ht).performClick();
        loaded(x, R.id.grid_sj);
        return x;
    }

    /** Picks day 3's first free slot on the time screen and hands its answer back. */
    private static Intent time(Activity d) throws Exception {
        // The request intent is kept, because receiveResult must be given the same intent the
        // detail screen started.
        d.findViewById(R.id.rl_time).performClick();
        Intent req = next(d, WjlrJzXzsjActivity.class);
        Activity x = times(req);
        AdapterView<?> g = x.findViewById(R.id.grid_sj);
        // Scans for the first slot whose isfull is "0". If no slot is free, getItem is eventually
        // asked past the end.
        int i = 0;
        while (!((JzTimeBean) g.getAdapter().getItem(i)).getIsfull().equals("0")) i++;
        g.performItemClick(null, i, i);
        x.findViewById(R.id.iv_qrxz).performClick();
        // Confirming with iv_qrxz sets the time screen's result, and this result is then passed
        // back to the detail screen as RESULT_OK.
        Intent res = shadowOf(x).getResultIntent();
        shadowOf(d).receiveResult(req, Activity.RESULT_OK, res);
        return res;
    }

    private static Activity people(Activity d) throws Exception {
        // The person picker is reached through layout_renyuan, which only becomes visible once a
        // time is chosen.
        d.findViewById(R.id.layout_renyuan).performClick();
        Activity f = Robolectric.buildActivity(WjlrFwryActivity.class, next(d, WjlrFwryActivity.class)).setup().get();
        loaded(f, R.id.lv_fwry);
        return f;
    }

    @Test
    public void tilesOpenTheirClassListAndACellItsDetail() throws Exception {
        JZFWActivity a = Robolectric.buildActivity(JZFWActivity.class).setup().get();
        // Waits for the latest dialog, presumably shown while the screen loads, to be dismissed
        // before any tile is clicked.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        int[] tiles = {R.id.fw_drawee1, R.id.fw_drawee2, R.id.fw_drawee3, R.id.fw_drawee4, R.id.fw_drawee5, R.id.fw_drawee6};
        // Tile k must send sid k+1 and an sname equal to its content description; for example,
        // fw_drawee3 sends "3".
        for (int k = 0; k < 6; k++) {
            a.findViewById(tiles[k]).performClick();
            Intent i = next(a, WJLRListItemActivity.class);
            assertEquals(a.findViewById(tiles[k]).getContentDescription(), i.getStringExtra("sname"));
            assertEquals("" + (k + 1), i.getStringExtra("sid"));
        }
        // Tile 2 is clicked again because the loop has consumed every queued intent, and the list
        // is built from a freshly queued one.
        a.findViewById(R.id.fw_drawee2).performClick();
        Activity list = Robolectric.buildActivity(WJLRListItemActivity.class, next(a, WJLRListItemActivity.class)).setup().get();
        AdapterView<?> g = loaded(list, R.id.service_class_gv);
        assertEquals(3, g.getAdapter().getCount());
        assertEquals("维修上门服务", ((TextView) g.getAdapter().getView(1, null, g).findViewById(R.id.jzfw_item_name)).getText());
        g.performItemClick(null, 0, 0);
        Intent i = next(list, WjlrJzDetailActivity.class);
        // Cell 0 of category 2 passes the whole three-item service list as "slist", along with its
        // own fields, such as slid "21".
        assertEquals(3, ((List<?>) i.getSerializableExtra("slist")).size());
        assertEquals("2", i.getStringExtra("sid"));
        assertEquals("21", i.getStringExtra("slid"));
        assertEquals("0", i.getStringExtra("sltype"));
        assertEquals("0", i.getStringExtra("people"));
        assertEquals("维修日常服务", i.getStringExtra("slname"));
        assertEquals("维修服务，按小时计费", i.getStringExtra("detail"));
    }

    @Test
    public void detailShowsEmployeesAndATapMarksOneOrAnOnCallNote() throws Exception {
        Activity d = detail("2", 0);
        AdapterView<?> lv = d.findViewById(R.id.lv_list);
        assertEquals(View.GONE, d.findViewById(R.id.tv_yingyue).getVisibility());
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(3, lv.getChildCount());
        // The row view is passed so that the click handler can restyle it. The selected row must
        // use rect_orange and the others rect_gray, and comment_fw must show the selected
        // employee's detail.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        EmployeeBean e = (EmployeeBean) lv.getAdapter().getItem(1);
        assertEquals(e.getDetail(), text(d, R.id.comment_fw));
        assertEquals(R.drawable.rect_orange, shadowOf(lv.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.rect_gray, shadowOf(lv.getChildAt(0).getBackground()).getCreatedFromResId());

        // Category 3, cell 2 is an on-call service: the note shows, the employee list is gone, and
        // comment_fw holds the service's own detail.
        Activity oncall = detail("3", 2);
        assertEquals(View.VISIBLE, oncall.findViewById(R.id.tv_yingyue).getVisibility());
        assertEquals(View.GONE, oncall.findViewById(R.id.lv_list).getVisibility());
        assertEquals("助餐服务，按小时计费", text(oncall, R.id.comment_fw));
    }

    @Test
    public void addressAsksForLoginThenTheMapAndTimeShowsThePersonRow() throws Exception {
        Activity d = detail("2", 0);
        // Before login, the address row starts LoginActivity instead of the picker.
        d.findViewById(R.id.layout_addr).performClick();
        next(d, LoginActivity.class);
        TestSupport.logIn("1");
        address(d);
        assertEquals("长春市人民大街1号", text(d, R.id.tv_addr));
        // The person row stays hidden until a time is chosen; after time(), it is visible and
        // tv_time shows the result's "tamp" extra.
        assertEquals(View.GONE, d.findViewById(R.id.layout_renyuan).getVisibility());
        Intent t = time(d);
        assertEquals(t.getStringExtra("tamp"), text(d, R.id.tv_time));
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_renyuan).getVisibility());
    }

    @Test
    public void personListComesFromTheServerAndATapReturnsThePerson() throws Exception {
        // No login or address is needed to reach the person picker here; time(d) alone makes its
        // row visible.
        Activity d = detail("3", 0);
        time(d);
        Activity f = people(d);
        ListAdapter ad = ((AdapterView<ListAdapter>) f.findViewById(R.id.lv_fwry)).getAdapter();
        WjlrFwryBean p = (WjlrFwryBean) ad.getItem(0);
        // Clicks the row view built by getView instead of calling performItemClick, so the row's
        // own listener must finish the picker with p_id and p_name.
        ad.getView(0, null, null).performClick();
        assertTrue(f.isFinishing());
        Intent r = shadowOf(f).getResultIntent();
        assertEquals(p.getId(), r.getStringExtra("p_id"));
        assertEquals(p.getName(), r.getStringExtra("p_name"));
        // f.getIntent() is the request intent that the detail screen started, so the result is
        // matched to that request.
        shadowOf(d).receiveResult(f.getIntent(), Activity.RESULT_OK, r);
        assertEquals(p.getName(), text(d, R.id.tv_fwry));
    }

    @Test
    public void orderIsRefusedUntilCompleteThenBooksSlotPersonAndAnUnpaidOrder() throws Exception {
        TestSupport.logIn("1");
        Activity d = detail("2", 1); // 上门服务
        View sure = d.findViewById(R.id.iv_sure);
        // Each press of iv_sure checks one missing field at a time, in a fixed order: address,
        // then time, then person, each with its own toast.
        sure.performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        address(d);
        sure.performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        Intent t = time(d);
        ((AdapterView<?>) d.findViewById(R.id.lv_list)).performItemClick(null, 1, 1); // priced anew
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_renyuan).getVisibility());
        sure.performClick();
        assertEquals("请选择服务人员", ShadowToast.getTextOfLatestToast());
        Activity f = people(d);
        WjlrFwryBean p = (WjlrFwryBean) ((AdapterView<?>) f.findViewById(R.id.lv_fwry)).getAdapter().getItem(0);
        shadowOf(d).receiveResult(f.getIntent(), Activity.RESULT_OK,
                new Intent().putExtra("p_id", p.getId()).putExtra("p_name", p.getName()));
        ((EditText) d.findViewById(R.id.et_phone)).setText("13900000005");
        ((EditText) d.findViewById(R.id.et_note)).setText("h5b");
        sure.performClick();
        // The order is placed asynchronously, so the test waits until a start has been queued
        // before taking it.
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent pay = next(d, WjlrJzPayActivity.class);
        // Price comes back as "42.0", while the order list shows the same sum as "总计42", without
        // decimals.
        assertEquals("42.0", pay.getStringExtra("price"));
        assertEquals("长春市人民大街1号", pay.getStringExtra("addr"));
        assertEquals("13900000005", pay.getStringExtra("tel"));
        assertEquals("h5b", pay.getStringExtra("note"));
        assertEquals("维修上门服务", pay.getStringExtra("ordername"));
        assertFalse(pay.getStringExtra("ordernum").isEmpty());
        assertTrue(pay.getStringExtra("backurl").startsWith("http"));

        // the slot now shows full, and the booked person is no longer free then
        AdapterView<?> g = times(new Intent().putExtra("sid", "222")).findViewById(R.id.grid_sj);
        int i = 0;
        while (!((JzTimeBean) g.getAdapter().getItem(i)).getStarttime().equals(t.getStringExtra("start"))) i++;
        assertEquals("1", ((JzTimeBean) g.getAdapter().getItem(i)).getIsfull());
        // The person picker is reopened for the same detail screen, and no listed person may have
        // the booked person's id.
        ListAdapter free = ((AdapterView<ListAdapter>) people(d).findViewById(R.id.lv_fwry)).getAdapter();
        for (int k = 0; k < free.getCount(); k++) assertFalse(((WjlrFwryBean) free.getItem(k)).getId().equals(p.getId()));

        // listed under 家政订单 as 付款
        Activity o = Robolectric.buildActivity(JzddListActivity.class, new Intent().putExtra("tag", "0")).setup().get();
        AdapterView<?> ol = loaded(o, R.id.swipe_target);
        View row;
        for (int k = 0; ; k++) {
            row = ol.getAdapter().getView(k, null, ol);
            // ordergz carries a leading space, so the name is compared with " " in front.
            if (text(row, R.id.jzdd_list_item_fuclass).equals("维修上门服务") && text(row, R.id.ordergz).equals(" " + p.getName())) break;
        }
        assertEquals("总计42", text(row, R.id.jzdd_list_item_totalprice));
        assertEquals("付款", text(row, R.id.jzdd_list_item_flag));
    }

    @Test
    public void anOnCallOrderFinishesTheDetail() throws Exception {
        TestSupport.logIn("1");
        // Category 3, cell 2 needs no person, so address and time are enough. The order then
        // finishes the detail screen without starting a pay screen.
        Activity d = detail("3", 2);
        address(d);
        time(d);
        d.findViewById(R.id.iv_sure).performClick();
        waitFor(d::isFinishing);
        assertEquals(null, shadowOf(d).peekNextStartedActivity());
    }
}
