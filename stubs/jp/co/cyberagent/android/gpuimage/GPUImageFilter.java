// Stand-in for the GPUImage library (plain, no GPU renderer here): a filter that changes nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }
}
