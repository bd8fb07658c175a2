package com.pritelin.hswcrm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalStandIn;

/**
 * Starts the portal stand-in once per test JVM (fresh data for each test), points the app at it,
 * and drives the app as a user would: from the launcher's LoginActivity on.
 */
public final class AppTestSupport {

    static PortalStandIn portal;

    private AppTestSupport() {
    }

    static PortalStandIn startPortal() throws IOException {
        if (portal == null) {
            portal = new PortalStandIn(0, PortalStandIn.defaultSeed());
            System.setProperty("hswcrm.api.url", "http://127.0.0.1:" + portal.port() + "/api/");
            System.setProperty("hswcrm.files.url", "http://127.0.0.1:" + portal.port() + "/files/");
        } else {
            portal.reset();
        }
        return portal;
    }

    /** Runs the main looper until the condition holds; network answers arrive there. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the launcher activity named in the manifest. */
    static ActivityController<LoginActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pritelin.hswcrm");
        assertNotNull(launcher);
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup();
    }

    /** Logs in through the form and returns the intent of the screen it opens. */
    static Intent login(String userName, String password) {
        LoginActivity login = launch().get();
        ((TextView) login.findViewById(R.id.userNameEditText)).setText(userName);
        ((TextView) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> login.isFinishing());
        return shadowOf(login).getNextStartedActivity();
    }

    /** Starts the activity that the given activity last started, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return open(intent, expected);
    }

    static <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Picks an entry of the home's options menu. */
    static void menu(AppCompatActivity home, int itemId) {
        shadowOf(home).clickMenuItem(itemId);
        waitFor(() -> true);
    }

    /** Every text shown under the view, depth first. */
    static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }
}
