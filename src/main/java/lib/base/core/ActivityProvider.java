/*
 * Single-method contract for objects that can supply an Activity.
 */
package lib.base.core;

import android.app.Activity;

public interface ActivityProvider {

    Activity getActivity();
}
