/*
 * Robolectric tests of MainActivity and IncognitoActivity launched by VIEW intents. They check
 * which URL loads, that finished pages land in history.db, and that the saved cookie setting is
 * applied on resume. They also cover the Ctrl+Shift+P incognito path with its cleanup, the panic
 * intent, and closing on back. Database work runs on the test thread, and results are read
 * straight from SQLite.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import ayz.sx.browser.database.history.HistoryModel;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void runDatabaseWorkInPlace() {
        // Every Schedulers.single() use becomes trampoline, so database work subscribed there runs
        // at once on the test thread and history() sees its rows without waiting.
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Restores the default schedulers so the override does not leak into other tests.
        RxJavaPlugins.reset();
    }

    private static ActivityController<MainActivity> browse(String url) {
        // setup runs create, start and resume, so BrowserActivity has already loaded the intent's
        // URL.
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
    }

    private static ShadowWebView webView(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    /** Tells the browser, as the WebView would, that the page loaded last has finished. */
    private static void finishPage(Activity activity) {
        WebView view = activity.findViewById(R.id.webView);
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
    }

    private static String history() {
        Context context = RuntimeEnvironment.getApplication();
        // A second HistoryModel on the application context opens the same history.db file the
        // activity writes to.
        try (Cursor cursor = new HistoryModel(context).getReadableDatabase().rawQuery("SELECT url, title FROM history", null)) {
            StringBuilder rows = new StringBuilder();
            while (cursor.moveToNext()) {
                // Each row is written as url, space, title, semicolon. No rows gives an empty
                // string, which the tests use to check for empty history.
                rows.append(cursor.getString(0)).append(' ').append(cursor.getString(1)).append(';');
            }
            return rows.toString();
        }
    }

    @Test
    public void opensViewIntentUrlThenNewIntentUrl() {
        ActivityController<MainActivity> controller = browse("https://example.com/");
        assertEquals("https://example.com/", webView(controller.get()).getLastLoadedUrl());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")));
        // A later VIEW intent replaces the page, which is the route handleNewIntent takes.
        assertEquals("https://example.org/", webView(controller.get()).getLastLoadedUrl());
    }

    @Test
    public void finishedPagesAreRecordedOncePerUrl() {
        ActivityController<MainActivity> controller = browse("https://example.com/a");
        finishPage(controller.get());
        // With no real page loaded, the stored title equals the URL.
        assertEquals("https://example.com/a https://example.com/a;", history());

        // Calling updateHistory again for the same URL overwrites the title in place.
        controller.get().updateHistory("Page A", "https://example.com/a");
        // Finishing about:blank must add no row, so only the retitled page remains.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank")));
        finishPage(controller.get());
        assertEquals("https://example.com/a Page A;", history());
    }

    @Test
    public void savedCookieSettingIsAppliedOnResume() {
        ActivityController<MainActivity> controller = browse("https://example.com/");
        assertTrue(CookieManager.getInstance().acceptCookie());
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putBoolean("cookies", false).commit();
        // Pausing and resuming runs onResume again, which subscribes to updateCookiePreference and
        // applies the new value.
        controller.pause().resume();
        assertFalse(CookieManager.getInstance().acceptCookie());
        assertTrue(webView(controller.get()).wasOnPauseCalled());
        assertTrue(webView(controller.get()).wasOnResumeCalled());
    }

    @Test
    public void ctrlShiftPOpensIncognitoWhichRecordsNothing() {
        MainActivity activity = browse("https://example.com/").get();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P, 0,
                KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON)));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(IncognitoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(R.anim.slide_up_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out_scale, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        IncognitoActivity incognito = Robolectric.buildActivity(IncognitoActivity.class, opened).setup().get();
        finishPage(incognito);
        // IncognitoActivity.updateHistory has no body, so a finished page adds no row.
        assertEquals("", history());

        CookieManager.getInstance().setCookie("https://example.com/", "seen=1");
        // Nothing is behind the page, so back calls closeActivity. closeBrowser stops loading and
        // clears history, then ExitAction clears the cache, removes cookies because isIncognito is
        // true, and finishes.
        incognito.onBackPressed();
        assertTrue(incognito.isFinishing());
        assertTrue(webView(incognito).wasClearCacheCalled());
        assertNull(CookieManager.getInstance().getCookie("https://example.com/"));
    }

    @Test
    public void panicDeletesEverythingAndExits() {
        ActivityController<MainActivity> controller = browse("https://example.com/");
        finishPage(controller.get());
        CookieManager.getInstance().setCookie("https://example.com/", "seen=1");
        // This security manager lets every permission through but turns System.exit into a
        // SecurityException whose message carries the status. That way the exit in panicClean can
        // be observed without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The test expects this action to reach panicClean, which exits with status 1.
            controller.newIntent(new Intent("info.guardianproject.panic.action.TRIGGER"));
            fail("the process should have ended");
        } catch (SecurityException exited) {
            assertEquals("exit 1", exited.getMessage());
        } finally {
            // Removed in finally so later tests can exit normally.
            System.setSecurityManager(null);
        }
        // panicClean deletes before it exits, so history, cookies and cache are already gone when
        // the exception arrives.
        assertEquals("", history());
        assertNull(CookieManager.getInstance().getCookie("https://example.com/"));
        assertTrue(webView(controller.get()).wasClearCacheCalled());
    }

    @Test
    public void backWithNoPageBehindClosesBrowser() {
        MainActivity activity = browse("https://example.com/").get();
        activity.onBackPressed();
        // The shadow WebView has nothing to go back to, so back closes the browser. MainActivity's
        // close is expected to clear history and cache and move the task to the back.
        assertTrue(webView(activity).wasClearHistoryCalled());
        assertTrue(webView(activity).wasClearCacheCalled());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
