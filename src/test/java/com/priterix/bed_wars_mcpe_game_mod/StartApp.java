package com.priterix.bed_wars_mcpe_game_mod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import service.example.MobServer;

/**
 * The app's start command, not a test: mvn -q test -Dtest=StartApp [-Dcampaigns=FOLDER].
 * Starts the server stand-in on loopback behind the proxy setting, then the manifest's application
 * and launcher activity as Robolectric builds them, builds each activity that the app starts,
 * prints the screen in front with its texts and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The folder defaults to a path relative to the working directory.
     */
    @Test
    public void start() throws Exception {
        MobServer server = serve(new File(System.getProperty("campaigns", "stubs/server/www")));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getSimpleName());

        MainActivity main = launch();
        // Two seconds of looper time run the delayed posts, such as the grid's 1568 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity front = main;
        // Each built screen may start further screens, so the queue is drained until empty.
        // Intents without a component are only printed, and front ends as the last screen built.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) {
                System.out.println("Opens outside the app: " + next.getAction() + " " + next.getData());
                continue;
            }
            front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // 40 settles give each screen about 2 s of real time for its workers.
            settle(40);
        }
        server.stop();

        System.out.println("Screen in front: " + front.getClass().getSimpleName());
        View screen = front.getWindow().getDecorView();
        printTexts(screen);
        // The decor view must be laid out, because createBitmap throws on a width or height of 0.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            System.out.println("Dialog:");
            printTexts(dialogView);
            // This centres the dialog: on a 480 px screen a 400 px dialog is shifted by (480 -
            // 400) / 2 = 40 px.
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f,
                    (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    /** Starts the server stand-in on loopback, points the JVM's https proxy at it and trusts it. */
    static MobServer serve(File folder) throws Exception {
        // port() is read after construction, so the proxy follows whatever port the server ends up
        // on.
        MobServer server = new MobServer(0, folder);
        // Only https requests use this proxy; the settings are JVM-wide and stay set after the
        // server stops.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Only MobServer's key store is trusted, replacing the default roots for
        // HttpsURLConnections opened after this call.
        trust.init(MobServer.keyStore());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return server;
    }

    /** Builds the launcher activity and lets it run until the server's answer is handled. */
    static MainActivity launch() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // URPortoLn stays null until the answer is handled, and becomes "" when there is no
        // campaign.
        settleUntil(() -> main.URPortoLn != null);
        return main;
    }

    /** Settles until done holds, for at most 10 s. */
    static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give 10 s of real time; if done never holds, this returns without
        // error.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) settle(1);
    }

    /** Lets the app's worker threads run, and the main looper take what they post. */
    static void settle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // The real sleep lets worker threads run; idle() only runs what is due now and does
            // not advance the looper clock.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with everything inside them.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
