// Stand-in for Banner 1.x's ImageLoader: loads one page's image into its ImageView.
package com.youth.banner.h;

import android.content.Context;
import android.widget.ImageView;

public abstract class a_2 {
    public abstract void l(Context context, Object path, ImageView imageView);
}
