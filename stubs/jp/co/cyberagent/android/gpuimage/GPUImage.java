// Stand-in for the GPUImage library (plain, no GPU renderer here): holds an image and a filter and hands the
// image back unfiltered.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

public class GPUImage {

    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setGLSurfaceView(GLSurfaceView view) {
    }

    /**
     * Same Bitmap back, not a filtered copy.
     */
    public Bitmap getBitmapWithFilterApplied() {
        return image;
    }
}
