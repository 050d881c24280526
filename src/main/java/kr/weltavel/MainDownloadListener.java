/*
 * Hands web view download requests to the system DownloadManager, which saves them into the public
 * Downloads folder. The file name comes from the Content-Disposition header or, when that is null,
 * is guessed from the URL and MIME type. A toast reports that the request was queued, or that it
 * failed if any exception was thrown.
 */
package kr.weltavel;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

// Handler for download requests from the web view
class MainDownloadListener implements DownloadListener {

    final MainActivity activity;

    MainDownloadListener(MainActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

        try{
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimeType);
            // The web view's user agent is passed on, so the server sees the same client as the
            // page.
            request.addRequestHeader("User-Agent", userAgent);
            request.setDescription("Downloading file");
            // The prefixes and quotes are stripped from the header text: attachment;
            // filename="report.pdf" becomes "report.pdf" and then report.pdf; other header forms
            // keep their text apart from the quotes.
            if (contentDisposition == null) contentDisposition = URLUtil.guessFileName(url, null, mimeType);
            String fileName = contentDisposition.replace("inline; filename=", "");
            fileName = fileName.replace("attachment; filename=", "");
            fileName = fileName.replaceAll("\"","");
            request.setTitle(fileName);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.web_filedown), Toast.LENGTH_LONG).show();
        }catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.web_filedown_fail), Toast.LENGTH_LONG).show();
        }
    }
}
