/*
 * Robolectric tests of Main2Activity, reached the way a user reaches it. open types a code on
 * AccessCode, submits it, and starts the intent that screen produced, so the code extra arrives as
 * it does in the app. The tests then drive the WebView through its shadow and its clients. They
 * check the start page, the connectivity status, back handling, fullscreen video, link loading,
 * cleanup on destroy, and the landscape flags.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    /** Types the code on the launcher screen and starts the activity it opens. */
    private static ActivityController<Main2Activity> open(String code) {
        AccessCode access = Robolectric.buildActivity(AccessCode.class).setup().get();
        access.codeInput.setText(code);
        access.findViewById(R.id.submit).performClick();
        // setup runs create, start and resume, so the start page has already been requested when
        // this returns.
        return Robolectric.buildActivity(Main2Activity.class, shadowOf(access).getNextStartedActivity()).setup();
    }

    private static String startPage(String code) {
        // The last URL handed to the shadow WebView is the start page, since nothing else has
        // loaded yet.
        return shadowOf(open(code).get().webView).getLastLoadedUrl();
    }

    private static void connectivity(Main2Activity activity, boolean noConnectivity) {
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("noConnectivity", noConnectivity));
        // Idling the main looper delivers the broadcast to the activity's receiver before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean pressBack(Main2Activity activity) {
        // Returns whether the activity consumed the back key-down event.
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void codePicksStartPage() {
        assertEquals("https://tiktok.com", startPage("1111"));
        assertEquals("https://home.example/", startPage("7777"));
        // A code with no start page of its own falls back to the default URL.
        assertEquals("http://google.com/", startPage("4321"));
        Main2Activity activity = open("2230").get();
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView.getSettings().getBuiltInZoomControls());
        assertNotNull(activity.getSupportActionBar());
    }

    @Test
    public void connectivityShowsAndHidesStatus() {
        Main2Activity activity = open("0000").get();
        connectivity(activity, true);
        assertEquals(View.VISIBLE, activity.statusView.getVisibility());
        connectivity(activity, false);
        assertEquals(View.GONE, activity.statusView.getVisibility());
        assertNotNull(shadowOf(activity.webView).getWebChromeClient());
        assertTrue(activity.webView.getSettings().getSaveFormData());
    }

    @Test
    public void backKeyGoesBackInWebView() {
        Main2Activity activity = open("0000").get();
        // The shadow WebView starts with no page behind it; marking one lets back navigate instead
        // of closing.
        shadowOf(activity.webView).setCanGoBack(true);
        assertTrue(pressBack(activity));
        // Exactly one goBack call is expected per key press.
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
    }

    @Test
    public void fullscreenVideoShownOnceAndHiddenByBack() {
        Main2Activity activity = open("0000").get();
        connectivity(activity, false);
        WebChromeClient client = shadowOf(activity.webView).getWebChromeClient();
        FrameLayout container = activity.findViewById(R.id.customViewContainer);
        // Each slot counts how often one custom view's hide callback ran.
        int[] hidden = new int[2];
        View video = new View(activity);
        client.onShowCustomView(video, () -> hidden[0]++);
        assertSame(video, container.getChildAt(0));
        assertEquals(View.GONE, activity.webView.getVisibility());

        // A second fullscreen request while one is showing is refused: its callback runs at once
        // and the container keeps one child.
        client.onShowCustomView(new View(activity), () -> hidden[1]++);
        assertEquals(1, hidden[1]);
        assertEquals(1, container.getChildCount());

        // Back first leaves fullscreen: the first callback runs once, the container empties, and
        // the WebView shows again.
        assertTrue(pressBack(activity));
        assertEquals(1, hidden[0]);
        assertEquals(0, container.getChildCount());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertTrue(client.getVideoLoadingProgressView() instanceof ProgressBar);
    }

    @Test
    public void pageLinksLoadOnceAndFallbacksOnlyOverWeb() {
        WebView webView = open("0000").get().webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning true means the client loaded the URL itself instead of letting the WebView do
        // it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());

        String link = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;S.browser_fallback_url=";
        assertTrue(client.shouldOverrideUrlLoading(webView, link + "https%3A%2F%2Fexample.com%2Fscan;end"));
        assertEquals("https://example.com/scan", shadowOf(webView).getLastLoadedUrl());
        // A file: fallback is not loaded, so the last URL stays the previous web page, yet the
        // link is still consumed.
        assertTrue(client.shouldOverrideUrlLoading(webView, link + "file%3A%2F%2F%2Fsdcard%2Fscan.html;end"));
        assertEquals("https://example.com/scan", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void destroyReleasesReceiverTimerAndScheduler() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Counts the receivers registered before opening, so the count after destroy must return
        // to this baseline.
        int receivers = application.getRegisteredReceivers().size();
        ActivityController<Main2Activity> controller = open("0000");
        controller.pause().stop().destroy();
        assertEquals(receivers, application.getRegisteredReceivers().size());
        assertTrue(controller.get().scheduler.isShutdown());
        // After three minutes of queued work have run, Duration.ZERO means no main-looper task is
        // left, so nothing keeps rescheduling itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void landscapeSetsImmersiveFlags() {
        ActivityController<Main2Activity> controller = open("0000");
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The landscape configuration change must leave exactly this system UI visibility value on
        // the decor view.
        assertEquals(3846, controller.get().getWindow().getDecorView().getSystemUiVisibility());
    }
}
