/*
 * Callback with the same signature as Activity.onActivityResult, so activity results can be
 * delivered to objects other than an activity.
 */
package lib.base.listener;

import android.content.Intent;

public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
