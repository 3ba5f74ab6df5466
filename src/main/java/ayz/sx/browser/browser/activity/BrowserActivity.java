/*
 * Base screen for browsing. onCreate builds the WebView with JavaScript on, reports every finished
 * page to the subclass's updateHistory, and loads the launching intent's URL or a fixed default.
 * Subclasses decide the incognito flag, history, cookie policy and closing. Closing goes through
 * closeBrowser; IncognitoActivity passes it an action that calls performExitCleanUp and then
 * finishes.
 */
package ayz.sx.browser.browser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.browser.R;

import ayz.sx.browser.database.history.HistoryModel;
import ayz.sx.browser.preference.UserPreferences;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.functions.Function0;

public abstract class BrowserActivity extends AppCompatActivity {
    protected HistoryModel historyModel;
    /**
     * Schedulers.single() is one shared worker thread, so work scheduled here runs one task at a
     * time in submission order.
     */
    protected Scheduler databaseScheduler;
    private WebView webView;

    protected abstract boolean isIncognito();

    public abstract void updateHistory(String title, String url);

    public abstract void closeActivity();

    public abstract Completable updateCookiePreference();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_browser);
        this.webView = (WebView) findCachedViewById(R.id.webView);
        this.historyModel = new HistoryModel(this);
        this.databaseScheduler = Schedulers.single();
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                updateHistory(view.getTitle(), url);
            }
        });
        String url = getIntent().getDataString();
        this.webView.loadUrl(url != null ? url : "http://google.com/");
    }

    public View findCachedViewById(int id) {
        return findViewById(id);
    }

    /**
     * A null data string, as from an intent with no URI, leaves the current page loaded.
     */
    protected void handleNewIntent(Intent intent) {
        String url = intent.getDataString();
        if (url != null) {
            this.webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.webView.onResume();
        // subscribe() with no scheduler runs the cookie action synchronously on the main thread.
        updateCookiePreference().subscribe();
    }

    protected void handleOnPause() {
        this.webView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the subclass's closeActivity runs only when there is
        // nothing behind.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            closeActivity();
        }
    }

    public UserPreferences getUserPreferences() {
        // This builds a new wrapper on each call, so every read sees the value stored at that
        // moment.
        return new UserPreferences(this);
    }

    public void closeBrowser(Function0 closeAction) {
        // Loading is stopped and history cleared before the action runs, so the action acts on an
        // idle WebView with nothing to go back to.
        this.webView.stopLoading();
        this.webView.clearHistory();
        closeAction.invoke();
    }

    public void performExitCleanUp() {
        // Passing true also deletes the disk cache. Cookies and web storage are wiped only in
        // incognito, so a regular session keeps them.
        this.webView.clearCache(true);
        if (isIncognito()) {
            CookieManager.getInstance().removeAllCookies(null);
            WebStorage.getInstance().deleteAllData();
        }
    }

    /** Deletes all history, cookies, cache and web storage, then ends the process: it never returns. */
    protected void panicClean() {
        this.historyModel.deleteHistory();
        CookieManager.getInstance().removeAllCookies(null);
        this.webView.clearCache(true);
        WebStorage.getInstance().deleteAllData();
        System.exit(1);
    }
}
