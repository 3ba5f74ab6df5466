/*
 * Shows a WebView whose start page is chosen from the "code" extra sent by CodeSubmitListener,
 * with banner and interstitial ads and an offline status line. onCreate must run before onStart,
 * because it resolves url, finds webView and builds chromeClient, and onStart then applies
 * settings and loads url. A connectivity broadcast toggles statusView and, when online, calls
 * configureWebView, the only place chromeClient is installed. CustomViewChromeClient swaps the
 * WebView for customViewContainer while a full-screen view is shown, and the back key undoes that
 * first. UrlWebViewClient keeps web links in the WebView and hands other schemes to apps.
 */
package app.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ayz.sx.ApplovinAdsFactory;

import io.paperdb.Paper;

import java.net.URISyntaxException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Main2Activity extends AppCompatActivity {
    /**
     * Made visible while the connectivity broadcast reports no connection, and hidden otherwise.
     */
    TextView statusView;
    String accessCode;
    /**
     * Last noConnectivity value from the connectivity broadcast; it stays false until a broadcast
     * arrives.
     */
    private boolean offline;
    private CustomViewChromeClient chromeClient;
    private FrameLayout customViewContainer;
    /**
     * Non-null exactly while a view is shown in customViewContainer; onKeyDown and
     * onShowCustomView both branch on it.
     */
    private View customView;
    /**
     * Saved so onHideCustomView can tell the WebView that the shown view has been dismissed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Tick period in milliseconds for countDownTimer; it is read only when the timer is built in
     * onCreate.
     */
    int tickInterval = 4000;
    WebView webView;
    String url;
    /**
     * Built in the constructor with this activity, so it already exists when onCreate loads the
     * interstitial and banner.
     */
    final ApplovinAdsFactory adsFactory;
    Toolbar toolbar;
    CountDownTimer countDownTimer;
    BroadcastReceiver connectivityReceiver;
    /**
     * Created in onCreate and shut down in onDestroy.
     */
    ScheduledExecutorService scheduler;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a shown custom view, then steps back through WebView history, and only
        // then lets the activity handle it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (customView != null) {
                chromeClient.onHideCustomView();
                return true;
            } else {
                // Each step back through history also shows an interstitial.
                if ((customView == null) && this.webView.canGoBack()) {
                    this.webView.goBack();
                    adsFactory.showInterstitial();
                    return true;
                }
            }
        }
        // Other keys, and back with no history left, reach the default handling, so back then
        // leaves the activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, after onCreate has set webView and url, so returning to the
        // activity reloads the start page rather than the page last shown.
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // Replaces any client set earlier; the chrome client is not set here.
        this.webView.setWebViewClient(new UrlWebViewClient());
        this.webView.loadUrl(this.url);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main2);
        // The banner is placed in the bannerad layout, which must exist in activity_main2.
        adsFactory.loadInterstitial();
        final LinearLayout bannerAdView = findViewById(R.id.bannerad);
        adsFactory.loadBanner(bannerAdView);
        // Counts down 120000 ms and restarts on finish, so an interstitial is requested about
        // every two minutes; onTick is empty, so tickInterval only sets how often it is called.
        countDownTimer = new CountDownTimer(120000L, this.tickInterval) {
            public void onFinish() {
                try {
                    // Restarting before loading keeps the cycle running even if loading the
                    // interstitial throws.
                    this.start();
                    adsFactory.loadInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onTick(long millisUntilFinished) {
            }
        };
        countDownTimer.start();
        Paper.init(this);

        toolbar = this.findViewById(R.id.top);
        this.statusView = this.findViewById(R.id.status);
        this.setSupportActionBar(this.toolbar);
        // Registered on the application context, so onDestroy must unregister it from that same
        // context.
        this.getApplicationContext().registerReceiver(connectivityReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the noConnectivity extra counts as online.
                offline = intent.getBooleanExtra("noConnectivity", false);
                if (offline) {
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.GONE);
                    // onReceive runs on the main thread after onCreate returns, so webView is
                    // already set here.
                    Main2Activity.this.configureWebView();
                    Main2Activity.this.configureWebView();
                }
            }
        }, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        // The access code picks the start page
        this.accessCode = this.getIntent().getStringExtra("code");
        // Every path through the switch below assigns url again.
        this.url = "https://home.example/";
        switch (accessCode) {
            case "1111":
                this.url = "https://tiktok.com";
                break;
            case "0000": {
                this.url = "https://youtube.com";
                break;
            }
            case "6666": {
                this.url = "https://whatsapp.com";
                break;
            }
            case "2222": {
                this.url = "https://yahoo.com";
                break;
            }
            case "2223": {
                this.url = "https://twitter.com";
                break;
            }
            case "2224": {
                this.url = "https://instagram.com";
                break;
            }
            case "2226": {
                this.url = "https://netflix.com";
                break;
            }
            case "2227": {
                this.url = "https://linkedin.com";
                break;
            }
            case "2229": {
                this.url = "https://twitch.tv";
                break;
            }
            case "2230": {
                this.url = "https://duckduckgo.com";
                break;
            }
            // "7777" has no break, so it continues into the "7070" case, which sets the same page
            // and breaks before default.
            case "7777":
                    this.url= "https://home.example/";
                case "7070":{
                    this.url= "https://home.example/";
                    break;
                }
                    // Any code not listed above, for example "1234", ends here.
                    default:{
                        this.url="http://google.com/";
                    }
        }
        // Both views must be found before onStart, which uses webView.
        this.webView = this.findViewById(R.id.webView);

        this.customViewContainer = this.findViewById(R.id.customViewContainer);
        // A single instance is kept so onKeyDown can call its onHideCustomView directly.
        this.chromeClient = new CustomViewChromeClient();

        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        // Runs immediately and then every 180 seconds; each run only posts a no-op to the UI
        // thread.
        this.scheduler.scheduleAtFixedRate(new ScheduledUiTask(this), 0, 180, TimeUnit.SECONDS);

    }

    @Override
    protected void onDestroy() {
        // Stops the timer, scheduler and receiver started in onCreate, so none of them outlives
        // the activity.
        countDownTimer.cancel();
        scheduler.shutdownNow();
        getApplicationContext().unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    /**
     * Called from the connectivity receiver each time a connection is reported. Unlike onStart, it
     * installs chromeClient and enables saving form data, and it loads no page.
     */
    public void configureWebView() {
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        this.webView.setWebViewClient(new UrlWebViewClient());
        webSettings.setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setSaveFormData(true);
    }

    public Main2Activity() {
        super();
        new Handler();
        adsFactory = new ApplovinAdsFactory(this);
    }

    /**
     * Full-screen handling for the WebView, with state kept in the activity's customView,
     * customViewCallback and customViewContainer.
     */
    class CustomViewChromeClient extends WebChromeClient {
        /**
         * Inflated on the first request and reused on later calls.
         */
        private View loadingView;

        public CustomViewChromeClient() {
        }

        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            // Only one custom view is shown at a time: a second request is declined at once
            // through its own callback, and the first stays in place.
            if (Main2Activity.this.customView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            // The WebView is hidden and the container shown before the view is added; the callback
            // is kept for onHideCustomView.
            Main2Activity.this.customView = view;
            Main2Activity.this.webView.setVisibility(View.GONE);
            Main2Activity.this.customViewContainer.setVisibility(View.VISIBLE);
            Main2Activity.this.customViewContainer.addView(view);
            Main2Activity.this.customViewCallback = customViewCallback;
        }

        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback customViewCallback) {
            // The orientation hint is ignored and handled like the two-argument form.
            this.onShowCustomView(view, customViewCallback);
        }

        public View getVideoLoadingProgressView() {
            if (this.loadingView == null) {
                this.loadingView = LayoutInflater.from(Main2Activity.this)
                        .inflate(R.layout.video_progress, null);
            }
            return this.loadingView;
        }

        public void onHideCustomView() {
            super.onHideCustomView();
            // When nothing is shown, a repeated call does nothing beyond the superclass call.
            if (Main2Activity.this.customView == null) {
                return;
            }

            // Restores the WebView, removes the view from the container and notifies the saved
            // callback. customView is cleared last, so back goes to history again.
            Main2Activity.this.webView.setVisibility(View.VISIBLE);
            Main2Activity.this.customViewContainer.setVisibility(View.GONE);
            Main2Activity.this.customView.setVisibility(View.GONE);
            Main2Activity.this.customViewContainer.removeView(Main2Activity.this.customView);
            Main2Activity.this.customViewCallback.onCustomViewHidden();
            Main2Activity.this.customView = null;
        }

    }

    /**
     * Decides where each link the WebView is asked to open should go.
     */
    public class UrlWebViewClient extends WebViewClient {
        public UrlWebViewClient() {
            super();
        }

        /**
         * Always returns true, so the WebView never loads a link on its own. Web URLs are loaded
         * explicitly with loadUrl, and anything not starting with "http" goes to the intent
         * handling.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Main2Activity.this.webView.setVisibility(View.VISIBLE);
            if (!url.startsWith("http")) {
                // Non-web links go to a matching app, the fallback URL or the store page
                Uri uri = Uri.parse(url);
                // First try: a VIEW intent for the raw URL, such as a mailto: or tel: link,
                // started when some app can handle it.
                Intent intent = new Intent("android.intent.action.VIEW").setData(uri);
                PackageManager packageManager = getPackageManager();
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("intent:")) {
                    try {
                        // Parses an intent: URL into an Intent. Adding BROWSABLE and clearing
                        // component and selector limits it to activities that accept browsable
                        // links.
                        Intent appIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        appIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        appIntent.setComponent(null);
                        appIntent.setSelector(null);
                        if (appIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(appIntent);
                            return true;
                        }
                        // If no app matches, a browser_fallback_url extra that is an http or https
                        // URL is loaded in the WebView instead.
                        String fallbackUrl = appIntent.getStringExtra("browser_fallback_url");
                        if (fallbackUrl != null && URLUtil.isNetworkUrl(fallbackUrl)) {
                            webView.loadUrl(fallbackUrl);
                            return true;
                        }
                        // The last resort is the store page for the intent's package. If nothing
                        // handles that either, or the URI fails to parse, the link is dropped and
                        // the current page stays.
                        Intent storeIntent = new Intent("android.intent.action.VIEW").setData(Uri.parse("market://details?id=" + appIntent.getPackage()));
                        if (storeIntent.resolveActivity(packageManager) != null) {
                            startActivity(storeIntent);
                        }
                    } catch (URISyntaxException ignored) {
                    }
                }
                // Non-web links always count as handled, even when nothing was started.
                return true;
            }

            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }
    }

    /**
     * In landscape the status and navigation bars are hidden in immersive mode. In portrait only
     * the layout flags stay, so the bars return while content is still laid out behind them.
     */
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().getDecorView().setSystemUiVisibility(layoutFlags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            this.getWindow().getDecorView().setSystemUiVisibility(layoutFlags);
        }
    }
}
