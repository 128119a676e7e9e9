/*
 * Drives MainActivity against the server that TestSupport starts. It checks that the banner pager
 * fills from that server and that each cell of the service grid starts its own screen. Each test
 * builds a fresh activity and reads the started intents from the activity shadow's queue.
 */
package com.gardara.wjlr;

import static android.os.Looper.getMainLooper;
import static com.gardara.wjlr.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.gardara.wjlr.activity.MainActivity;
import com.gardara.wjlr.activity.WebActivity;
import com.gardara.wjlr.activity.business.BusinessActivity;
import com.gardara.wjlr.activity.LrcyActivity;
import com.gardara.wjlr.activity.cf.CFActivity;
import com.gardara.wjlr.activity.home.JZFWActivity;
import com.gardara.wjlr.activity.hospital.HospitalListActivity;
import com.gardara.wjlr.activity.me.LoginActivity;
import com.jude.rollviewpager.RollPagerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The app starts on its home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Runs once before any test in the class, so every test here assumes the server is already
     * answering.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void bannerPagesComeFromTheServerAndALoginPageAsksForLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RollPagerView roll = main.findViewById(R.id.rollPager);
        // More than one child means the banner list has arrived; the second wait also requires the
        // first page's image to be loaded before it is tapped.
        waitFor(() -> roll.getChildCount() > 1);
        waitFor(() -> ((ImageView) roll.getChildAt(0)).getDrawable() != null); // the banner's picture from the server

        // The first tap on page 0 is expected to open WebActivity with an http url extra.
        roll.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("http"));

        // Three seconds of idled main-looper time pass before the same tap, which must then start
        // LoginActivity instead of WebActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        roll.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.serviceGV);
        // The order of this array is the grid's cell order: cell i must start screens[i], so cell
        // 3 opens WebActivity.
        Class<?>[] screens = {JZFWActivity.class, CFActivity.class, HospitalListActivity.class, WebActivity.class,
                BusinessActivity.class, LrcyActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Item clicks use a null view, with both position and id set to i.
            // getNextStartedActivity removes each intent it returns, so each round sees only the
            // launch that its own click made.
            grid.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
