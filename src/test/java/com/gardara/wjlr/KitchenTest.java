/*
 * Exercises the family-kitchen screens: the paged kitchen list and its search, a kitchen's dish
 * list with its plus/minus basket, dish details, comments, favourites and checkout. The basket is
 * read back through DishOrderDao for today's date, so several tests share that stored state, and a
 * fresh kitchen screen is expected to clear it. List rows are reached by scrolling the ListView
 * and idling the looper, not through adapters, so the assertions see what is actually laid out.
 * Tests that stop the server restart it in a finally block so the rest of the class still has it.
 */
package com.gardara.wjlr;

import static com.gardara.wjlr.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.gardara.wjlr.activity.MainActivity;
import com.gardara.wjlr.activity.cf.CFActivity;
import com.gardara.wjlr.activity.cf.CFCommentActivity;
import com.gardara.wjlr.activity.cf.CFDetailsActivity;
import com.gardara.wjlr.activity.cf.CFNewsActivity;
import com.gardara.wjlr.activity.cf.CFOrderActivity;
import com.gardara.wjlr.activity.home.WjlrJzPayActivity;
import com.gardara.wjlr.activity.me.CFSCActivity;
import com.gardara.wjlr.activity.me.LoginActivity;
import com.gardara.wjlr.bean.cf.DishOrderBean;
import com.gardara.wjlr.dao.DishOrderDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The family kitchen. */
@RunWith(RobolectricTestRunner.class)
public class KitchenTest {
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Formatted once, when the class loads, with the pattern yyyy-MM-dd. Both basket() and the
     * timeflag check compare against this one string.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static ListView listOf(Activity a, int id) throws Exception {
        ListView l = a.findViewById(id);
        waitFor(() -> l.getAdapter() != null && l.getChildCount() > 0);
        return l;
    }

