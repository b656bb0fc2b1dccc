/*
 * Opens the camera on a SurfaceView, decodes preview frames as QR codes and, after the server
 * checks the code and the user accepts the authorise dialog, finishes. The camera exists only
 * between surfaceCreated and surfaceDestroyed. Frames come one at a time through the one-shot
 * preview callback: a frame with no readable code re-arms it for the next frame, and a decoded
 * frame does not, so scanning stops after the first hit.
 */
package com.sp.sdk.view.scan;

import android.app.Activity;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.QrCodeLoginCallback;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;

/**
 * 扫码授权登录: 扫描另一台设备登录界面的二维码(qrcode_uid), 确认后授权其以本账号登录
 */
public class CustomActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Non-null only from a successful surfaceCreated until surfaceDestroyed releases it.
     */
    private Camera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(XResourceUtil.getLayoutId(this, "sp_activity_scan"));
        SurfaceView preview = (SurfaceView) findViewById(XResourceUtil.getId(this, "sp_scan_preview"));
        preview.getHolder().addCallback(this);
        findViewById(XResourceUtil.getId(this, "sp_scan_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            // The 90-degree rotation affects only the on-screen preview; the frame bytes passed to
            // onPreviewFrame keep the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // One-shot mode delivers a single frame, so at most one decode runs at a time.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toastShort(this, "无法打开相机");
            // Any error while opening or starting the camera closes the screen.
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // Clears the callback before the release so that no frame reaches a released camera.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 解码一帧预览(NV21); 未识别到二维码则等待下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text;
        try {
            // The whole frame is the crop and is not mirrored; PlanarYUVLuminanceSource reads only
            // the brightness plane at the start of the NV21 data.
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
        } catch (Exception e) {
            // Thrown when no code is found, so the next frame is requested.
            camera.setOneShotPreviewCallback(this);
            return;
        }
        // 二维码内容为 qrcode_uid, 或带 qrcode_uid 参数的链接
        final String qrcodeUid = text.contains("qrcode_uid=") ? Uri.parse(text).getQueryParameter("qrcode_uid") : text;
        MasterAPI.getInstance().mMainModel.verifyQrcode(this, qrcodeUid, new QrCodeLoginCallback() {
            @Override
            public void onResult(String resultStr) {
                MasterAPI.getInstance().mMainModel.showAuthorizeDialog(CustomActivity.this, qrcodeUid,
                        new QrCodeLoginCallback() {
                            @Override
                            public void onResult(String resultStr) {
                                ToastUtils.toastShort(CustomActivity.this, "授权登录成功");
                                // The screen closes only after the authorisation succeeds.
                                finish();
                            }
                        });
            }
        }, false);
    }
}
