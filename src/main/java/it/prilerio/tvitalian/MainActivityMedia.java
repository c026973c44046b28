/*
 * Builds a layout with a video surface under a placeholder image, loads the image with Picasso,
 * and starts ExoPlayer on the url extra as a DASH stream. The first rendered frame hides the
 * image, and onDestroy releases the player.
 */
package it.prilerio.tvitalian;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import com.squareup.picasso.Picasso;

/**
 * Plays the channel's DASH (.mpd) url with ExoPlayer; the channel's image shows until the first
 * frame is rendered.
 */
public class MainActivityMedia extends Activity {
    /**
     * Set in onCreate and read by ChannelTest to check the manifest that was loaded.
     */
    ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(Html.fromHtml(getIntent().getStringExtra("titolo")));

        RelativeLayout ll = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        SurfaceView surfaceView = new SurfaceView(this);
        final ImageView iv = new ImageView(this);
        ll.addView(surfaceView, params);
        // A copy of params, so the image has its own layout params. Because it is added after the
        // surface, it is drawn on top of it.
        ll.addView(iv, new RelativeLayout.LayoutParams(params));
        setContentView(ll);

        Picasso.with(this).load(getIntent().getStringExtra("alternative")).into(iv);

        player = new ExoPlayer.Builder(this).build();
        player.setVideoSurfaceView(surfaceView);
        player.addListener(new Player.Listener() {
            @Override
            public void onRenderedFirstFrame() {
                iv.setVisibility(View.GONE);
            }
        });
        // The url must lead to a DASH manifest, because this source parses nothing else.
        DashMediaSource mediaSource = new DashMediaSource.Factory(new DefaultHttpDataSource.Factory())
                .createMediaSource(MediaItem.fromUri(Uri.parse(getIntent().getStringExtra("url"))));
        player.setMediaSource(mediaSource);
        // Play-when-ready is set before prepare, so playback starts as soon as enough is buffered,
        // with no further call.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    protected void onDestroy() {
        // Frees the player's decoder and loading threads. player is always set here, because
        // onCreate creates it unconditionally.
        player.release();
        super.onDestroy();
    }
}
