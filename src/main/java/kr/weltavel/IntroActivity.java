package kr.weltavel;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

// Launcher screen: hands over to MainActivity after a short delay
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IntroLaunchTask runs on this activity's main thread 1500 ms after creation.
        new Handler().postDelayed(new IntroLaunchTask(this), 1500);
    }
}
