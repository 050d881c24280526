/*
 * Turns a WebView download into a DownloadManager job. It derives a file name from the
 * Content-Disposition value or the URL, and queues the download into the public Downloads
 * directory with a completion notification. It shows a toast on success or failure, reaching the
 * activity through the chromeClient given at construction.
 */
package kr.weltavel;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

class DownloadHandler implements DownloadListener {

    final AppWebChromeClient chromeClient;

    DownloadHandler(AppWebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {

        try {
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(url));
            request.setMimeType(mimetype);
            request.addRequestHeader("User-Agent", userAgent);
            request.setDescription("Downloading file");
            if (contentDisposition == null) {
                // With no Content-Disposition, URLUtil.guessFileName builds a name from the URL
                // and MIME type, and the cleanup below then runs on that name.
                contentDisposition = URLUtil.guessFileName(url, null, mimetype);
            }
            // Stripping the header prefixes and then the quotes turns attachment;
            // filename="report.pdf" into report.pdf.
            contentDisposition = contentDisposition.replace("inline; filename=",
                    "");
            contentDisposition = contentDisposition.replace("attachment; filename=",
                    "");
            contentDisposition = contentDisposition.replaceAll("\"", "");
            contentDisposition = fileNameOf(contentDisposition);
            request.setTitle(contentDisposition);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    contentDisposition);
            DownloadManager dm = (DownloadManager) chromeClient.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
            Toast.makeText(
                    chromeClient.activity.getApplicationContext(),
                    chromeClient.activity.getResources().getString(
                            R.string.web_filedown), Toast.LENGTH_LONG)
                    .show();
        } catch (Exception e) {
            // Any exception while building or queuing the request ends in the failure toast
            // instead of propagating.
            Toast.makeText(
                    chromeClient.activity.getApplicationContext(),
                    chromeClient.activity.getResources().getString(
                            R.string.web_filedown_fail), Toast.LENGTH_LONG)
                    .show();
        }
    }

    private static String fileNameOf(String name) {
        // Keeps only the part after the last slash or backslash, so a/b\c.txt gives c.txt; when
        // there is neither, lastIndexOf returns -1 and the whole name is kept.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // A bare . or .. becomes _ or __, so the download name never names the current or parent
        // directory.
        if (base.equals(".") || base.equals("..")) {
            base = base.replace('.', '_');
        }
        return base;
    }
}
