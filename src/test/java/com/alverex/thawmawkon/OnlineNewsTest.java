/*
 * Tests the online dashboard and the news screen against a local stub HTTP server that serves a
 * temporary JSON file, and uses a closed port for the failure paths. online and news store the
 * target URL in the setting preferences before starting the activity. Network results arrive after
 * setup, so the tests either poll with await while idling the main looper, or, for news, route the
 * AsyncTask to a private executor and wait for it to drain.
 */
package com.alverex.thawmawkon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alverex.thawmawkon.stub.StubServer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class OnlineNewsTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Only serve sets this field, and it is stopped after each test.
     */
    private StubServer server;
    private Activity activity;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void dashboardShowsTotalsAndGroupedMonthlyBars() throws Exception {
        online(serve("{'meter':[{'date':'2024-03-05 10:00:00','unit':12,'cost':6000},"
                + "{'date':'2024-07-01 08:00:00','unit':5,'cost':2500}],'income':[{'Date':'2024-03-10','Add':1000},"
                + "{'Date':'2024-07-10','Add':500}],'expense':[{'Date':'2024-07-15','Add':3000}],"
                + "'engine':[{'dat':'2024-03-01','hou':4,'min':15}]}")
                + "/android/api/dashboard.php");
        await(() -> text(R.id.total_users).length() > 0);
        assertEquals("2", text(R.id.total_users));
        assertEquals("17", text(R.id.total_unit));
        assertEquals("3000", text(R.id.total_expense));
        assertEquals("4.0", text(R.id.total_hour));
        // Units total 12 + 5 = 17. Profit is meter cost 8500 plus income 1500 minus expense 3000,
        // which gives 7000.
        assertEquals("7000", text(R.id.total_profit));
        // Rows are the meter-cost, income and expense sets, and columns are months starting with
        // January, so March lands at index 2 and July at index 6.
        float[][] want = {{0, 0, 6000, 0, 0, 0, 2500, 0, 0, 0, 0, 0},
                {0, 0, 1000, 0, 0, 0, 500, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 3000, 0, 0, 0, 0, 0}};
        List<IBarDataSet> sets = ((BarChart) activity.findViewById(R.id.barChart)).getData().getDataSets();
        assertEquals(3, sets.size());
        for (int s = 0; s < 3; s++) {
            assertEquals(12, sets.get(s).getEntryCount());
            for (int i = 0; i < 12; i++) {
                assertEquals(want[s][i], sets.get(s).getEntryForIndex(i).getY(), 0);
                // Set s sits at i + 0.2 + 0.3·s, so the three bars of month i fall at i+0.2, i+0.5
                // and i+0.8.
                assertEquals(i + 0.2f + 0.3f * s, sets.get(s).getEntryForIndex(i).getX(), 1e-4);
            }
        }
    }

    @Test
    public void dashboardWithoutServerToastsNoInternet() throws Exception {
        online("http://127.0.0.1:" + closedPort() + "/android/api/dashboard.php");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("အင်တာနက် မရပါ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newsShowsOnlyTheMainPart() throws Exception {
        String html = news(serve("{'news':[{'title':'Pump repaired','date':'2024-03-01','text':'x'},"
                + "{'title':'New tariff','date':'2024-03-02','text':'y'}]}")
                + "/article/category/local-news").getLastLoadDataWithBaseURL().data;
        // Both titles must remain, while the nav, footer and main wrapper tags must be absent from
        // the loaded page.
        assertTrue(html, html.contains("Pump repaired") && html.contains("New tariff"));
        assertFalse(html, html.contains("<nav") || html.contains("<footer") || html.contains("<main"));
    }

    @Test
    public void newsWithoutServerLoadsNothing() throws Exception {
        // When the download fails, nothing is passed to loadDataWithBaseURL.
        assertNull(news("http://127.0.0.1:" + closedPort() + "/").getLastLoadDataWithBaseURL());
    }

    @Test
    public void backGoesBackInWebViewElseFinishes() throws Exception {
        // The closed port keeps the page empty, and canGoBack is then set by hand to steer
        // onBackPressed.
        ShadowWebView web = news("http://127.0.0.1:" + closedPort() + "/");
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    private String serve(String json) throws Exception {
        Path data = tmp.newFile().toPath();
        // Single quotes become double quotes, so the JSON can be written in Java literals without
        // escaping.
        Files.writeString(data, json.replace('\'', '"'));
        server = StubServer.start(0, data);
        return "http://127.0.0.1:" + server.port();
    }

    private static int closedPort() throws Exception {
        // Binding port 0 takes a free port, and the try block closes the socket at once, leaving a
        // port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private void setting(String key, String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Activity.MODE_PRIVATE)
                .edit().putString(key, url).commit();
    }

    private void online(String api) {
        setting("api", api);
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btn_online).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // returns once the download task has run and posted its result
    private ShadowWebView news(String url) throws Exception {
        setting("news", url);
        // A private single-thread pool makes the background download joinable: shutdown lets
        // queued work finish, and awaitTermination waits up to ten seconds.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(pool);
        activity = Robolectric.setupActivity(NewsActivity.class);
        pool.shutdown();
        assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to ten seconds. Each round idles the main looper so that posted
        // callbacks can change what done checks.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
