/*
 * Tests the login screen as reached from the launcher. It checks the form's fields and button, the
 * home each role is sent to along with the profile kept in preferences, the refusal of a wrong
 * password and of an inactive account, and the field errors raised straight after the click.
 */
package com.pritelin.hswcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.pritelin.hswcrm.util.HSWCRMAppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPortal();
    }

    @Test
    public void launcherOpensLoginForm() {
        LoginActivity login = AppTestSupport.launch().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.userNameEditText).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.passwordEditText).getVisibility());
        assertEquals("Login", ((TextView) login.findViewById(R.id.loginButton)).getText().toString());
    }

    @Test
    public void rolesOpenTheirHomeAndStoreTheProfile() {
        // The admin account leads to CreatedTaskActivity and stores the role CrmAdmin, and the
        // employee account leads to TaskListActivity. The second login overwrites the first
        // profile, so the user id read next is the employee's.
        assertEquals(CreatedTaskActivity.class.getName(), AppTestSupport.login("asha", "admin@123").getComponent().getClassName());
        assertEquals("CrmAdmin", HSWCRMAppPrefs.getInstance().getRollName());
        assertEquals(TaskListActivity.class.getName(), AppTestSupport.login("ravi", "ravi@123").getComponent().getClassName());
        assertEquals("2", HSWCRMAppPrefs.getInstance().getUserId());
        assertTrue(HSWCRMAppPrefs.getInstance().getIsLogin());
    }

    @Test
    public void wrongPasswordAndInactiveUserAreRefused() {
        // Both cases end with the same toast, and the activity must stay open and start nothing.
        for (String[] user : new String[][]{{"ravi", "wrong"}, {"old", "old@123"}}) {
            LoginActivity login = AppTestSupport.launch().get();
            ((TextView) login.findViewById(R.id.userNameEditText)).setText(user[0]);
            ((TextView) login.findViewById(R.id.passwordEditText)).setText(user[1]);
            login.findViewById(R.id.loginButton).performClick();
            // The toast appears only after the portal answers, so the wait is on its text.
            AppTestSupport.waitFor(() -> "Invalid UserName or Password!".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(login.isFinishing());
            assertNull(shadowOf(login).getNextStartedActivity());
            // Reset so that the next iteration's wait can't succeed on this toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyCall() {
        LoginActivity login = AppTestSupport.launch().get();
        login.findViewById(R.id.loginButton).performClick();
        // Checked straight after the click with no looper wait, so the empty user name is caught
        // synchronously and shown as the field's error.
        assertEquals(login.getString(R.string.user_email_error_message), ((TextView) login.findViewById(R.id.userNameEditText)).getError());
        ((TextView) login.findViewById(R.id.userNameEditText)).setText("ravi");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(login.getString(R.string.user_password_error_message), ((TextView) login.findViewById(R.id.passwordEditText)).getError());
    }
}
