/*
 * Acts on the item tapped in the long-press menu that HitTestHandler builds. Item 0 opens the URL
 * with a VIEW intent. Item 1 copies it to the clipboard and confirms with a toast. Item 2 queues
 * the image for download into the public Pictures folder. Open and copy use primaryUrl and fall
 * back to fallbackUrl when it is null.
 */
package kr.weltavel;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.util.Date;

// Handler for the various menu items which can appear when the user long clicks a link or image
final class LinkMenuClickListener implements DialogInterface.OnClickListener {
    /**
     * The link URL, or null when the press was on a bare image; fallbackUrl then holds the image
     * URL.
     */
    final String primaryUrl;
    final Context context;
    final String fallbackUrl;

    LinkMenuClickListener(String pPrimaryUrl, String pFallbackUrl, Context pContext) {
        primaryUrl = pPrimaryUrl;
        fallbackUrl = pFallbackUrl;
        context = pContext;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: // Navigate to the URL
                if (primaryUrl == null) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(fallbackUrl));
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(primaryUrl));
                    context.startActivity(i);
                }
                break;
            case 1: // Copy the URL to the clipboard
                if (primaryUrl == null) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(fallbackUrl);
                    Toast.makeText(context, context.getResources().getString(R.string.str_clip), Toast.LENGTH_SHORT).show();
                } else {
                    // Copy the main URL
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(primaryUrl);
                    Toast.makeText(context, context.getResources().getString(R.string.str_clip), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2: // Download the image
                // The download always uses fallbackUrl, whatever primaryUrl holds; this item only
                // appears when an image URL was supplied.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fallbackUrl));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The name uses whole seconds since the epoch, so a getTime() of 123456789000 ms
                // gives Pictures/Weltavel/img_123456789.png; the extension is always .png whatever
                // the image's type.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "Weltavel/img_" + (int) (new Date().getTime() / 1000) + ".png");
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
                break;
        }
    }
}
