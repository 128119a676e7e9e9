/*
 * Tests the order lists that JzddListActivity shows per tag, and the status-dependent actions on
 * their rows, as user 1. The helpers read the activity's private cookie_list by reflection to find
 * an order's position, then build that row through the adapter so that off-screen rows can be
 * inspected and tapped. Several tests open a second "stale" list before acting on the first, so
 * the stale one still shows the old status and its repeated action must be refused by the server.
 * Dialog buttons are pressed by searching the latest dialog's views for their text.
 */
package com.gardara.wjlr;

import static com.gardara.wjlr.TestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardara.wjlr.activity.me.CommentActivity;
import com.gardara.wjlr.activity.me.JzddListActivity;
import com.gardara.wjlr.bean.me.OrderBean;
import com.gardara.wjlr.wxapi.WXPayEntryActivity;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

/** Order lists and the actions their rows offer (seeded orders of uid 1, orderid 1-40). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** The list of that tag as Fragment_04 opens it, pulled up until it holds the order (new orders come first). */
    private static JzddListActivity open(String tag, int orderid) throws Exception {
        TestSupport.logIn("1");
        // Sends uid "1" and the tag in the intent, after logging in as "1".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JzddListActivity.class).putExtra("uid", "1").putExtra("tag", tag);
        JzddListActivity a = Robolectric.buildActivity(JzddListActivity.class, i).setup().get();
        ListView lv = a.findViewById(R.id.swipe_target);
        waitFor(() -> lv.getAdapter() != null);
        more(a, orderid);
        return a;
    }

    private static void more(JzddListActivity a, int orderid) throws Exception {
        // Pulls up at most four times (the n < 5 assertion); each round waits for the list to
        // grow. A page that adds nothing therefore ends in a waitFor timeout.
        for (int n = 1; pos(a, orderid) < 0; n++) {
            assertTrue(n < 5);
            int size = orders(a).size();
            ((SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
            waitFor(() -> orders(a).size() > size);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<OrderBean> orders(JzddListActivity a) {
        // Returns the activity's own list object, so set() on it changes what the adapter shows.
        try {
            Field f = JzddListActivity.class.getDeclaredField("cookie_list");
            f.setAccessible(true);
            return (List<OrderBean>) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Compares orderid as a string and returns -1 when the order has not been loaded yet.
     */
    private static int pos(JzddListActivity a, int orderid) {
        List<OrderBean> l = orders(a);
        for (int i = 0; i < l.size(); i++) if (l.get(i).getOrderid().equals("" + orderid)) return i;
        return -1;
    }

    private static View row(JzddListActivity a, int orderid) {
        ListView lv = a.findViewById(R.id.swipe_target);
        // Builds a fresh row for the order's position, whether or not that row is on screen.
        return lv.getAdapter().getView(pos(a, orderid), null, lv);
    }

    private static TextView text(View v, int id) {
        return v.findViewById(id);
    }

    private static String label(JzddListActivity a, int orderid) {
        View r = row(a, orderid);
        TextView b = text(r, R.id.jzdd_list_item_price_flag);
        // Joins the status text with the action button's text, or with nothing when the button is
        // not visible; for example, "已配送/确认收货" or "已评论/".
        return text(r, R.id.jzdd_list_item_flag).getText() + "/" + (b.getVisibility() == View.VISIBLE ? b.getText() : "");
    }

    private static void tap(JzddListActivity a, int orderid, int id) {
        text(row(a, orderid), id).performClick();
    }

    private static View find(View v, String s) {
        // Depth-first search for a TextView whose whole text equals s; it returns null when none
        // matches.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), s);
            if (f != null) return f;
        }
        return null;
    }

    /** Presses the button of that text in the latest dialog. */
    private static void press(String s) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s).performClick();
    }

    private static void await(JzddListActivity a, int orderid, String label) throws Exception {
        waitFor(() -> pos(a, orderid) >= 0 && label(a, orderid).equals(label));
    }

    private static void awaitToast(String s) throws Exception {
        waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listShowsOrdersTwentyAPageWithGoodsAndTheLabelOfEachFlag() throws Exception {
        // Tag "1" is titled as kitchen orders and loads 20 per page.
        JzddListActivity a = open("1", 40);
        assertEquals("厨房订单", text(a.getWindow().getDecorView(), R.id.toolbar_title_text).getText().toString());
        assertEquals(20, orders(a).size());
        more(a, 11);
        SwipeToLoadLayout swipe = a.findViewById(R.id.swipeToLoadLayout);
        // Each poll sets loading again until the last-page toast appears, so the list ends fully
        // loaded.
        waitFor(() -> {
            swipe.setLoadingMore(true);
            return "已经是最后一页".equals(ShadowToast.getTextOfLatestToast());
        });
        // Order 11 must be the last row, and no orderid may appear twice after all the pages are
        // joined.
        assertEquals(orders(a).size() - 1, pos(a, 11));
        assertEquals(orders(a).size(), orders(a).stream().map(OrderBean::getOrderid).distinct().count());

        String[] labels = {"付款/取消", "已接收/取消", "已支付/退款", "已配送/确认收货", "已完成/去评价", "已评论/", "已取消/", "已申请/", "退款中/", "已退款/"};
        // Orders 31 to 40 each have a different flag, so order 31 + i must show labels[i]; for
        // example, order 35 shows "已完成/去评价".
        for (int i = 0; i < 10; i++) assertEquals(labels[i], label(a, 31 + i));
        ListView lv = a.findViewById(R.id.swipe_target);
        View toPay = lv.getAdapter().getView(pos(a, 31), null, lv);
        // A lenient Gson parse replaces order 32 with flag 7. Rendering it into the row view
        // already used for order 31 must clear the old label and hide the button as INVISIBLE.
        orders(a).set(pos(a, 32), new Gson().fromJson("{orderid:'32',flag:'7',paymode:'微信支付',goods:[]}", OrderBean.class));
        View unknown = lv.getAdapter().getView(pos(a, 32), toPay, lv); // a status with no label, in a reused row
        assertEquals("", text(unknown, R.id.jzdd_list_item_flag).getText().toString());
        assertEquals(View.INVISIBLE, text(unknown, R.id.jzdd_list_item_price_flag).getVisibility());
        View r = row(a, 40);
        assertEquals("总计24", text(r, R.id.jzdd_list_item_totalprice).getText().toString());
        assertEquals(" 李师傅", text(r, R.id.ordergz).getText().toString());
        assertTrue(text(r, R.id.jzdd_list_item_data).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        ListView goods = r.findViewById(R.id.jzdd_list_item_list);
        View g = goods.getAdapter().getView(0, null, goods);
        // The goods row reads 12 each × 2, which matches the total of 24 checked above.
        assertEquals("酸菜炖粉条 ¥12 x2", text(g, R.id.order_goods_name).getText() + " " + text(g, R.id.order_goods_price).getText()
                + " " + text(g, R.id.order_goods_count).getText());
    }

    @Test
    public void afterAFailedFirstLoadAPullUpShowsTheNextPage() throws Exception {
        TestSupport.logIn("1");
        JzddListActivity a;
        TestSupport.stopServer();
        try {
            // Only create() runs at first, so the finish listener is attached before the list's
            // first request is sent.
            ActivityController<JzddListActivity> c = Robolectric.buildActivity(JzddListActivity.class, new Intent().putExtra("tag", "1")).create();
            a = c.get();
            boolean[] failed = {false};
            a.requestQueue.addRequestFinishedListener(r -> failed[0] = true);
            c.start().postCreate(null).resume().visible(); // the list asks for page 1 once it shows
            waitFor(() -> failed[0]);
        } finally {
            TestSupport.startServer();
        }
        ((SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        waitFor(() -> ((ListView) a.findViewById(R.id.swipe_target)).getAdapter() != null);
        assertFalse(orders(a).isEmpty());
    }

    @Test
    public void cancelAsksFirstThenShowsCancelledAndAStaleListGetsTheRefusal() throws Exception {
        // Both lists load before any change, so the stale one still shows order 1 as cancellable
        // after the first list has cancelled it.
        JzddListActivity a = open("0", 1), stale = open("0", 1);
        tap(a, 1, R.id.jzdd_list_item_price_flag);
        // Declining closes the dialog and leaves the order as it was.
        press("不取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(a, 1, R.id.jzdd_list_item_price_flag);
        press("取消");
        await(a, 1, "已取消/");
        assertEquals("已接收/取消", label(a, 2));
        tap(a, 2, R.id.jzdd_list_item_price_flag);
        press("取消");
        await(a, 2, "已取消/");

        tap(stale, 1, R.id.jzdd_list_item_price_flag);
        press("取消");
        awaitToast("当前订单状态不能进行此操作");
        // On the stale cancelled order, tapping the status must answer that no payment is needed.
        tap(stale, 1, R.id.jzdd_list_item_flag);
        awaitToast("该订单无需付款");
    }

    @Test
    public void cancelOnTheFirstPageAfterPagingReloadsTheFirstPage() throws Exception {
        JzddListActivity a = open("1", 11);
        // Takes the first order on page 1 with flag 6 or 1, outside 31 to 40, so that the orders
        // whose labels the other test checks stay untouched.
        int id = orders(a).subList(0, 20).stream().map(o -> o.getFlag().equals("6") || o.getFlag().equals("1") ? Integer.parseInt(o.getOrderid()) : 0)
                .filter(o -> o > 0 && (o < 31 || o > 40)).findFirst().get();
        tap(a, id, R.id.jzdd_list_item_price_flag);
        press("取消");
        await(a, id, "已取消/");
        // Cancelling after paging reloads page 1, and the joined list must still have no duplicate
        // orderids.
        assertEquals(orders(a).size(), orders(a).stream().map(OrderBean::getOrderid).distinct().count());
    }

    @Test
    public void refundShowsApplied() throws Exception {
        // Refund follows the same two-list pattern: the first request shows "已申请/", and the stale
        // repeat gets the refusal toast.
        JzddListActivity a = open("0", 3), stale = open("0", 3);
        tap(a, 3, R.id.jzdd_list_item_price_flag);
        press("退款");
        await(a, 3, "已申请/");
        tap(stale, 3, R.id.jzdd_list_item_price_flag);
        press("退款");
        awaitToast("当前订单状态不能进行此操作");
    }

    @Test
    public void confirmReceiptShowsDoneWithComment() throws Exception {
        // Confirming receipt turns "已配送/确认收货" into "已完成/去评价"; the stale repeat is refused.
        JzddListActivity a = open("0", 4), stale = open("0", 4);
        assertEquals("已配送/确认收货", label(a, 4));
        tap(a, 4, R.id.jzdd_list_item_price_flag);
        press("确定");
        await(a, 4, "已完成/去评价");
        tap(stale, 4, R.id.jzdd_list_item_price_flag);
        press("确定");
        awaitToast("当前订单状态不能进行此操作");
    }

    /** Taps 去评价 on the order, submits the comment in the CommentActivity it opens and hands its result back. */
    private static void comment(JzddListActivity a, int orderid, String words) throws Exception {
        tap(a, orderid, R.id.jzdd_list_item_price_flag);
        // The comment screen is started for a result, so its intent is taken from the for-result
        // queue.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
        c.findViewById(R.id.dd_pj_star4).performClick();
        ((EditText) c.findViewById(R.id.dd_pj_et)).setText(words);
        c.findViewById(R.id.dd_pj_bt).performClick();
        waitFor(c::isFinishing);
        // CommentActivity's own result code and intent are passed back, and the list must then
        // show "已评论/".
        shadowOf(a).receiveResult(i, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        await(a, orderid, "已评论/");
    }

    @Test
    public void commentNeedsTextPostsStarsAndTextAndShowsCommented() throws Exception {
        JzddListActivity a = open("1", 15);
        tap(a, 15, R.id.jzdd_list_item_price_flag);
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CommentActivity.class.getName(), i.getComponent().getClassName());
        // The comment intent carries the orderid, kitchen id 3, tag 1, the row position and the
        // kitchen name.
        assertEquals("15 3 1 " + pos(a, 15) + " 刘姐家庭厨房3", i.getStringExtra("orderid") + " " + i.getStringExtra("id") + " "
                + i.getStringExtra("tag") + " " + i.getStringExtra("position") + " " + i.getStringExtra("cfname"));
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
        assertEquals("刘姐家庭厨房3", text(c.getWindow().getDecorView(), R.id.dd_pj_tv).getText().toString());
        // Submitting with no text shows a toast and keeps the screen open.
        c.findViewById(R.id.dd_pj_bt).performClick();
        assertEquals("请添加评论", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());

        comment(a, 15, "h8：菜很香");
        // Reads kitchen 3's comment list straight from the server. Its first entry must be the new
        // text, with star "4" from dd_pj_star4.
        JSONObject first = new JSONObject(new String(new URL("http://shop.example/api/kitchen_comments_list.php?id=3")
                .openStream().readAllBytes(), UTF_8)).getJSONArray("list").getJSONObject(0);
        assertEquals("h8：菜很香 4", first.getString("content") + " " + first.getString("star"));

        // After order 5 is commented from tag "0", order 15's original intent is reused to comment
        // again, and the server refuses it with a toast.
        comment(open("0", 5), 5, "h8：很周到");
        CommentActivity again = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
        ((EditText) again.findViewById(R.id.dd_pj_et)).setText("再评一次");
        again.findViewById(R.id.dd_pj_star1).performClick();
        again.findViewById(R.id.dd_pj_bt).performClick();
        awaitToast("该订单不能评价");
    }

    @Test
    public void payQueriesTheOrderAndReloadsOnlyWhenPaid() throws Exception {
        JzddListActivity a = open("1", 31);
        OrderBean shown = orders(a).get(pos(a, 31));
        // WXAPIFactory.answer is set to -1 and then 0. Only 0 must make the list reload order 31;
        // the finally block puts -1 back.
        for (int answer : new int[]{-1, 0}) {
            WXAPIFactory.answer = answer;
            try {
                tap(a, 31, R.id.jzdd_list_item_flag);
                waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
                Intent pay = shadowOf(a).getNextStartedActivity();
                assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
                // Resetting the result to canceled makes the wait below see only the RESULT_OK
                // that follows WXPayEntryActivity.
                a.setResult(Activity.RESULT_CANCELED);
                Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup();
                waitFor(() -> shadowOf(a).getResultCode() == Activity.RESULT_OK);
                if (answer == 0) {
                    // Compares by reference, because a reload builds new OrderBean objects.
                    waitFor(() -> orders(a).get(pos(a, 31)) != shown);
                } else {
                    // With -1, the test waits half a second and then requires the very same
                    // object, which means no reload happened.
                    long t = System.currentTimeMillis() + 500;
                    waitFor(() -> System.currentTimeMillis() > t);
                    assertSame(shown, orders(a).get(pos(a, 31)));
                }
            } finally {
                WXAPIFactory.answer = -1;
            }
        }
        // Both rounds leave order 31 unpaid, labelled "付款/取消".
        assertEquals("付款/取消", label(a, 31));
    }
}
