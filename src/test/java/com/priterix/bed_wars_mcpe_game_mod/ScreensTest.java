package com.priterix.bed_wars_mcpe_game_mod;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import service.example.MobServer;

/**
 * setUp removes the network so MainActivity shows its grid at once. As the promo test shows,
 * PortoInfActivity still downloads from a server a test starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    @Rule public TemporaryFolder served = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * This throws a NullPointerException if nothing was started or the intent has no component,
     * such as a view intent.
     */
    private String startedClass() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Pictures are compared by their top-left pixel only, and each must be a BitmapDrawable or the
     * cast throws.
     */
    private static int colour(Drawable picture) {
        return ((BitmapDrawable) picture).getBitmap().getPixel(0, 0);
    }

    /**
     * settleUntil returns quietly after 10 s, so a timeout shows up as the next assertion failing.
     */
    private static void waitUntilShown(View view) throws InterruptedException {
        StartApp.settleUntil(() -> view.getVisibility() == View.VISIBLE);
    }

    private static int shownColour(ImageView view) throws InterruptedException {
        // The picture is set after a worker finishes, so wait for it before reading.
        StartApp.settleUntil(() -> view.getDrawable() != null);
        return colour(view.getDrawable());
    }

    /**
     * These are the same extras that mode 4 and mode 1 send from MainActivity.
     */
    private PortoInfActivity promo(String picture) {
        Intent intent = new Intent(app, PortoInfActivity.class)
                .putExtra("Portoui", picture).putExtra("Portoul", "http://service.example/page");
        return Robolectric.buildActivity(PortoInfActivity.class, intent).setup().get();
    }

    /**
     * This sets the statics a campaign would fill, then waits for the button, which appears only
     * once the progress text reaches start_txt4.
     */
    private StartActivity finishedStart(int mode, String button, String message, String link) throws Exception {
        MainActivity.PortoInstMode = mode;
        MainActivity.strPortoInstBtn = button;
        MainActivity.strPortoInstMsg = message;
        MainActivity.strPortoInstLnk = link;
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitUntilShown(start.findViewById(R.id.buttonTryMore));
        assertEquals(app.getString(R.string.start_txt4), ((TextView) start.findViewById(R.id.txtViProgress)).getText().toString());
        assertEquals(View.VISIBLE, start.findViewById(R.id.txtViSearch2).getVisibility());
        return start;
    }

    @Test
    public void thumbnailOpensItsOwnPictureInTheCollectionWhoseButtonOpensInstall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridViewBig);
        // The position is passed as 7, and the collection must receive it as the string "7".
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("7", opened.getStringExtra("Portopos"));
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class, opened).setup().get();
        ViewPager pager = collection.findViewById(R.id.PortoViewPagerColl);
        assertEquals(20, pager.getAdapter().getCount());
        assertEquals(7, pager.getCurrentItem());
        // The pager keeps only the pages near the current one as children, and not in position
        // order, so the loop searches them for cc1007's picture instead of indexing by 7.
        int thumbnail = colour(app.getDrawable(R.drawable.cc1007));
        boolean shown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown |= colour(((ImageView) pager.getChildAt(i).findViewById(R.id.imgViewInPager)).getDrawable()) == thumbnail;
        }
        assertTrue(shown);
        collection.findViewById(R.id.button_to_activate).performClick();
        assertEquals(InstallActivity.class.getName(), startedClass());
    }

    @Test
    public void installShowsTheRateDialogAndDownloadEndsOnStart() throws Exception {
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
        // The rate dialog must already be showing once install is created.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View start = install.findViewById(R.id.buttonStart);
        assertEquals(View.INVISIBLE, start.getVisibility());
        install.findViewById(R.id.buttonDwnld).performClick();
        // The download runs on its own; the start button stays invisible until it ends with
        // download_txt4.
        waitUntilShown(start);
        assertEquals(app.getString(R.string.download_txt4), ((TextView) install.findViewById(R.id.textViewProgr)).getText().toString());
        start.performClick();
        assertEquals(StartActivity.class.getName(), startedClass());
    }

    private static void tapInRateDialog(String label) {
        Dialog rate = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // The close control is an image with the content description "close" and no text, so
        // content descriptions must be searched too.
        rate.getWindow().getDecorView().findViewsWithText(found, label,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        // Run the posted dismissal before checking that the dialog is closed.
        shadowOf(getMainLooper()).idle();
        assertFalse(rate.isShowing());
    }

    @Test
    public void rateDialogOpensTheStorePageOrCloses() {
        Robolectric.buildActivity(InstallActivity.class).setup();
        tapInRateDialog("Rate");
        // The rate button must open the store page of this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        Robolectric.buildActivity(InstallActivity.class).setup();
        tapInRateDialog("close");
    }

    @Test
    public void startEndsOnItsButtonThatGoesBackOrOpensTheLinkByMode() throws Exception {
        // Mode 0 ignores the button and message texts and uses the default back button.
        StartActivity start = finishedStart(0, "unused", "unused", "");
        Button button = start.findViewById(R.id.buttonTryMore);
        assertEquals(app.getString(R.string.startback_txt), button.getText().toString());
        button.performClick();
        assertTrue(start.isFinishing());

        start = finishedStart(5, "Get", "Message", "market://details?id=other.app");
        button = start.findViewById(R.id.buttonTryMore);
        assertEquals("Get", button.getText().toString());
        assertEquals("Message", ((TextView) start.findViewById(R.id.txtViSearch2)).getText().toString());
        button.performClick();
        assertEquals("market://details?id=other.app", shadowOf(app).getNextStartedActivity().getDataString());

        start = finishedStart(6, "Get", "Message", "http://service.example/get");
        start.findViewById(R.id.buttonTryMore).performClick();
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals("http://service.example/get", tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR));
    }

    @Test
    public void promoShowsTheDownloadedPictureElsePortoinf() throws Exception {
        // The relative path needs the project root as the working directory.
        Files.copy(new File("stubs/server/www/promo.png").toPath(), new File(served.getRoot(), "promo.png").toPath());
        MobServer server = StartApp.serve(served.getRoot());
        int portoinf = colour(app.getDrawable(R.drawable.portoinf));
        int downloaded = colour(Drawable.createFromPath(served.getRoot() + "/promo.png"));
        // An https picture comes through the proxy; a missing file must fall back to portoinf.
        assertEquals(downloaded, shownColour(promo("https://service.example/promo.png").findViewById(R.id.imgButtonPortoInf)));
        assertEquals(portoinf, shownColour(promo("https://service.example/missing.png").findViewById(R.id.imgButtonPortoInf)));
        server.stop();
        // With the server stopped and a bare name, the colour is read straight after setup, so
        // portoinf must already be set without waiting for a worker.
        assertEquals(portoinf, colour(((ImageView) promo("promo.png").findViewById(R.id.imgButtonPortoInf)).getDrawable()));
    }

    @Test
    public void promoTapOpensThePageAndClosesLaterAndTheCrossClosesAtOnce() {
        PortoInfActivity promo = promo("");
        promo.findViewById(R.id.imgButtonPortoInf).performClick();
        assertEquals("http://service.example/page", shadowOf(app).getNextStartedActivity().getDataString());
        // The promo must close exactly 5561 ms after the tap: not at 5560, but one millisecond
        // later.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5560));
        assertFalse(promo.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(promo.isFinishing());

        promo = promo("");
        promo.findViewById(R.id.imgViewPortoInfCroz).performClick();
        assertTrue(promo.isFinishing());
    }

    @Test
    public void backKeyLeavesEachScreen() {
        // CollectionActivity needs its Portopos extra to be built.
        Intent collection = new Intent(app, CollectionActivity.class).putExtra("Portopos", "0");
        Activity[] screens = {
                Robolectric.buildActivity(MainActivity.class).setup().get(),
                Robolectric.buildActivity(CollectionActivity.class, collection).setup().get(),
                Robolectric.buildActivity(InstallActivity.class).setup().get(),
                Robolectric.buildActivity(StartActivity.class).setup().get()};
        for (Activity screen : screens) {
            screen.onBackPressed();
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
