// Stand-in for SmartRefreshLayout's MaterialHeader: a plain round marker shown while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;

public class MaterialHeader extends View {

    public MaterialHeader(Context context) {
        super(context);
        // A still circle in this stub, while SmartRefreshLayout's MaterialHeader spins a progress
        // arc.
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(0xFF2196F3);
        setBackground(circle);
    }
}
