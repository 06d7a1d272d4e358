// Stand-in for the Baidu navigation SDK's MapGLSurfaceView (not served): the navigation map is not
// rendered; this is a plain view.
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.view.View;

public class MapGLSurfaceView extends View {

    public MapGLSurfaceView(Context context) {
        super(context);
    }
}
