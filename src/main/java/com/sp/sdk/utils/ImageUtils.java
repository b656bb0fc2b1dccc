/*
 * Loads a remote image into an ImageView through a disk cache. loadImage checks for a cache file
 * named from XMD5.getMD5 of the URL, and on a miss it downloads the image with OkHttp, decodes it,
 * stores it and binds it. Binding always goes through bindView, which hops to the UI thread.
 * makeRoundCorner separately masks a bitmap to a centered circle.
 */
package com.sp.sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.widget.ImageView;

import okhttp3.Call;
import okhttp3.Callback;
import com.sp.sdk.http.OkHttp;
import okhttp3.Response;
import com.sp.sdk.logic.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Evaluated once when the class loads and placed on external storage, so every cache read and
     * write uses this one directory.
     */
    private static final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/spsdk_box_cache";

    public void loadImage(final Activity mContext, final ImageView mIvHeadBox, final String imgUrl) {
        Bitmap bitmap=getBitmapFromLocal(imgUrl);
        if (bitmap!=null){
            bindView(bitmap,mContext,mIvHeadBox);
        }else {
            OkHttp.getInstance(mContext).get(imgUrl, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(Constant.TAG,"sp:头像加载异常"+e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response){
                    if (response.isSuccessful()){
                        try {
                            byte[] bytes = response.body().bytes();
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            setBitmapToLocal(imgUrl,bitmap);
                            bindView(bitmap,mContext,mIvHeadBox);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    }

    private void bindView(final Bitmap bitmap, final Activity mContext,final ImageView mIvHeadBox) {
        // A null or finishing activity skips binding, so a response that arrives after the screen
        // closes does nothing.
        if (mContext == null || mContext.isFinishing())
            return;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIvHeadBox.setImageDrawable(new CircleImageDrawable(bitmap));
            }
        });
    }

    /**
     * Crops the longer side to a centered square and rounds it with a radius of half the side,
     * giving a circle; for a 200x100 bitmap the square runs from left 50 to right 150 with radius
     * 50. The white rounded shape is drawn first, and SRC_IN then keeps bitmap pixels only where
     * that shape is opaque, leaving the rest of the same-size output transparent.
     */
    protected Bitmap makeRoundCorner(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = 0, top = 0, right = width, bottom = height;
        float roundPx = height / 2;
        if (width > height) {
            left = (width - height) / 2;
            top = 0;
            right = left + height;
            bottom = height;
        } else if (height > width) {
            left = 0;
            top = (height - width) / 2;
            right = width;
            bottom = top + width;
            roundPx = width / 2;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(left, top, right, bottom);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawColor(0x00000000);
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static Bitmap getBitmapFromLocal(final String url) {
        try {
            // Returns null when no cache file exists, because the FileNotFoundException is caught.
            String fileName = XMD5.getMD5(url) + ".jpg";
            File cacheDir = new File(CACHE_PATH, fileName);
            return BitmapFactory.decodeStream(new FileInputStream(cacheDir));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setBitmapToLocal(final String url, final Bitmap bitmap) {
        try {
            String fileName = XMD5.getMD5(url) + ".jpg";
            File cacheDir = new File(CACHE_PATH, fileName);
            File cacheParent = cacheDir.getParentFile();
            if (!cacheParent.exists()) {
                cacheParent.mkdirs();
            }
            // Saved as JPEG at quality 100 whatever the source format was; failures are printed
            // and the image is simply not cached.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(cacheDir));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
