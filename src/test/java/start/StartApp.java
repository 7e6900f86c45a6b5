/*
 * Walks the app from the splash screen through login to the main screen in one test, checking at
 * each step which activity the previous one started. Each screen is built from the intent the
 * previous screen started, and save renders it to a file before moving on. The expected main
 * screen depends on the chosen user: the demo user lands on the left-navigation screen and any
 * other user on the scheduler. The server is started inside the test and stopped after it.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.valtevel.woworker.R;
import com.valtevel.woworker.ui.login.login.LoginActivity;
import com.valtevel.woworker.ui.main.navigation.MainLeftActivity;
import com.valtevel.woworker.ui.main.scheduler.MainSchedulerActivity;
import com.valtevel.woworker.ui.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testsupport.TestServer;

/**
 * The start: Robolectric is the app's host. The launcher runs against the stub server, the
 * login screen signs in with the demo account (-Dstart.user=... picks another), and each screen
 * reached is saved as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @After
    public void stopServer() {
        // Runs after the test whether it passes or fails, so the server does not stay up.
        TestServer.stop();
    }

    @Test
    public void startSignInAndReachTheMainScreen() throws Exception {
        TestServer.start();
        // The system property picks the account, and the demo user is used when it is absent.
        String user = System.getProperty("start.user", TestServer.DEMO_USER);
        Application app = RuntimeEnvironment.getApplication();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen starts the login screen, and the shadow application records that
        // intent.
        Intent toLogin = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        save(splash, "1-splash");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_user)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(TestServer.PASSWORD);
        save(login, "2-login");
        login.findViewById(R.id.login_button).performClick();
        // Uses a one-element array so the lambda can keep the intent it polled; await repeats the
        // call until an activity has been started.
        Intent[] main = new Intent[1];
        TestServer.await(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null);

        // The demo user is expected on MainLeftActivity and any other user on
        // MainSchedulerActivity.
        Class<? extends Activity> expected = TestServer.DEMO_USER.equals(user)
                ? MainLeftActivity.class : MainSchedulerActivity.class;
        assertEquals(expected.getName(), main[0].getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, main[0]).setup().get();
        // Waits with a condition that is already true before the main screen is captured.
        TestServer.await(() -> true);
        save(screen, "3-main");
    }

    /**
     * Lays out the whole window at exactly 540 by 960 pixels, draws it into an ARGB_8888 bitmap
     * and writes it as PNG under target/screens, replacing any file of the same name; the quality
     * 100 has no effect on PNG, which is lossless.
     */
    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 540, 960);
        Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // compress returns false if the PNG could not be written, which fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
