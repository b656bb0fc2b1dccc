/*
 * Click hook that receives the tapped CustomView.
 */
package cn.jiguang.verifysdk.config;

public interface CustomViewListener {
    void onCustomViewClicked(CustomView customView);
}
