package com.fintech.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import conference.ConferenceServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What Android does around the app, played by Robolectric: the installed package, the conference
 * service stand-in on the port that lobbyday.properties names, the main looper's clock, and the
 * start of the activities that the app asks for.
 */
public final class Host {
    public static final int PORT = 18443;
    static ConferenceServer server;

    /** The data file that ships with the stand-in. */
    public static JSONObject shippedData() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/conference/data.json").toPath()),
                StandardCharsets.UTF_8));
    }

    public static ConferenceServer startServer(JSONObject data) throws Exception {
        stopServer();
        server = new ConferenceServer(data, new File("stubs/conference/files"), PORT);
        server.start();
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** A device's installed package is signed; the splash screen logs its key hash. */
    public static void installApp() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.fintech.app.android.ui");
        info.signatures = new Signature[] {new Signature("0123456789abcdef")};
    }

    /** Lets time pass on the main looper, with the background threads running, until done. */
    public static boolean waitFor(BooleanSupplier done, long seconds) {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the activity that the given one asked to start, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    public static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
