/*
 * Runs the browser in normal, non-incognito mode on top of BrowserActivity. It records visited
 * pages, applies the cookie preference when asked, opens incognito on a key shortcut, and sends
 * the task to the back on close instead of finishing. A panic trigger intent runs panicClean
 * instead of the normal new-intent handling.
 */
package app.browser;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;

import ayz.sx.browser.browser.activity.BrowserActivity;
import ayz.sx.browser.preference.UserPreferences;
import ayz.sx.browser.utils.UrlUtils;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.internal.operators.completable.CompletableFromAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class MainActivity extends BrowserActivity {
    /**
     * Created on first use by findCachedViewById.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected boolean isIncognito() {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Ctrl+Shift+P opens an incognito window
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.isCtrlPressed() && event.getKeyCode() == KeyEvent.KEYCODE_P && event.isShiftPressed()) {
            Intent intent = new Intent(this, IncognitoActivity.class);
            // REORDER_TO_FRONT brings an existing incognito activity forward instead of stacking a
            // new one; the data is cleared so no URL is passed.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setData(null);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up_in, R.anim.fade_out_scale);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void updateHistory(String title, String urlString) {
        // Special URLs are never recorded. The write runs on databaseScheduler, and its result and
        // errors are not observed here.
        if (!UrlUtils.isSpecialUrl(urlString)) {
            this.historyModel.visitHistoryEntry(urlString, title).subscribeOn(this.databaseScheduler).subscribe();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void closeActivity() {
        // FinishTaskAction does the exit clean-up and moves the task to the back, so the activity
        // is not finished.
        closeBrowser(new FinishTaskAction());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A panic trigger runs panicClean and never reaches handleNewIntent.
        if ("info.guardianproject.panic.action.TRIGGER".equals(intent.getAction())) {
            this.panicClean();
            throw null;
        }

        // Other intents go to handleNewIntent before the superclass sees them.
        this.handleNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // handleOnPause runs after the superclass pause.
        this.handleOnPause();
    }

    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Static accessor that the cookie action uses to read the user preferences.
     */
    public static final UserPreferences getCookieSettings(MainActivity activity) {
        return activity.getUserPreferences();
    }

    @Override
    public Completable updateCookiePreference() {
        // The cookie flag is read when the Completable is subscribed, not when it is built, and is
        // applied to the process-wide CookieManager.
        Action action = new Action() {
            @Override
            public final void run() {
                CookieManager.getInstance().setAcceptCookie(MainActivity.getCookieSettings(MainActivity.this).getCookiesEnabled());
            }
        };
        return new CompletableFromAction(action);
    }

    public static final void finishAndExit(MainActivity activity) {
        activity.performExitCleanUp();
    }

    /**
     * Zero-argument Kotlin function passed to closeBrowser; invoke returns Unit because Function0
     * requires a return value.
     */
    final class FinishTaskAction extends Lambda implements Function0 {
        FinishTaskAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            MainActivity.finishAndExit(MainActivity.this);
            MainActivity.this.moveTaskToBack(true);
            return Unit.INSTANCE;
        }
    }

}
