/*
 * Fragment base with no-op hooks for key events, new intents and activity attachment. The key
 * hooks return false, meaning the event was not consumed, so a host that forwards events can fall
 * back to its own handling.
 */
package lib.base.core;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

/**
 * 可接收宿主 Activity 按键与新 Intent 的 Fragment
 */
public class CoreFragment extends Fragment {
    public void attachActivity(Activity activity) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }
}
