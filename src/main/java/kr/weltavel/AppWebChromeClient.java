/*
 * Handles browser-chrome events for one WebView within a stack of windows. When a page opens a
 * popup, it builds a new WebView and client, pushes them onto the shared windowStack and shows
 * them in windowContainer; onCloseWindow pops the top entry. It also shows alert and confirm
 * dialogs, drives the shared progress bar and moves HTML5 fullscreen video into a container on the
 * window's decor view. It starts image chooser activities, and MainActivity hands their results
 * back through filePathCallback or uploadMessage. Popup clients receive the same list and
 * container references, so the last list entry is the window in front.
 */
package kr.weltavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppWebChromeClient extends WebChromeClient {

    Activity activity;
    private ProgressBar progressBar;
    private View progressDialogView;
    public View customView;
    private int originalOrientation;
    public CustomViewCallback customViewCallback;
    private final FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private FrameLayout fullscreenContainer;
    private ValueCallback<Uri> uploadMessage;
    private FrameLayout windowContainer;
    /**
     * The same list as MainActivity's chromeClientStack; there the main client is index 0 and each
     * popup's client is appended after it.
     */
    private ArrayList<AppWebChromeClient> windowStack;
    WebView webView;
    private String pageTitle;
    /**
     * A Boolean, not a boolean, so it is null until set; MainActivity checks for null before
     * unboxing it.
     */
    private Boolean popupOpened;
    private PageStateListener pageListener;
    /**
     * The pending callback for the current chooser; MainActivity answers it under
     * FILECHOOSER_RESULTCODE_LOLLIPOP and then sets it to null.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * The file: URI of the camera output file, used as the result when the camera returns no
     * intent data.
     */
    public String cameraPhotoPath;

    public AppWebChromeClient(Activity activity, ProgressBar progressBar, FrameLayout windowContainer, ArrayList<AppWebChromeClient> windowStack, PageStateListener pageListener) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.windowContainer = windowContainer;
        this.windowStack = windowStack;
        this.pageListener = pageListener;
    }

    @Override
    public void onCloseWindow(WebView window) {
        Log.d("onCloseWindow", "onCloseWindow");
        // Acts on the top entry of windowStack, not on the window argument: it removes that
        // entry's WebView from the container, marks it closed and drops it from the list.
        windowContainer.removeView(windowStack.get(windowStack.size() - 1).getWebView());
        windowStack.get(windowStack.size() - 1).setPopupOpened(false);
        windowStack.remove(windowStack.get(windowStack.size() - 1));

        // Once only the main client is left the container is hidden; with one popup open, the size
        // goes from 2 to 1 here.
        if (windowStack.size() == 1) {
            windowContainer.setVisibility(View.GONE);
        }

        super.onCloseWindow(window);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        Log.d("onCreateWindow", "onCreateWindow");
        webView = view;


        webView.removeAllViews();
        // The popup gets the same settings as the main WebView in MainActivity, including
        // multiple-window support, so it can open popups of its own.
        WebView popupWebView = new WebView(activity);
        popupWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        popupWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        popupWebView.getSettings().setJavaScriptEnabled(true);
        popupWebView.getSettings().setBuiltInZoomControls(true);
        popupWebView.getSettings().setSupportZoom(true);
        popupWebView.getSettings().setUseWideViewPort(true);
        popupWebView.getSettings().setLoadWithOverviewMode(true);
        popupWebView.getSettings().setSupportMultipleWindows(true);
        popupWebView.getSettings().setDomStorageEnabled(true);
        popupWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        popupWebView.addJavascriptInterface(new ContextHolder(activity), "android");

        popupWebView.setWebViewClient(new AppWebViewClient(activity, progressBar, pageListener));

        // The popup's client shares the progress bar, container, stack and listener, so its own
        // popups stack on top of it and close in reverse order.
        AppWebChromeClient chromeClient = new AppWebChromeClient(activity, progressBar, windowContainer, windowStack, pageListener);
        chromeClient.setPopupOpened(true);
        chromeClient.setWebView(popupWebView);

        popupWebView.setWebChromeClient(chromeClient);

        windowStack.add(chromeClient);

        popupWebView.setDownloadListener(new DownloadHandler(this));

        popupWebView.setOnLongClickListener(new LongClickHandler(chromeClient));

        // 새 창의 WebView를 WebViewTransport를 통해 넘겨준다.
        final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

        windowContainer.setVisibility(View.VISIBLE);
        windowContainer.addView(popupWebView);
        // Handing the new WebView back through the transport and sending resultMsg lets the engine
        // load the popup into it; returning true reports that a window was created.
        transport.setWebView(popupWebView);

        resultMsg.sendToTarget();

        popupOpened = true;

        return true;
    }


    @Override
    public void onHideCustomView() {
        Log.d("onHideCustomView", "onHideCustomView");
        // There is nothing to undo unless onShowCustomView stored a view.
        if (customView == null)
            return;

        // setFullscreen(false) runs while customView is still set, so its system UI flags are
        // reset before the field is cleared.
        setFullscreen(false);
        FrameLayout decor = (FrameLayout)activity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        // Restores the orientation saved in onShowCustomView.
        activity.setRequestedOrientation(originalOrientation);
        super.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // setCancelable(false) leaves OK as the way to close the dialog, so the JsResult is
        // resolved through AlertOkListener.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false).setPositiveButton(android.R.string.ok, new AlertOkListener(this, result)).create().show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // OK confirms and Cancel cancels the JsResult, so the page's confirm() returns true or
        // false; the dialog cannot be dismissed any other way.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, new ConfirmOkListener(this, result)).setNegativeButton(android.R.string.cancel, new ConfirmCancelListener(this, result)).setCancelable(false).create().show();
        return true;
    }

    public void onProgressChanged(WebView view, int progress)
    {
        try
        {
            progressBar.setProgress(progress);

            // Below 100 the bar is shown and at exactly 100 it is hidden; any value above 100
            // leaves its visibility unchanged.
            if(progress<100)
            {
                progressBar.setVisibility(View.VISIBLE);
            }else if(progress==100)
            {
                progressBar.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Log.i("ERROR", e.toString());
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the space needed; for example, a spaceNeeded of 1,000,000 bytes sets a
        // quota of 2,000,000.
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        setPageTitle(title);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        Log.d("onShowCustomView", "onShowCustomView");
        // The fullscreen path runs only from API 14 (ICE_CREAM_SANDWICH) on; on older versions
        // only the super calls run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // A second custom view that arrives while one is showing is refused at once through
            // its own callback.
            if (customView != null)
            {
                callback.onCustomViewHidden();
                return;
            }
            originalOrientation = activity.getRequestedOrientation();
            FrameLayout decor = (FrameLayout)activity.getWindow().getDecorView();
            // The video view is wrapped in a FullscreenFrameLayout and laid over the whole decor
            // view at match-parent size.
            fullscreenContainer = new FullscreenFrameLayout(this, activity);
            fullscreenContainer.addView(view, fullscreenLayoutParams);
            decor.addView(fullscreenContainer, fullscreenLayoutParams);
            customView = view;
            setFullscreen(true);
            customViewCallback = callback;
            activity.setRequestedOrientation(originalOrientation);
        }


        super.onShowCustomView(view, callback);
    }

    public boolean
    onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // Any chooser still waiting is answered with null before the new callback replaces it, so
        // the earlier request is not left open.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When a camera app exists, the capture intent is given an output file; if creating that
        // file fails, the intent is dropped and only the image picker is offered.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The file: prefix lets MainActivity pass this string straight to Uri.parse.
                cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
            } else {
                takePictureIntent = null;
            }
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        // EXTRA_INITIAL_INTENTS lists the camera alongside the image picker in one chooser; with
        // an empty array, only the picker appears.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        // The result arrives in MainActivity.onActivityResult under this code, which reads
        // filePathCallback from the top stack entry.
        activity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_LOLLIPOP);

        return true;
    }

    /**
     * Codes 1 and 2 tell MainActivity which callback to answer: filePathCallback for
     * onShowFileChooser, uploadMessage for openFileChooser.
     */
    final static int FILECHOOSER_RESULTCODE_LOLLIPOP = 1;

    /**
     * Stores uploadMsg, which MainActivity answers with the one picked Uri under
     * FILECHOOSER_RESULTCODE; unlike onShowFileChooser, it offers no camera option.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMessage = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        activity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    final static int FILECHOOSER_RESULTCODE = 2;

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    public void setPopupOpened(Boolean popupOpened) {
        this.popupOpened = popupOpened;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public Boolean getPopupOpened() {
        return popupOpened;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The loading view is inflated on the first request and reused after that.
        if (this.progressDialogView == null)
        {
            this.progressDialogView = LayoutInflater.from(this.activity).inflate(R.layout.custom_progress_dialog, null);
        }
        return this.progressDialogView;
    }
    private void setFullscreen(boolean enabled) {
        Window win = this.activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (enabled)
        {
            winParams.flags |= bits;
        }
        else
        {
            // Clearing the flag brings back the status bar; if a custom view is still set, its
            // system UI visibility is also reset.
            winParams.flags &= ~bits;
            if (customView != null) customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        win.setAttributes(winParams);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }
}
