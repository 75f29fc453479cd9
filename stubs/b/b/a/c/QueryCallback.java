// Stand-in for the track SDK glue's query callback.
package b.b.a.c;

import com.amap.api.track.k.b.i_2;

public interface QueryCallback {
    void onResult(i_2 response);
}
