/*
 * Checks the main screen's navigation: the container starts with the meter list, each of five
 * buttons swaps in its own fragment, and the news and settings buttons start separate activities.
 */
package com.alverex.thawmawkon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsMeterListFirstAndEachButtonReachesItsScreen() {
        // the dashboard asks a closed port on this machine, never the code's own server
        MeterTest.prefs("setting").edit().putString("api", "http://127.0.0.1:9/").commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MeterFragment);
        // The two arrays pair by index, and the loop ends on the meter button, so the last swap
        // returns to the first screen.
        int[] buttons = {R.id.btn_engin, R.id.btn_income, R.id.btn_expense, R.id.btn_online, R.id.btn_meter};
        Class<?>[] fragments = {EnginFragment.class, IncomeFragment.class, ExpenseFragment.class, OnlineFragment.class, MeterFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Clicks only queue fragment transactions, and running them here makes the container
            // hold the new fragment before it is checked.
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }
        main.findViewById(R.id.btn_news).performClick();
        // These two buttons start activities instead of swapping fragments, so the next started
        // intent is checked.
        assertEquals(NewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
