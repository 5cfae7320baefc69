// Stand-in for jp.wasabeef.blurry.internal.BlurFactor (older blurry): the blur settings the app
// fills in for BlurTask; served blurry 4.0.0 has this class only package-private.
package jp.wasabeef.blurry.internal;

public class BlurFactor {

    public int width;
    public int height;
    public int radius;
    public int sampling;
}
