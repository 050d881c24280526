/*
 * Hosts the main WebView and coordinates it with popup windows. onCreate configures and loads the
 * main view, creates the first AppWebChromeClient and puts it at index 0 of chromeClientStack; the
 * clients then grow and shrink that list as popups open and close. File chooser results and the
 * back key both go to the last entry of the list, the window in front. The back key first closes
 * fullscreen video, then goes back in or closes the top popup, then goes back in the main view,
 * and finally needs a second press after a warning toast to exit.
 */
package kr.weltavel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    WebView webView;
    /**
     * Set by the first back press at the start of history; a second press while it is true exits.
     */
    boolean exitPending;
    private ProgressBar progressBar;
    private Handler handler;
    private PageStateListener pageListener;
    private AppWebChromeClient chromeClient;
    private FrameLayout childViewContainer;
    /**
     * Shared with every AppWebChromeClient; the last entry is the window in front.
     */
    private ArrayList<AppWebChromeClient> chromeClientStack;
    private ValueCallback<String> closeWindowCallback = new JsValueCallback(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.web_view);
        childViewContainer = findViewById(R.id.child_view);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress));
        handler = new Handler(messageCallback);



        // From Lollipop on, CookieManager.flush() writes cookies to storage; older versions use
        // CookieSyncManager, which must be created before getInstance() is called.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP){
            CookieManager.getInstance().flush();
        }else{
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
        }
        pageListener = new MainPageListener(this);
        /**
         * 1. 웹뷰 셋팅하기
         * 		WebView.getSettings() 에서 자바스크립트나, 쿠키, 폼데이터, 캐시 등 웹뷰의 속성을 변경할 수 있습니다.
         *
         *		1-1) 자바스크립트 활성화
         */
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptEnabled(true);
        // 뷰 포트 설정하기
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Must exist before the chrome client is built, because the client keeps this list
        // reference.
        chromeClientStack = new ArrayList<AppWebChromeClient>();

        // User Agent 뒤에 ";Agent" 를 붙여 확장
        StringBuffer sb = new StringBuffer(webView.getSettings().getUserAgentString()).append(";Agent");
        webView.getSettings().setUserAgentString(sb.toString());
        // Exposes a ContextHolder to page scripts as window.android; each popup gets its own in
        // AppWebChromeClient.onCreateWindow.
        webView.addJavascriptInterface(new ContextHolder(this), "android");

        /**
         *    2. 웹뷰 이벤트 핸들링 하기 ( WebViewClient 설정 )
         */
        webView.setWebViewClient(new AppWebViewClient(this, progressBar, pageListener));
        /**
         * 2-2) 크롬 웹 클라이언트 설정( 필수 )
         */

        chromeClient = new AppWebChromeClient(this, progressBar, childViewContainer, chromeClientStack, pageListener);
        webView.setWebChromeClient(chromeClient);

        webView.setDownloadListener(new MainDownloadListener(this));

        // Adding the main client first makes it index 0, so get(size() - 1) finds an entry even
        // when no popup is open.
        chromeClientStack.add(chromeClient);


        // image long click gesture
        webView.setOnLongClickListener(new ImageLongClickHandler(this));


        CookieSyncManager.createInstance(this);

        // 웹뷰 URL 설정
        webView.loadUrl("http://mobileapp.example");
    }

    @Override
    public void onDestroy() {
        // Drops any pending what=0 message queued by the back-key logic, so it is not delivered
        // after destruction.
        handler.removeMessages(0);
        try {
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == AppWebChromeClient.FILECHOOSER_RESULTCODE){
            // If the top client has no waiting callback, there is nothing to answer.
            if (chromeClientStack.get(chromeClientStack.size() - 1).getUploadMessage() == null) {
                return;
            }
            // A cancelled pick or a missing intent answers with null, which the page sees as no
            // file chosen.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null: intent.getData();
            chromeClientStack.get(chromeClientStack.size() - 1).getUploadMessage().onReceiveValue(result);
            // Clearing the callback after one delivery keeps a later result from reaching a
            // request already answered.
            chromeClientStack.get(chromeClientStack.size() - 1).setUploadMessage(null);
        }else if(requestCode == AppWebChromeClient.FILECHOOSER_RESULTCODE_LOLLIPOP){
            if (chromeClientStack.get(chromeClientStack.size() - 1).filePathCallback == null) return;
            // results stays null for a cancelled chooser or empty data; a camera result without an
            // intent uses cameraPhotoPath, and a picked file uses its data string.
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    if (chromeClientStack.get(chromeClientStack.size() - 1).cameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(chromeClientStack.get(chromeClientStack.size() - 1).cameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // The callback is answered whether results is null or not, and then cleared so the
            // next chooser starts fresh.
            chromeClientStack.get(chromeClientStack.size() - 1).filePathCallback.onReceiveValue(results);
            chromeClientStack.get(chromeClientStack.size() - 1).filePathCallback = null;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:{
                // Close the fullscreen custom view first if it is showing
                if (chromeClientStack.get(chromeClientStack.size() - 1).customView != null && chromeClientStack.get(chromeClientStack.size() - 1).customView.isShown())
                {
                    chromeClientStack.get(chromeClientStack.size() - 1).onHideCustomView();
                }
                else if (chromeClientStack.size() != 1 && chromeClientStack.get(chromeClientStack.size() - 1).getPopupOpened() != null && chromeClientStack.get(chromeClientStack.size() - 1).getPopupOpened())
                {
                    // A popup first goes back in its own history; at its start it is marked closed
                    // and told to run window.close(), and closeWindowCallback receives the
                    // script's result.
                    if (chromeClientStack.get(chromeClientStack.size() - 1).getWebView() != null) {
                        if (chromeClientStack.get(chromeClientStack.size() - 1).getWebView().canGoBack()) {
                            chromeClientStack.get(chromeClientStack.size() - 1).getWebView().goBack();
                        } else {
                            chromeClientStack.get(chromeClientStack.size() - 1).setPopupOpened(false);
                            WebViewUtils.runScript(chromeClientStack.get(chromeClientStack.size() - 1).getWebView(), "javascript:window.close();", closeWindowCallback);
                        }
                    }
                }
                else if(webView.canGoBack())
                {
                    webView.goBack();
                }
                else if(!exitPending) {
                    // Replaces any earlier pending message with a new what=0 message, delivered
                    // after 2000 ms to the handler built on messageCallback.
                    Message msg = handler.obtainMessage(0);
                    handler.removeMessages(0);
                    handler.sendMessageDelayed(msg, 2000);
                    Toast.makeText(this, "'뒤로'버튼을 한번더 누르시면 종료됩니다", Toast.LENGTH_SHORT).show();
                    exitPending = true;
                }else{
                    // 종료하기
                    return super.onKeyDown(keyCode, event);
                }
                // Each handled branch ends here without calling super, so the default back
                // handling runs only in the exit branch above.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView along with the activity and stops cookie syncing until onResume
        // starts it again.
        webView.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    /**
     * This field initializer runs before onCreate, so messageCallback is already set when onCreate
     * passes it to the Handler.
     */
    private Handler.Callback messageCallback = new LoadingResetCallback(this);

}
