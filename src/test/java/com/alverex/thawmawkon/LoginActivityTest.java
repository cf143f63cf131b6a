/*
 * Checks LoginActivity end to end with Robolectric. A known password stores a fixed name under
 * "username" in "spname" and opens MainActivity, while a wrong or empty one shows a toast and
 * stores nothing. An already stored name skips the form, and each contact image starts its own
 * view, chooser or send intent. Started activities are read from the activity's shadow rather than
 * launched.
 */
package com.alverex.thawmawkon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Builds a fresh LoginActivity, types the password and presses the login button.
     */
    private Activity login(String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.editTextTextPassword)).setText(password);
        activity.findViewById(R.id.button).performClick();
        return activity;
    }

    private String storedName() {
        // "" means no name has been stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("spname", Activity.MODE_PRIVATE).getString("username", "");
    }

    @Test
    public void rightPasswordStoresCommitteeNameAndOpensMain() {
        Activity activity = login("water2");
        // The password maps to a fixed name that is stored exactly as expected here.
        assertEquals("ကော်မတီဝင်-၂", storedName());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOrEmptyPasswordShowsToastAndStays() {
        // A wrong and an empty password fail the same way, and the name stays empty after both.
        for (String password : new String[] {"water5", ""}) {
            Activity activity = login(password);
            assertEquals("မှားယွင်းနေပါသည်", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        assertEquals("", storedName());
    }

    @Test
    public void storedNameSkipsLoginAndBackLeaves() {
        // Any non-empty stored name, here "x", makes setup start MainActivity without a password.
        RuntimeEnvironment.getApplication().getSharedPreferences("spname", Activity.MODE_PRIVATE).edit().putString("username", "x").commit();
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back from the login screen finishes it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contactImagesStartTheirIntents() {
        Activity activity = login("water3");
        // Takes the MainActivity intent started by the login, so the next read returns the
        // telegram intent.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.telegram).performClick();
        Intent telegram = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("org.telegram.messenger", telegram.getPackage());

        activity.findViewById(R.id.theikdi_logo).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://maker-site.example", site.getDataString());
        // No component means the intent is implicit and is resolved by whatever handles its data.
        assertNull(site.getComponent());

        activity.findViewById(R.id.gmail).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("ရေမီတာ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void telegramNotInstalledShowsToast() {
        // With activity checking on, startActivity throws when no activity resolves the intent,
        // which drives the telegram tap into its not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.telegram).performClick();
        assertEquals("Telegram app is not installed", ShadowToast.getTextOfLatestToast());
    }
}
