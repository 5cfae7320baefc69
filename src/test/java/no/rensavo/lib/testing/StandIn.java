package no.rensavo.lib.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import standin.server.StandInServer;

/**
 * Test support: the in-process stand-in server (stubs/server), shared by every test of a
 * Robolectric sandbox, and a clean app for each test.
 * <ul>
 * <li>Robolectric calls {@link #onSetupApplicationState()} (registered in META-INF/services)
 * before it creates each test's Application: the app's singletons of the last test are dropped
 * then, so the new Application starts from a clean app.</li>
 * <li>{@link #setUp()} (from a test's {@code @Before}) starts the server on first use, forgets
 * what the last test did there, and points the app at it (default SharedPreferences
 * "apiBaseUrl").</li>
 * <li>{@link #waitFor(BooleanSupplier)} runs the main looper until a condition holds: network
 * answers arrive on OkHttp's threads and are posted to it.</li>
 * </ul>
 */
public class StandIn implements TestEnvironmentLifecyclePlugin {

    /** Singleton classes whose static instance is dropped before each test (the app's, and libraries' that keep a Context). */
    private static final String[] SINGLETONS = {
        "no.rensavo.lib.api.ChangesManager",
        "no.rensavo.lib.api.DownloadProgressManager",
        "no.rensavo.lib.api.LoginManager",
        "no.rensavo.lib.api.NetworkManager",
        "no.rensavo.lib.api.OfflineManager",
        "no.rensavo.lib.api.SyncManager",
        "no.rensavo.lib.api.retrofit.AuthManager",
        "no.rensavo.lib.api.retrofit.RestAPI",
        "no.rensavo.lib.data.BeatDB",
        "no.rensavo.lib.data.DataProvider",
        "no.rensavo.lib.data.StorageManager",
        "no.rensavo.lib.data.StreamingQualityManager",
        "no.rensavo.lib.manager.ArtistSearcher",
        "no.rensavo.lib.manager.BatchArtistTopSearcher",
        "no.rensavo.lib.manager.BatchSearcher",
        "no.rensavo.lib.manager.ReleaseSearcher",
        "no.rensavo.lib.manager.TrackSearcher",
        "no.rensavo.lib.playback.PlaybackController",
        "no.rensavo.lib.playback.ProgressesManager",
        "no.rensavo.lib.playback.ReportsManager",
        "no.rensavo.lib.playback.RewardsManager",
        "no.rensavo.lib.playback.VibePlaybackHelper",
        "no.rensavo.lib.playback.notification.NotificationRequestHelperManager",
        "no.rensavo.lib.utils.AmplitudeEventHelper",
        "no.rensavo.lib.utils.FBEventManager",
        "no.rensavo.lib.utils.GAHelper",
        "no.rensavo.lib.utils.LoginManagerDialogHelper",
        "androidx.localbroadcastmanager.content.LocalBroadcastManager",
        "com.bumptech.glide.Glide",
    };
    /** Singletons made when their class loads: they get a fresh instance instead of null. */
    private static final String[] EAGER = {"no.rensavo.lib.api.SyncManager", "no.rensavo.lib.manager.BatchArtistTopSearcher", "no.rensavo.lib.manager.BatchSearcher"};

    private static StandInServer server;
    private static boolean appCreated;

    /** Robolectric's hook, before each test's Application is created. */
    @Override
    public void onSetupApplicationState() {
        if (appCreated) {
            resetSingletons();
        }
        appCreated = true;
    }

    /**
     * Call from {@code @Before}: the server (started once), back to its preset accounts and
     * catalogue, with the app pointed at it.
     */
    public static StandInServer setUp() {
        StandInServer s = server();
        s.reset();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("apiBaseUrl", s.url()).commit();
        // a RestAPI made while the Application started still has the default base URL
        reset("no.rensavo.lib.api.retrofit.RestAPI");
        return s;
    }

    /** No network from here on: the app's calls go to a port of this machine where nothing listens. */
    public static void offline() {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("apiBaseUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/").commit();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        reset("no.rensavo.lib.api.retrofit.RestAPI");
    }

    /** The stand-in server of this sandbox, started on first use. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = new StandInServer();
            server.start();
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10000);
    }

    /**
     * Runs the main looper, moving its clock on as real time passes (so delayed posts run), until
     * the condition holds; fails after timeoutMillis.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        for (long waited = 0; ; waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (waited >= timeoutMillis) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static void resetSingletons() {
        // Glide's decoding threads of the last test stop first: one still running would start
        // Glide again for the old app, and a start that fails leaves Glide unusable
        com.bumptech.glide.Glide.tearDown();
        for (String name : SINGLETONS) {
            reset(name);
        }
    }

    /** Nulls the static fields of a class whose type is the class itself (a fresh instance for EAGER ones). */
    private static void reset(String className) {
        Class<?> type;
        try {
            type = Class.forName(className, false, StandIn.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return; // not in the build (yet)
        }
        try {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, isEager(className) ? fresh(type) : null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset " + className, e);
        }
    }

    private static boolean isEager(String className) {
        for (String eager : EAGER) {
            if (eager.equals(className)) {
                return true;
            }
        }
        return false;
    }

    private static Object fresh(Class<?> type) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
