package com.priterix.bed_wars_mcpe_game_mod;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.customtabs.CustomTabsIntent;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import service.example.MobServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * TemporaryFolder gives every test an empty folder, so a campaign written by one test never
     * reaches another.
     */
    @Rule public TemporaryFolder campaigns = new TemporaryFolder();
    private MobServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StartApp.serve(campaigns.getRoot());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Launches MainActivity with the server answering these lines, and runs its short delays. */
    private MainActivity answer(String... lines) throws Exception {
        // The file name is read from R.string.appistr, so the test keeps working if that resource
        // changes; each call overwrites the previous campaign.
        Files.write(new File(campaigns.getRoot(), app.getString(R.string.appistr)).toPath(), Arrays.asList(lines));
        MainActivity main = StartApp.launch();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        return main;
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpensPage(String page) {
        Intent tab = started();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(page, tab.getDataString());
        // This extra tells a page opened as a tab with a toolbar colour apart from a bare view
        // intent like mode 3's market link.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR));
    }

    private void assertStartButton(int mode, String button, String message, String link) {
        assertEquals(mode, MainActivity.PortoInstMode);
        assertEquals(button, MainActivity.strPortoInstBtn);
        assertEquals(message, MainActivity.strPortoInstMsg);
        assertEquals(link, MainActivity.strPortoInstLnk);
    }

    @Test
    public void launchShowsTheThumbnailsAfterTheDelayWithANetwork() {
        // The clock is read before setup, so the window is measured from launch: idling to shown -
        // 1 keeps the grid hidden, and one more millisecond shows it, pinning the delay at exactly
        // 1568 ms.
        long shown = SystemClock.uptimeMillis() + 1568;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // RuntimeEnvironment builds the manifest's application class, which must be Metrica.
        assertTrue(app instanceof Metrica);
        GridView grid = main.findViewById(R.id.gridViewBig);
        assertEquals(20, grid.getAdapter().getCount());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(shown - 1 - SystemClock.uptimeMillis()));
        assertEquals(View.INVISIBLE, grid.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void launchShowsTheThumbnailsAtOnceWithoutANetwork() {
        // With no active network the grid must appear without the delay.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.gridViewBig).getVisibility());
    }

    @Test
    public void modes4And1OpenThePromoScreenAndMode1OpensItAgainLater() throws Exception {
        answer("4", "http://service.example/promo.png", "http://service.example/page");
        Intent promo = started();
        assertEquals(PortoInfActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals("http://service.example/promo.png", promo.getStringExtra("Portoui"));
        assertEquals("http://service.example/page", promo.getStringExtra("Portoul"));
        // 311071 ms is about 5 min 11 s. Mode 4 must not open the promo again in that time, while
        // mode 1 must open it once more within it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(311071));
        assertNull(started());

        answer("1", "http://service.example/promo.png", "http://service.example/page");
        assertEquals(PortoInfActivity.class.getName(), started().getComponent().getClassName());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(311071));
        assertEquals(PortoInfActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void mode2OpensAnHttpPageOnly() throws Exception {
        answer("2", "", "http://service.example/page");
        assertOpensPage("http://service.example/page");
        // A page that is not http starts nothing.
        answer("2", "", "ftp://service.example/page");
        assertNull(started());
    }

    @Test
    public void mode3ShowsTheDialogOnlyForAMarketLinkAndItsOkOpensTheLink() throws Exception {
        answer("3", "", "", "Title", "Text", "http://service.example/page");
        // A dialog is shown only for a market link; an http link shows none.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        answer("3", "", "", "Title", "Text", "market://details?id=other.app");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Text", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted, so the looper must run before the started intent is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=other.app", started().getDataString());
    }

    @Test
    public void modes5And6GiveStartTheirButtonWhenTheLinkFits() throws Exception {
        answer("5", "", "", "Get", "Message", "http://service.example/get");
        // An http link does not fit mode 5, so start falls back to mode 0 with the default button,
        // the search-failed message and no link.
        assertStartButton(0, app.getString(R.string.startback_txt), app.getString(R.string.searchlongfail_txt), "");
        answer("5", "", "", "Get", "Message", "market://details?id=other.app");
        assertStartButton(5, "Get", "Message", "market://details?id=other.app");
        answer("6", "", "", "Get", "Message", "http://service.example/get");
        assertStartButton(6, "Get", "Message", "http://service.example/get");
        // Modes 5 and 6 start nothing at launch; only StartActivity's button uses them.
        assertNull(started());
    }

    @Test
    public void modes25And26GiveStartTheirButtonAndOpenThePage() throws Exception {
        answer("25", "", "http://service.example/page", "Get", "Message", "market://details?id=other.app");
        assertStartButton(5, "Get", "Message", "market://details?id=other.app");
        assertOpensPage("http://service.example/page");
        answer("26", "", "http://service.example/page", "Get", "Message", "http://service.example/get");
        assertStartButton(6, "Get", "Message", "http://service.example/get");
        assertOpensPage("http://service.example/page");
    }

    @Test
    public void noCampaignOrNoServerLeavesMode0() throws Exception {
        // The folder is still empty here, so there is no campaign file to serve; URPortoLn ends as
        // "" (launch waits only for non-null).
        MainActivity main = StartApp.launch();
        assertEquals("", main.URPortoLn);
        // A stopped server must give the same result as a missing campaign.
        server.stop();
        main = StartApp.launch();
        assertEquals("", main.URPortoLn);
        assertEquals(0, MainActivity.PortoInstMode);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(started());
    }
}
