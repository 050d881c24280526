/*
 * Runs MainActivity and checks, through the shadows of its WebView, activity, dialogs, toasts and
 * download manager, how the app drives the site. The tests cover settings and clients, the back
 * key, progress, link routing, JavaScript dialogs, popups, file choosing, downloads, long-press
 * menus and fullscreen video. Each test gets a freshly created activity from setUp and reaches the
 * clients through the WebView they were installed on. Popups opened through openPopup share the
 * child_view container and carry their own clients.
 */
package kr.weltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This is the page address passed with events; the activity itself loads the same host without
     * the trailing slash.
     */
    private static final String URL = "http://mobileapp.example/";
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the WebView is
        // configured and its first load issued before any test body runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.webView;
        shadowWebView = shadowOf(webView);
    }

    private AppWebChromeClient chrome() {
        // The cast holds only as long as MainActivity installs AppWebChromeClient, which the first
        // test checks.
        return (AppWebChromeClient) shadowWebView.getWebChromeClient();
    }

    private void idle() {
        // Runs the tasks already due on the main looper, such as posted handler and dialog
        // messages, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void installActivity(String packageName, IntentFilter filter) {
        // The class name is the package name plus ".Main"; only the filter matters to the intents
        // that resolve to it.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // The component is registered first, because the filter is attached to an activity the
        // package manager already knows.
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    private ShadowDownloadManager.ShadowRequest lastDownload() {
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        // Index count minus one picks the most recent request.
        return shadowOf(downloads.getRequest(downloads.getRequestCount() - 1));
    }

    private void assertDownloadedAs(String fileName) {
        ShadowDownloadManager.ShadowRequest request = lastDownload();
        assertEquals(fileName, request.getTitle());
        // Only the end of the path is checked, since the root of the public Downloads directory
        // depends on the environment.
        assertTrue(request.getDestination().getPath().endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/" + fileName));
        // Each successful download must also end with the success toast.
        assertEquals(activity.getString(R.string.web_filedown), ShadowToast.getTextOfLatestToast());
    }

    private WebView openPopup(WebView opener) {
        // The client needs a message to answer through; its obj is a transport bound to the
        // opener.
        Message resultMsg = new Handler(Looper.getMainLooper()).obtainMessage();
        resultMsg.obj = opener.new WebViewTransport();
        // The window is not a dialog and comes from a user gesture; the client must accept it by
        // returning true.
        assertTrue(shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true, resultMsg));
        // By now the transport holds the WebView the client created for the popup.
        return ((WebView.WebViewTransport) resultMsg.obj).getWebView();
    }

    /** Long-presses the view, then sends what requestFocusNodeHref would, and returns the menu shown. */
    private ShadowAlertDialog longPress(WebView view, int type, String extra, String href) {
        // The hit test result decides which menu entries appear: image, link, or both.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        view.performLongClick();
        // The handler is built for the pressed view, so the reply is handled for that view and not
        // the main one.
        Message msg = new HitTestHandler(view, activity).obtainMessage();
        msg.getData().putString("url", href);
        // The message is only queued here; idle() delivers it, and the menu appears after that.
        msg.sendToTarget();
        idle();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Every long-press menu carries the same title, so a wrong dialog fails here.
        assertEquals(activity.getString(R.string.web_work), menu.getTitle());
        return menu;
    }

    private void pressBack() {
        // Both down and up are sent, as a real key press does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void mainScreenOpensTheSiteWithItsSettingsAndClients() {
        // The loaded address has no trailing slash, unlike URL.
        assertEquals("http://mobileapp.example", shadowWebView.getLastLoadedUrl());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.supportZoom());
        assertTrue(settings.supportMultipleWindows());
        // Only the suffix is fixed; the text before it is not checked.
        assertTrue(settings.getUserAgentString().endsWith(";Agent"));
        // Page scripts reach the app through the name "android".
        assertTrue(shadowWebView.getJavascriptInterface("android") instanceof ContextHolder);
        assertTrue(shadowWebView.getWebViewClient() instanceof AppWebViewClient);
        assertTrue(shadowWebView.getWebChromeClient() instanceof AppWebChromeClient);
        assertTrue(shadowWebView.getDownloadListener() instanceof MainDownloadListener);
        assertTrue(shadowWebView.getOnLongClickListener() instanceof ImageLongClickHandler);
        ProgressBar progressBar = activity.findViewById(R.id.progressBar);
        // The progress drawable must come from custom_progress, the same resource the tab test
        // loads as a layered icon.
        assertEquals(R.drawable.custom_progress, shadowOf(progressBar.getProgressDrawable()).getCreatedFromResId());
    }

    @Test
    public void backKeyGoesBackThenAsksOnceMoreBeforeLeaving() {
        // With history available, the press is spent on going back and the activity stays open.
        shadowWebView.setCanGoBack(true);
        pressBack();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowWebView.setCanGoBack(false);
        // Without history, the first press only shows the exit hint.
        pressBack();
        assertEquals("'뒤로'버튼을 한번더 누르시면 종료됩니다", ShadowToast.getTextOfLatestToast());
        // 2100 ms on the clock lets the first press lapse, so the window for a second press is
        // shorter than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Clearing the toasts proves the next hint is a new toast, not the earlier one still
        // recorded.
        ShadowToast.reset();
        pressBack();
        assertEquals("'뒤로'버튼을 한번더 누르시면 종료됩니다", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A second press right after the hint finishes the activity.
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyHidesAVideoFirstThenWorksInThePopup() {
        boolean[] videoHidden = {false};
        // A video that is showing takes the back key before any history does.
        chrome().onShowCustomView(new View(activity), () -> videoHidden[0] = true);
        shadowWebView.setCanGoBack(true);
        pressBack();
        assertTrue(videoHidden[0]);
        // Hiding the video used up the press, so the main view did not go back.
        assertEquals(0, shadowWebView.getGoBackInvocations());

        ShadowWebView popup = shadowOf(openPopup(webView));
        popup.setCanGoBack(true);
        // While a popup is open, back acts on the popup rather than on the main view.
        pressBack();
        assertEquals(1, popup.getGoBackInvocations());
        popup.setCanGoBack(false);
        pressBack();
        // A popup with no history is closed by running window.close() in it, and the main view is
        // left alone.
        assertEquals("javascript:window.close();", popup.getLastEvaluatedJavascript());
        assertEquals(0, shadowWebView.getGoBackInvocations());
    }

    @Test
    public void pageLoadShowsTheProgressBarUntilItIsDone() {
        ProgressBar progressBar = activity.findViewById(R.id.progressBar);
        WebViewClient client = shadowWebView.getWebViewClient();
        client.onPageStarted(webView, URL, null);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        chrome().onProgressChanged(webView, 40);
        assertEquals(40, progressBar.getProgress());
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // Reaching 100 hides the bar even without onPageFinished.
        chrome().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());

        client.onPageStarted(webView, URL, null);
        // A finished page hides the bar as well, so either signal ends it.
        client.onPageFinished(webView, URL);
        assertEquals(View.GONE, progressBar.getVisibility());
    }

    @Test
    public void pageStatesReachTheListenerButAFinishedMarketPageOpensTheMarket() {
        List<String> states = new ArrayList<>();
        // The client is built with a recording listener and null as its middle argument, so page
        // states can be checked in order.
        AppWebViewClient client = new AppWebViewClient(activity, null, (finished, url) -> states.add(finished + " " + url));
        client.onPageStarted(webView, URL, null);
        client.onPageFinished(webView, URL);
        // A finished market URL does not reach the listener; it is handed to another app instead.
        client.onPageFinished(webView, "market://details?id=com.example.reader");
        assertEquals(List.of("false " + URL, "true " + URL), states);
        assertEquals("market://details?id=com.example.reader", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void webLinksStayWhileOtherSchemesGoToOtherApps() {
        WebViewClient client = shadowWebView.getWebViewClient();
        // Returning false leaves web loads to the WebView, and no activity starts.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://mobileapp.example/page"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Other schemes are claimed by returning true and sent out as ACTION_VIEW, with the URL as
        // the data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0212345678"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());

        // A malformed intent URI is not claimed and starts nothing, so the WebView keeps it.
        assertFalse(client.shouldOverrideUrlLoading(webView, "intent:#Intent;bogus;end"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void intentLinkOpensItsAppOrElseItsMarketPage() {
        String link = "intent://scan/#Intent;scheme=reader;package=com.example.reader;end";
        WebViewClient client = shadowWebView.getWebViewClient();
        // No app handles the package yet, so the link falls back to that package's market page.
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        assertEquals("market://details?id=com.example.reader", shadowOf(activity).getNextStartedActivity().getDataString());

        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Installing a launcher activity for the package makes the same link open the app instead.
        installActivity("com.example.reader", launcher);
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.reader", app.getPackage());
        assertEquals("reader://scan/", app.getDataString());

        // From here on, starting an intent that no activity handles throws; a link without a
        // package must still be claimed without that error escaping.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://scan/#Intent;scheme=reader;end"));
    }

    @Test
    public void alertShowsItsMessageAndConfirmsOnOk() {
        List<Boolean> answers = new ArrayList<>();
        // Returning true means the app shows the dialog itself; the JsResult's receiver records
        // what the page is told.
        assertTrue(chrome().onJsAlert(webView, URL, "Saved", new JsResult(r -> answers.add(r.getResult()))));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dialog buttons deliver their clicks through a message, so the answer arrives only after
        // idle().
        idle();
        assertEquals(List.of(true), answers);
    }

    @Test
    public void confirmOkConfirmsAndCancelCancels() {
        List<Boolean> answers = new ArrayList<>();
        chrome().onJsConfirm(webView, URL, "Delete?", new JsResult(r -> answers.add(r.getResult())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(true), answers);

        JsResult cancelled = new JsResult(r -> answers.add(r.getResult()));
        chrome().onJsConfirm(webView, URL, "Delete?", cancelled);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // For Cancel, the outcome is read from the result's shadow.
        assertTrue(shadowOf(cancelled).wasCancelled());
    }

    @Test
    public void windowOpenShowsAPopupThatWindowCloseTakesAway() {
        WebView popup = openPopup(webView);
        FrameLayout childView = activity.findViewById(R.id.child_view);
        // The popup container becomes visible once a popup is added to it.
        assertEquals(View.VISIBLE, childView.getVisibility());
        assertSame(popup, childView.getChildAt(0));
        assertTrue(popup.getSettings().getJavaScriptEnabled());
        assertTrue(popup.getSettings().supportMultipleWindows());
        ShadowWebView shadowPopup = shadowOf(popup);
        assertTrue(shadowPopup.getJavascriptInterface("android") instanceof ContextHolder);
        assertTrue(shadowPopup.getWebViewClient() instanceof AppWebViewClient);
        // Popups use DownloadHandler and LongClickHandler rather than the main view's
        // MainDownloadListener and ImageLongClickHandler.
        assertTrue(shadowPopup.getDownloadListener() instanceof DownloadHandler);
        assertTrue(shadowPopup.getOnLongClickListener() instanceof LongClickHandler);

        WebView nested = openPopup(popup);
        // Nested popups stack in the same container, in the order they were opened.
        assertSame(nested, childView.getChildAt(1));
        shadowOf(nested).getWebChromeClient().onCloseWindow(nested);
        shadowPopup.getWebChromeClient().onCloseWindow(popup);
        // Closing the last popup empties the container and hides it again.
        assertEquals(0, childView.getChildCount());
        assertEquals(View.GONE, childView.getVisibility());
    }

    @Test
    public void fileChooserHandsThePickedImageToThePageOrNullWhenCancelled() {
        List<Uri[]> picked = new ArrayList<>();
        // Returning true means the app now owns the callback and must answer it.
        assertTrue(chrome().onShowFileChooser(webView, picked::add, null));
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppWebChromeClient.FILECHOOSER_RESULTCODE_LOLLIPOP, chooser.requestCode);
        assertEquals("image/*", chooser.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        Uri image = Uri.parse("content://media/external/images/1");
        // A picked content URI comes back as a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked.get(0)[0]);

        chrome().onShowFileChooser(webView, picked::add, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // Cancelling still answers, with null, so the page's chooser is not left waiting.
        assertNull(picked.get(1));
    }

    @Test
    public void fileChooserOffersTheCameraAndHandsOnThePhotoTaken() {
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // A camera activity must exist for the chooser to offer one.
        installActivity("com.example.camera", capture);
        // The Pictures directory is created so the photo file has somewhere to go.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();

        List<Uri[]> picked = new ArrayList<>();
        chrome().onShowFileChooser(webView, picked::add, null);
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The camera intent is the first of the chooser's extra choices.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns no data, so the app answers with the EXTRA_OUTPUT file it chose.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath(), picked.get(0)[0].getPath());
    }

    @Test
    public void olderWebViewsGetTheirSingleUriUpload() {
        List<Uri> uploads = new ArrayList<>();
        // The older callback takes a single Uri rather than an array.
        chrome().openFileChooser(uploads::add, "image/*", "");
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // A separate request code keeps these results apart from those of the array-based chooser.
        assertEquals(AppWebChromeClient.FILECHOOSER_RESULTCODE, chooser.requestCode);
        Uri image = Uri.parse("content://media/external/images/2");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(List.of(image), uploads);
    }

    @Test
    public void downloadFromThePageIsNamedFromContentDisposition() {
        // The name is taken from the filename parameter of the Content-Disposition header, even
        // when the header says inline.
        shadowWebView.getDownloadListener().onDownloadStart(URL + "files/7", "UA", "inline; filename=\"report.pdf\"", "application/pdf", 100);
        assertDownloadedAs("report.pdf");
    }

    @Test
    public void downloadFromAPopupKeepsOnlyTheFileName() {
        DownloadListener downloads = shadowOf(openPopup(webView)).getDownloadListener();
        // Path parts in the suggested name are dropped, leaving report.pdf.
        downloads.onDownloadStart(URL + "files/8", "UA", "inline; filename=\"../../report.pdf\"", "application/pdf", 100);
        assertDownloadedAs("report.pdf");
        downloads.onDownloadStart(URL + "files/9", "UA", "attachment; filename=\"minutes.pdf\"", "application/pdf", 100);
        assertDownloadedAs("minutes.pdf");
        // Without a header, the name comes from the last segment of the URL.
        downloads.onDownloadStart(URL + "files/plan.pdf", "UA", null, "application/pdf", 100);
        assertDownloadedAs("plan.pdf");
        // A data URL is not downloaded; only the failure toast appears.
        downloads.onDownloadStart("data:application/pdf;base64,JVBERi0=", "UA", null, "application/pdf", 100);
        assertEquals(activity.getString(R.string.web_filedown_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOnAnImageLinkOpensCopiesOrSavesIt() {
        String link = URL + "news/1";
        String image = URL + "img/1.png";
        // An image inside a link gets a menu of three items.
        ShadowAlertDialog menu = longPress(webView, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, image, link);
        assertEquals(3, menu.getItems().length);

        menu.clickOnItem(0);
        // Item 0 opens the link, not the image.
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        menu.clickOnItem(1);
        // Item 1 copies the link to the clipboard and confirms with a toast.
        assertEquals(link, activity.getSystemService(ClipboardManager.class).getText().toString());
        assertEquals(activity.getString(R.string.str_clip), ShadowToast.getTextOfLatestToast());
        menu.clickOnItem(2);
        ShadowDownloadManager.ShadowRequest request = lastDownload();
        assertEquals(image, request.getUri().toString());
        // Item 2 saves the image rather than the link, into a folder under Pictures, with a name
        // starting with img_.
        assertTrue(request.getDestination().getPath().contains("/" + Environment.DIRECTORY_PICTURES + "/Weltavel/img_"));
    }

    @Test
    public void longPressOnAnImageOrALinkOffersWhatFitsIt() {
        String image = URL + "img/2.png";
        ShadowAlertDialog menu = longPress(webView, WebView.HitTestResult.IMAGE_TYPE, image, null);
        // An image on its own also gets three items, and opening it shows the image itself.
        assertEquals(3, menu.getItems().length);
        menu.clickOnItem(0);
        assertEquals(image, shadowOf(activity).getNextStartedActivity().getDataString());

        String link = URL + "news/2";
        menu = longPress(openPopup(webView), WebView.HitTestResult.SRC_ANCHOR_TYPE, null, link);
        // A plain link in a popup gets only two items, and item 1 copies it.
        assertEquals(2, menu.getItems().length);
        menu.clickOnItem(1);
        assertEquals(link, activity.getSystemService(ClipboardManager.class).getText().toString());
    }

    @Test
    public void fullscreenVideoCoversTheWindowUntilHidden() {
        View video = new View(activity);
        boolean[] hidden = {false};
        chrome().onShowCustomView(video, () -> hidden[0] = true);
        // The video is placed inside a holder that sits on the decor view, above all of the app's
        // content.
        FrameLayout holder = (FrameLayout) video.getParent();
        assertTrue(holder instanceof FullscreenFrameLayout);
        assertSame(activity.getWindow().getDecorView(), holder.getParent());
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Showing the video sets FLAG_FULLSCREEN on the window.
        assertEquals(fullscreen, activity.getWindow().getAttributes().flags & fullscreen);

        chrome().onHideCustomView();
        // Hiding removes the holder, clears the flag and calls the page's callback.
        assertNull(holder.getParent());
        assertEquals(0, activity.getWindow().getAttributes().flags & fullscreen);
        assertTrue(hidden[0]);
        assertTrue(chrome().getVideoLoadingProgressView() instanceof ProgressBar);
    }
}
