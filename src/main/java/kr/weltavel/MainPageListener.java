package kr.weltavel;

// Page state change listener instance that doesn't do anything
class MainPageListener implements PageStateListener {
    final MainActivity activity;

    MainPageListener(MainActivity pActivity) {
        super();
        activity = pActivity;
    }

    /**
     * Ignores page start and finish events; AppWebViewClient needs a non-null listener.
     */
    @Override
    public void onPageState(boolean isFinished, String url) {
    }
}
