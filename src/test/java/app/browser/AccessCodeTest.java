/*
 * Robolectric tests of the code screen. Each test types into codeInput, clicks submit, and checks
 * either the error text or the intent that was started. JUnit builds a new instance per test, so
 * each test gets a freshly set up activity.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessCodeTest {
    private final AccessCode activity = Robolectric.buildActivity(AccessCode.class).setup().get();

    @Test
    public void blankCodeSetsErrorAndOpensNothing() {
        // Two spaces count as blank, so whitespace-only input is rejected like empty input.
        activity.codeInput.setText("  ");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("Enter Something", activity.codeInput.getError().toString());
        // getNextStartedActivity returns null when no activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void codeOpensViewerWithIt() {
        activity.codeInput.setText("0000");
        activity.findViewById(R.id.submit).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), opened.getComponent().getClassName());
        // The typed code travels as the string extra named code.
        assertEquals("0000", opened.getStringExtra("code"));
    }
}
