/*
 * Reads user settings from the app-private SharedPreferences file named settings.
 */
package ayz.sx.browser.preference;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPreferences {
    private final SharedPreferences preferences;

    public UserPreferences(Context context) {
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean getCookiesEnabled() {
        // A missing key counts as cookies enabled.
        return this.preferences.getBoolean("cookies", true);
    }
}
