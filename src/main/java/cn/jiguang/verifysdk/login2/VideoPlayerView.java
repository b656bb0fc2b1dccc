package cn.jiguang.verifysdk.login2;

import android.content.Context;
import android.widget.VideoView;

/**
 * The auth page's background video; it fills its parent whatever the video's size.
 */
public class VideoPlayerView extends VideoView {

    public VideoPlayerView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing 0 as the size ignores the video's own dimensions. Under EXACTLY or AT_MOST the
        // view takes the spec size.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
