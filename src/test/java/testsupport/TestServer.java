package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.FileProvider;

import app.chat.ChatSocket;
import app.requests.LoginRequest;
import app.requests.RequestCore;
import app.strings.DeviceInfo;
import app.strings.RequestFactory;
import chat.ChatPopupView;

import com.google.gson.JsonParser;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import prefs.PrefsHelper;
import storage.AppStorage;
import storage.PreferenceKeys;
import stubserver.StubServer;
import sync.SyncManager;

/** Starts the stub server (fresh seed data) and points the app's server setting at it. */
public final class TestServer {
    public static final String DEMO_USER = "demo@demo.example";
    public static final String SCHEDULER_USER = "scheduler@demo.example";
    public static final String PASSWORD = "demo1234";

    private TestServer() {}

    public static String start() throws Exception {
        // Screens of earlier tests are never stopped: drop their live-event registrations, socket and popup.
        Field listeners = SyncManager.class.getDeclaredField("LISTENERS");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        Field socket = ChatSocket.class.getDeclaredField("instance");
        socket.setAccessible(true);
        socket.set(null, null);
        Field popup = ChatPopupView.class.getDeclaredField("showing");
        popup.setAccessible(true);
        popup.set(null, false);
        // FileProvider keeps the folders of the first test that shared a file: drop them.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        StubServer.stop();
        String url = StubServer.start();
        RequestFactory.setServerUrl(url);
        return url;
    }

    /**
     * Ends a test: waits till none of its requests runs (an answer posted by then is dropped with the test's
     * main looper; one posted later would run in the next test), then stops the server.
     */
    public static void stop() {
        settle();
        StubServer.stop();
    }

    /** Waits till none of the requests runs: their answers, in whatever order they came, are on the main looper. */
    public static void settle() {
        try {
            Field background = RequestCore.class.getDeclaredField("BACKGROUND");
            background.setAccessible(true);
            ThreadPoolExecutor requests = (ThreadPoolExecutor) background.get(null);
            long end = System.currentTimeMillis() + 30000;
            // Quiet three times running: a request handed to an idle thread is not counted till it starts.
            for (int quiet = 0; quiet < 3; quiet = requests.getActiveCount() == 0 ? quiet + 1 : 0) {
                assertTrue("requests still running", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (requests answer on the main thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        boolean done;
        while (!(done = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done);
    }

    /**
     * Delivers an intent as the system does, to the screen the manifest picks for it (the launcher),
     * runs the main screen that one starts, and answers the next screen started with that class name
     * (others started meanwhile are skipped).
     */
    @SuppressWarnings("unchecked")
    public static Intent deliver(Intent intent, String screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent.setClassName(app, name)).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity((Class<Activity>) Class.forName(main.getComponent().getClassName()), main).setup();
        return nextStarted(shadowOf(app)::getNextStartedActivity, screen);
    }

    /** The next started intent (from next) with that class name or action; others started meanwhile are skipped. */
    public static Intent nextStarted(Supplier<Intent> next, String nameOrAction) throws InterruptedException {
        AtomicReference<Intent> found = new AtomicReference<>();
        await(() -> {
            Intent intent = next.get();
            if (intent != null && (nameOrAction.equals(intent.getAction())
                    || intent.getComponent() != null && nameOrAction.equals(intent.getComponent().getClassName()))) {
                found.set(intent);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The intent of a screen started for a result, or null. */
    public static Intent forResult(ShadowActivity.IntentForResult started) {
        return started == null ? null : started.intent;
    }

    /** Signs in through the app's login request and stores the login as the login screen does. */
    public static ResponseLogin signIn(Context context, String user) throws Exception {
        AtomicReference<ResponseLogin> result = new AtomicReference<>();
        AtomicReference<String> answer = new AtomicReference<>();
        String url = RequestFactory.loginRequest(RequestFactory.getServerUrl(context), user, PASSWORD, 0, "",
                DeviceInfo.getDeviceId(context), DeviceInfo.getAppVersion(context));
        LoginRequest.send(url, null, new LoginRequest.Listener() {
            @Override
            public void onLoginSuccess(ResponseLogin login, String body) {
                answer.set(body);
                result.set(login);
            }

            @Override
            public void handleLoginError(HappyException ex, Bundle bundle) {
                throw new AssertionError(ex);
            }

            @Override
            public void failureCall(HappyException ex) {
                throw new AssertionError(ex);
            }
        });
        await(() -> result.get() != null);
        ResponseLogin login = result.get();
        ResponseLogin.store(AppStorage.getInstance(context), login);
        AppStorage.getInstance(context).putString(PreferenceKeys.loginSettingsKey(login.getId()), "{\"type\":0}");
        PrefsHelper.putString(context, "user_mail" + login.getId(), user);
        PrefsHelper.putString(context, "user_pass" + login.getId(), PASSWORD);
        AppStorage.getInstance(context).putString(PreferenceKeys.clientCode(login.getId()),
                JsonParser.parseString(answer.get()).getAsJsonObject().get("client_code").toString());
        return login;
    }
}
