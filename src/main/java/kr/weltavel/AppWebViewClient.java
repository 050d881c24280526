package kr.weltavel;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.net.URISyntaxException;

//웹뷰 관련 확장
public class AppWebViewClient extends WebViewClient {

    private PageStateListener pageListener;
    private Context context;
    private ProgressBar progressBar;

    /**
     * The listener is called without a null check, so it must not be null; the progress bar may be
     * null.
     */
    public AppWebViewClient(Context context, ProgressBar progressBar,PageStateListener pageListener){
        this.context = context;
        this.progressBar = progressBar;
        this.pageListener = pageListener;
    }

    /**
     * Adds the browsable category and clears the component and selector, so a URI from a page
     * cannot name a specific component and only activities that accept browsable intents can
     * match.
     */
    private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }
        return intent;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void flushCookies() {
        CookieManager.getInstance().flush();
    }

    //네비게이션 이동후 끝났을 때 콜백
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        Log.v("URL", "onPageFinished : " + url);

        if(url.startsWith("market://")){
            try {
                Intent intent = parseBrowsableIntent(url);
                context.startActivity(intent);
            } catch (Exception ex) { }
        }else {
            // Writes cookies to storage: flush on API 21 and later, the older sync manager below
            // that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                flushCookies();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            pageListener.onPageState(true, url);

            if(progressBar != null){
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    //네비게이션 이동 시작할때 콜백
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        Log.v("URL", "onPageStarted : " + url);
        pageListener.onPageState(false, url);

        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    //URL 이동 가로채기: intent:// 및 웹이 아닌 스킴은 외부 앱(또는 마켓)으로 연결
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Log.v("URL", "shouldOverrideUrlLoading : " + url);

        if (url.startsWith("intent://")) {
            try {
                Intent intent = parseBrowsableIntent(url);
                PackageManager packMan = context.getPackageManager();
                // When the package has no launch intent, for instance because it isn't installed,
                // its store details page is opened instead.
                Intent launchIntent = packMan.getLaunchIntentForPackage(intent.getPackage());
                if (launchIntent == null) {
                    launchIntent = new Intent(Intent.ACTION_VIEW);
                    launchIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                    context.startActivity(launchIntent);
                } else {
                    context.startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) { }
                return true;
            }
        }else if(url.startsWith("http://") || url.startsWith("https://")){
            //웹 페이지는 웹뷰가 직접 로딩
        }else{
            // Other schemes such as mailto: become a VIEW intent on that URI; if parsing or
            // starting it fails, returning false lets the WebView try the load.
            try {
                Intent intent = parseBrowsableIntent(url);
                context.startActivity(intent);
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        return false;
    }

}
