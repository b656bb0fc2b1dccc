/*
 * Single callback that takes an orientation value as an int.
 */
package cn.jiguang.verifysdk.login2;

public interface OrientationListener {
    void onOrientationChanged(int orientation);
}
