// Stand-in for the GPUImage library (plain, no GPU renderer here): one of the app's filters, here a no-op.
package jp.co.cyberagent.android.gpuimage;

public class lr_2 extends GPUImageFilter {}
