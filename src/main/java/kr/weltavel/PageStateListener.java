/*
 * Callback that reports a page load starting (false) or finishing (true), with its URL.
 */
package kr.weltavel;

import java.io.Serializable;

public interface PageStateListener extends Serializable {
    void onPageState(boolean isFinished, String url);
}
