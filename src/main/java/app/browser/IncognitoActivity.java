/*
 * Incognito variant of BrowserActivity: it records no history and applies the saved cookie setting
 * on each resume. On close it runs the shared exit cleanup and then finishes; because isIncognito
 * returns true, that cleanup also wipes cookies and web storage.
 */
package app.browser;

import android.webkit.CookieManager;

import ayz.sx.browser.browser.activity.BrowserActivity;

import io.reactivex.Completable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class IncognitoActivity extends BrowserActivity {

    @Override
    protected boolean isIncognito() {
        return true;
    }

    /**
     * With no body here, finished pages never reach the history database.
     */
    @Override
    public void updateHistory(String title, String url) {
    }

    @Override
    public Completable updateCookiePreference() {
        // This is lazy: the cookie setting is read and applied only when onResume subscribes.
        return Completable.fromAction(() -> CookieManager.getInstance().setAcceptCookie(getUserPreferences().getCookiesEnabled()));
    }

    @Override
    public void closeActivity() {
        closeBrowser(new ExitAction());
    }

    final class ExitAction extends Lambda implements Function0 {
        ExitAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            IncognitoActivity.this.performExitCleanUp();
            IncognitoActivity.this.finish();
            return Unit.INSTANCE;
        }
    }
}
