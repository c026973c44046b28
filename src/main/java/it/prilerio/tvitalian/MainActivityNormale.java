/*
 * Plays the url extra in a VideoView with a media controller, under a placeholder image loaded by
 * Picasso. The image is hidden once the first video frame renders.
 */
package it.prilerio.tvitalian;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

/**
 * Plays the channel's url in a VideoView; the channel's image shows until the video renders.
 */
public class MainActivityNormale extends Activity {
    /**
     * Package-private, so ChannelTest can read the video URI set on it.
     */
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(Html.fromHtml(getIntent().getStringExtra("titolo")));

        RelativeLayout ll = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView = new VideoView(this);
        final ImageView iv = new ImageView(this);
        ll.addView(videoView, params);
        // The image gets its own copy of params. Because it is added second, it covers the video
        // until it is hidden.
        ll.addView(iv, new RelativeLayout.LayoutParams(params));
        setContentView(ll);

        Picasso.with(this).load(getIntent().getStringExtra("alternative")).into(iv);

        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);
        videoView.setMediaController(mc);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Returns true only for rendering start, which marks that event as handled. Every other
        // info event returns false and gets the default handling.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    iv.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
        // Calling start before the video is prepared is allowed: VideoView records the request and
        // starts playback once preparation ends.
        videoView.requestFocus();
        videoView.start();
    }
}
