package kr.weltavel;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

// Holder that AppWebChromeClient puts on the decor view for a fullscreen video
class FullscreenFrameLayout extends FrameLayout {

    final AppWebChromeClient chromeClient;

    /**
     * The black background shows wherever the video view does not cover the holder.
     */
    FullscreenFrameLayout(AppWebChromeClient chromeClient, Context context) {
        super(context);
        this.chromeClient = chromeClient;
        setBackgroundColor(Color.BLACK);
    }
}
