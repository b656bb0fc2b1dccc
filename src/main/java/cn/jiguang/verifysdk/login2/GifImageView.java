/*
 * Plays an animated GIF as the background of a layout. setGifImage decodes the image into a Movie
 * and allocates an offscreen bitmap of the same size. Each onDraw then renders the frame for the
 * current time into that bitmap, sets it as the background and invalidates the view, so drawing
 * repeats for as long as the view is drawn.
 */
package cn.jiguang.verifysdk.login2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.widget.RelativeLayout;

public class GifImageView extends RelativeLayout {

    private Movie movie;
    private Bitmap bitmap;
    private Canvas canvas;
    private boolean drawEnabled=true;
    private long startTime=0;

    public GifImageView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; enabling drawing lets the animation run.
        setWillNotDraw(false);
    }

    private void createFrameBitmap(){
        // RGB_565 has no alpha channel, so GIF transparency is lost in the frame bitmap.
        bitmap= Bitmap.createBitmap(movie.width(),movie.height(), Bitmap.Config.RGB_565);
        canvas=new Canvas(bitmap);
    }

    private void  drawMovieFrame(Canvas canvas){
        if(movie!=null){
            this.canvas.save();
            long l=SystemClock.uptimeMillis();
            if (startTime==0)
                startTime=l;
            int duration=movie.duration();
            // The frame time loops over the duration: with a 1200 ms GIF and 3000 ms since the
            // first draw, pos is 600.
            int pos=(int)((l-startTime)%duration);

            movie.setTime(pos);
            // Draws into the offscreen canvas, not the one passed in.
            movie.draw(this.canvas,0,0);
            BitmapDrawable drawable=new BitmapDrawable(bitmap);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(drawable);
            } else {
                setBackgroundDrawable(drawable);
            }
            this.canvas.restore();
            // Invalidating schedules the next frame.
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            if (drawEnabled)
                drawMovieFrame(canvas);
        } catch (Exception e) {
        }
    }

    public void setGifImage(int id){
        movie= Movie.decodeStream(getResources().openRawResource(id));
        createFrameBitmap();
    }

    public void setGifImage(String path){
        movie= Movie.decodeFile(path);
        createFrameBitmap();
    }
}
