package kr.weltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.webView;
        shadowWebView = shadowOf(webView);
    }

    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void mainScreenOpensTheSiteWithItsSettingsAndClients() {
        assertEquals("http://mobileapp.example", shadowWebView.getLastLoadedUrl());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.supportZoom());
        assertTrue(settings.supportMultipleWindows());
        assertTrue(settings.getUserAgentString().endsWith(";Agent"));
        assertTrue(shadowWebView.getJavascriptInterface("android") instanceof ContextHolder);
        assertTrue(shadowWebView.getWebViewClient() instanceof AppWebViewClient);
        assertTrue(shadowWebView.getWebChromeClient() instanceof AppWebChromeClient);
        assertTrue(shadowWebView.getDownloadListener() instanceof MainDownloadListener);
        assertTrue(shadowOf(webView).getOnLongClickListener() instanceof ImageLongClickHandler);
        ProgressBar progressBar = activity.findViewById(R.id.progressBar);
        assertEquals(R.drawable.custom_progress, shadowOf(progressBar.getProgressDrawable()).getCreatedFromResId());
    }

    @Test
    public void backKeyGoesBackThenAsksOnceMoreBeforeLeaving() {
        shadowWebView.setCanGoBack(true);
        pressBack();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowWebView.setCanGoBack(false);
        pressBack();
        assertEquals("'뒤로'버튼을 한번더 누르시면 종료됩니다", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowToast.reset();
        pressBack();
        assertEquals("'뒤로'버튼을 한번더 누르시면 종료됩니다", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        pressBack();
        assertTrue(activity.isFinishing());
    }
}