    /**
     * setSelection scrolls pos into view, and a short idle lets the list lay out. The child index
     * is pos minus the first visible position: with 18 first visible, pos 22 is child 4. If pos is
     * not yet laid out, the result can be null.
     */
    private static View row(ListView l, int pos) {
        l.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return l.getChildAt(pos - l.getFirstVisiblePosition());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static CFNewsActivity kitchen(String id, String issc) throws Exception {
        CFNewsActivity a = open(CFNewsActivity.class, new Intent().putExtra("id", id).putExtra("title", "厨房" + id).putExtra("issc", issc));
        listOf(a, R.id.cfnews_list);
        return a;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Renders "count/price" from whichever screen is passed. The dish detail screen and the
     * kitchen screen use different view ids for the same two totals.
     */
    private static String totals(Activity a) {
        return a instanceof CFDetailsActivity ? text(a, R.id.cfdetails_totalCount) + "/" + text(a, R.id.cfdetails_totalPrice)
                : text(a, R.id.cfnews_totalCount) + "/" + text(a, R.id.cfnews_totalPrice);
    }

    /**
     * Accepts either an Activity or a View, because some buttons live in the activity layout and
     * others in list rows.
     */
    private static void click(Object o, int id) {
        (o instanceof Activity ? ((Activity) o).findViewById(id) : ((View) o).findViewById(id)).performClick();
    }

    private static List<DishOrderBean> basket(Activity a) {
        // A new DAO is built on each call, so every read reflects what the screens have stored so
        // far.
        return new DishOrderDao(a).getTodayData(TODAY);
    }

    @Test
    public void kitchensPageAndATapAfterLoadMoreOpensTheTappedOne() throws Exception {
        CFActivity a = open(CFActivity.class, new Intent());
        ListView l = listOf(a, R.id.swipe_target);
        SwipeToLoadLayout swipe = a.findViewById(R.id.swipeToLoadLayout);
        // The first page holds 20 kitchens; loading more adds the next 5, for 25.
        assertEquals(20, l.getCount());
        swipe.setLoadingMore(true);
        waitFor(() -> l.getCount() == 25);
        // Position 22 is titled ...厨房23, so kitchen ids run one above the position.
        assertTrue(text(row(l, 22), R.id.cflist_title).endsWith("厨房23"));
        // The id argument is 0 in both clicks, so the "23" and "1" extras must come from the
        // position. A refresh then has to return the list to the first page's 20.
        l.performItemClick(null, 22, 0);
        Intent i = next(a, CFNewsActivity.class);
        assertEquals("23", i.getStringExtra("id"));
        l.performItemClick(null, 0, 0);
        assertEquals("1", next(a, CFNewsActivity.class).getStringExtra("id"));
        swipe.setRefreshing(true);
        waitFor(() -> l.getCount() == 20);
    }

    @Test
    public void afterAFailedFirstLoadAPullUpShowsTheNextPage() throws Exception {
        CFActivity a;
        CFCommentActivity c;
        // With the server down, the first loads of both screens fail, and each failure shows one
        // toast; two toasts mark that both have finished.
        TestSupport.stopServer();
        try {
            a = open(CFActivity.class, new Intent());
            c = open(CFCommentActivity.class, new Intent().putExtra("id", "1"));
            waitFor(() -> ShadowToast.shownToastCount() == 2);
        } finally {
            TestSupport.startServer();
        }
        ListView kitchens = a.findViewById(R.id.swipe_target), comments = c.findViewById(R.id.swipe_target);
        ((SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        ((SwipeToLoadLayout) c.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        waitFor(() -> kitchens.getAdapter() != null && comments.getAdapter() != null);
        // Pulling up after the failed first load shows only 5 kitchens, which is the second page
        // (25 - 20). Page 1 is not fetched again.
        assertEquals(5, kitchens.getCount());
        assertTrue(comments.getCount() > 0);
    }

    @Test
    public void searchSwapsTitleForBoxAndListsTheMatches() throws Exception {
        CFActivity a = open(CFActivity.class, new Intent());
        ListView l = listOf(a, R.id.swipe_target);
        ((SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        waitFor(() -> l.getCount() == 25);
        // The search button must swap the title text for the visible search box.
        click(a, R.id.cflist_searchBtn);
        EditText box = a.findViewById(R.id.et_search);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.toolbar_cf_title_text).getVisibility());
        box.setText("厨房1");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "厨房1" yields 11 rows, which fits 厨房1 and 厨房10 to 厨房19 among the 25 kitchens; both the
        // first and last rows must contain the word.
        waitFor(() -> l.getCount() == 11);
        for (int p : new int[]{0, 10})
            assertTrue(text(row(l, p), R.id.cflist_title).contains("厨房1"));
        // A one-slot array lets the anonymous observer set a flag that the lambda can read.
        boolean[] told = {false};
        l.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        ((SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        waitFor(() -> told[0]);
        assertEquals(11, l.getCount()); // the word's page 2 is empty
        box.setText("无此厨房");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> l.getCount() == 0);
    }

    @Test
    public void plusMinusChangeBasketAndTotalsWithinStock() throws Exception {
        Locale was = Locale.getDefault();
        // The German locale formats decimals with a comma, yet totals such as "4/50.0" must keep a
        // point.
        Locale.setDefault(Locale.GERMANY); // prices are still read back with a decimal point
        try {
            plusMinus();
        } finally {
            Locale.setDefault(was);
        }
    }

    private void plusMinus() throws Exception {
        // The controller is kept so that recreate() can rebuild the same activity later.
        ActivityController<CFNewsActivity> c = Robolectric.buildActivity(CFNewsActivity.class,
                new Intent().putExtra("id", "4").putExtra("title", "厨房4").putExtra("issc", "false")).setup();
        CFNewsActivity a = c.get();
        listOf(a, R.id.cfnews_list);
        ListView l = a.findViewById(R.id.cfnews_list);
        View r = row(l, 0);
        // Dish 0 starts with 3 left, so three pluses reach the stock, and a fourth only shows the
        // limit toast while its count stays at 3.
        assertEquals("剩余：3份/9人品尝/午餐", text(r, R.id.cfnews_list_itemremain) + "/" + text(r, R.id.cfnews_list_itemsale)
                + "/" + text(r, R.id.cfnews_list_itemmeals));
        assertEquals("0/0.0", totals(a));
        for (int k = 0; k < 3; k++) click(r, R.id.cfnews_list_itemplus);
        click(row(l, 1), R.id.cfnews_list_itemplus);
        // Three of dish 0 at 12 give 36, and one of dish 1 brings the total to 50, so dish 1 costs
        // 14 here.
        assertEquals("4/50.0", totals(a));
        r = row(l, 0);
        click(r, R.id.cfnews_list_itemplus);
        assertEquals("已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(r, R.id.cf_plus_minus));
        // Row 5 is sold out, so its plus is refused with a toast and never enters the basket.
        click(row(l, 5), R.id.cfnews_list_itemplus);
        assertEquals("该商品已经售卖空请选择其它商品", ShadowToast.getTextOfLatestToast());
        List<DishOrderBean> b = basket(a);
        assertEquals(2, b.size());
        // The basket stores dish 0 under orderid 41, the same id the detail intent carries, with a
        // count of 3.
        assertEquals("41:3", b.get(0).getOrderid() + ":" + b.get(0).getDish_count());
        r = row(l, 0);
        click(r, R.id.cfnews_list_itemminus);
        assertEquals("2", basket(a).get(0).getDish_count());
        // Minus at count 1 deletes the row instead of keeping a zero. That leaves 2 × 12 =
        // "2/24.0".
        click(row(l, 1), R.id.cfnews_list_itemminus);
        assertEquals(1, basket(a).size());
        assertEquals("2/24.0", totals(a));

        c.recreate(); // a rotation keeps the basket
        listOf(c.get(), R.id.cfnews_list);
        assertEquals("2/24.0", totals(c.get()));
        // Opening kitchen 4 as a new screen must empty today's basket, which is read here through
        // the first activity's context.
        kitchen("4", "false");
        assertEquals(0, basket(a).size());
    }

    @Test
    public void dishDetailsActReturnTotalsAndCheckoutNeedsDishesAndLogin() throws Exception {
        CFNewsActivity a = kitchen("4", "false");
        ListView l = a.findViewById(R.id.cfnews_list);
        l.performItemClick(row(l, 0), 0, 0);
        Intent i = next(a, CFDetailsActivity.class);
        // Tapping dish 0 passes its id, stock, price and today's date as timeflag, giving for
        // example "41/3/12/" plus TODAY.
        assertEquals("41/3/12/" + TODAY, i.getStringExtra("id") + "/" + i.getStringExtra("goodsnumber") + "/"
                + i.getStringExtra("price") + "/" + i.getStringExtra("timeflag"));
        CFDetailsActivity d = open(CFDetailsActivity.class, i);
        // Checkout with an empty basket is refused with a toast before any login check.
        click(d, R.id.cfdetails_jiesuan_button);
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        // Four pluses against a stock of 3 end in the limit toast, and one minus leaves 2 × 12 =
        // 24.0, which is stored in the basket as well.
        for (int k = 0; k < 4; k++) click(d, R.id.cfdetails_plus);
        assertEquals("已达上限", ShadowToast.getTextOfLatestToast());
        click(d, R.id.cfdetails_minus);
        assertEquals("2/24.0", totals(d));
        assertEquals("2", basket(d).get(0).getDish_count());
        // The first checkout opens LoginActivity; after logIn, the same button opens
        // CFOrderActivity with the price "24.0".
        click(d, R.id.cfdetails_jiesuan_button);
        next(d, LoginActivity.class);
        TestSupport.logIn("1");
        click(d, R.id.cfdetails_jiesuan_button);
        assertEquals("24.0", next(d, CFOrderActivity.class).getStringExtra("price"));

        // The back icon returns count and price as its result. This result is delivered to the
        // kitchen under the detail request intent, and the idle lets the kitchen redraw row 0 and
        // its totals.
        click(d, R.id.return_icon);
        Intent back = shadowOf(d).getResultIntent();
        assertEquals("2/24.0", back.getStringExtra("count") + "/" + back.getStringExtra("price"));
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/24.0", totals(a));
        assertEquals("2", text(row(l, 0), R.id.cf_plus_minus));
    }

    @Test
    public void commentsOpenPaged() throws Exception {
        CFNewsActivity a = kitchen("1", "false");
        click(a, R.id.cfnews_comment);
        CFCommentActivity c = open(CFCommentActivity.class, next(a, CFCommentActivity.class));
        ListView l = listOf(c, R.id.swipe_target);
        // Comments also come 20 to a page, and one pull up must bring at least 25.
        assertEquals(20, l.getCount());
        assertTrue(text(row(l, 0), R.id.cfcomment_content).startsWith("味道很好"));
        ((SwipeToLoadLayout) c.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        waitFor(() -> l.getCount() >= 25);
    }

    @Test
    public void favouriteIsListedInMyFavouritesAndOpensFromThere() throws Exception {
        TestSupport.logIn("1");
        // Kitchen 2 is favourited first, so the favourites list holds more than one entry when
        // kitchen 3 is looked up in it.
        CFNewsActivity two = kitchen("2", "false"); // a favourite, opened from the kitchen list
        TextView sc0 = two.findViewById(R.id.cfnews_sc);
        sc0.performClick();
        waitFor(() -> sc0.getText().toString().equals("已收藏"));
        CFNewsActivity a = kitchen("3", "false");
        TextView sc = a.findViewById(R.id.cfnews_sc);
        assertEquals("收藏", sc.getText().toString());
        sc.performClick();
        waitFor(() -> sc.getText().toString().equals("已收藏"));
        MainActivity main = open(MainActivity.class, new Intent());
        // Opening tab_04 and idling lets its content show before wdsc_layout is clicked.
        click(main, R.id.tab_04);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.wdsc_layout);
        CFSCActivity f = open(CFSCActivity.class, next(main, CFSCActivity.class));
        ListView l = listOf(f, R.id.cfsc_list);
        int p = 0;
        while (!text(row(l, p), R.id.cflist_title).endsWith("厨房3")) p++;
        l.performItemClick(null, p, 0);
        Intent i = next(f, CFNewsActivity.class);
        // A kitchen opened from favourites gets issc "true" and shows "已收藏". Tapping it there must
        // switch back to "收藏".
        assertEquals("3/true", i.getStringExtra("id") + "/" + i.getStringExtra("issc"));
        CFNewsActivity again = open(CFNewsActivity.class, i);
        TextView sc2 = again.findViewById(R.id.cfnews_sc);
        assertEquals("已收藏", sc2.getText().toString());
        sc2.performClick();
        waitFor(() -> sc2.getText().toString().equals("收藏"));
    }

    private static int left(View r) {
        // Strips every non-digit, so "剩余：3份" reads as 3.
        return Integer.parseInt(text(r, R.id.cfnews_list_itemremain).replaceAll("\\D", ""));
    }

    @Test
    public void checkoutNeedsPhoneAndAddressThenOrdersEmptiesBasketLowersStock() throws Exception {
        TestSupport.logIn("1");
        CFNewsActivity a = kitchen("6", "false");
        ListView l = a.findViewById(R.id.cfnews_list);
        int most = 4; // the dish with the most left, as earlier runs lower them
        // Ties keep the row already chosen, starting from row 4, so a later row wins only when it
        // has strictly more left.
        for (int k = 0; k < 4; k++)
            if (left(row(l, k)) > left(row(l, most))) most = k;
        final int p = most, remain = left(row(l, p));
        // Drops the first character of the price text and appends ".0", which is the form the
        // order intent carries.
        String price = text(row(l, p), R.id.cfnews_list_itemprice).substring(1) + ".0";
        click(row(l, p), R.id.cfnews_list_itemplus);
        click(a, R.id.cfnews_jiesuan);
        Intent i = next(a, CFOrderActivity.class);
        assertEquals("6/" + price, i.getStringExtra("cfid") + "/" + i.getStringExtra("price"));
        CFOrderActivity o = open(CFOrderActivity.class, i);
        // The order screen lists only the one dish added, with that dish's price as the total.
        assertEquals(1, listOf(o, R.id.cforder_list).getCount());
        assertEquals("合计：￥" + price, text(o, R.id.cforder_price));
        View submit = o.findViewById(R.id.cforder_submit);
        // Submit checks the phone first and then the address, with one toast each.
        submit.performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) o.findViewById(R.id.cforder_phone)).setText("13900000001");
        submit.performClick();
        assertEquals("请输入送餐地址", ShadowToast.getTextOfLatestToast());
        ((EditText) o.findViewById(R.id.cforder_address)).setText("幸福路1号");
        submit.performClick();
        // A successful submit finishes the order screen, starts the pay screen and leaves today's
        // basket empty.
        waitFor(() -> o.isFinishing());
        Intent pay = next(o, WjlrJzPayActivity.class);
        assertEquals(price, pay.getStringExtra("price"));
        assertTrue(pay.getStringExtra("ordernum").length() > 0);
        assertEquals(0, basket(o).size());
        // A null result still makes the kitchen reload its dishes.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
        waitFor(() -> row(l, p) != null && left(row(l, p)) == remain - 1); // no row while the reloaded list is laid out
    }
}
