/*
 * Plays a full-screen video ad with a round countdown badge in the corner, then either closes or
 * shows a downloaded image that opens a link when tapped. onCreate reads the intent extras, builds
 * the layout and starts playback, but the countdown only begins once the first video frame
 * renders. When playback completes, or when back is pressed more than six seconds into a skippable
 * ad, chiudi_video either finishes the activity or starts DownloadImage, whose result comes back
 * through setImage. The badge text is shared state: valuta_chiusura parses the remaining seconds
 * back out of it.
 */
package brilebex.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class AdsActivity extends Activity {
    ImageView iv;
    RelativeLayout ll;
    CircularTextView tv;
    MediaController mc;
    boolean skippable = false;
    /**
     * Countdown length in seconds, kept as text until onCreate parses it into durata; 23 applies
     * when no extra is given.
     */
    String secondi="23";
    Long durata;
    VideoView videoView;
    String url_video="";
    String url_image="";
    String link ="";
    /**
     * Set when the countdown ends, so valuta_chiusura treats the remaining time as zero once the
     * badge has been cleared.
     */
    boolean finito = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ll=new RelativeLayout(this);
        RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        ll.setLayoutParams(params2);
        setContentView(ll);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("video") != null) {
                url_video = extras.getString("video");
            }
        }

        if (extras != null) {
            if (extras.getString("image") != null) {
                url_image = extras.getString("image");
            }
        }

        if (extras != null) {
            if (extras.getString("link") != null) {
                link = extras.getString("link");
            }
        }

        if (extras != null) {
            if (extras.getString("secondi") != null) {
                secondi = extras.getString("secondi");
            }
        }

        if (extras != null) {
            //skippable
            if (extras.getString("skippable") != null) {
                String val=extras.getString("skippable");
                // Only the exact value "si" enables skipping; any other value leaves skippable
                // false.
                if(val.equals("si")){
                    skippable=true;
                }
            }
        }

        videoView = new VideoView(this);
        videoView.setId(2);

        tv=new CircularTextView(this);
        tv.setPadding(15, 10, 10, 10);
        tv.setTextSize(20);
        tv.setStrokeWidth(1);
        tv.setStrokeColor("#000000");
        tv.setSolidColor("#FFFFFF");
        tv.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.setMargins(30,30,10,10);
        tv.setLayoutParams(params3);

        mc = new MediaController(this);
        mc.setAnchorView(videoView);
        mc.setMediaPlayer(videoView);
        Uri video = Uri.parse(url_video);
        // Passing null leaves the video without on-screen playback controls, even though mc was
        // anchored to it above.
        videoView.setMediaController(null);
        videoView.setVideoURI(video);
        videoView.requestFocus();

        videoView.setLayoutParams(params2);
        ll.addView(videoView);
        ll.addView(tv);

        // Long.valueOf throws NumberFormatException for non-numeric text, including an empty
        // "secondi" extra, which overrides the default of 23.
        durata=Long.valueOf(secondi);
        videoView.start();
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        // Starting here rather than at start() keeps buffering time out of the
                        // countdown; with durata 15 it runs 15000 ms, ticking every 10 ms.
                        new CountDownTimer(durata*1000, 10) {
                            public void onTick(long millisUntilFinished) {
                                // Integer division truncates: 9999 ms left gives "9", which the
                                // padding below turns into "09".
                                String sf=Long.toString(millisUntilFinished/1000);
                                String sl=sf;
                                if(sf.length()<2){
                                    sl="0"+sf;
                                }

                                tv.setText(sl);
                            }

                            public void onFinish() {
                                finito = true;
                                // Clearing the text makes valuta_chiusura fall back to finito
                                // instead of parsing the badge.
                                tv.setText("");
                            }
                        }.start();
                        return true;
                }
                return false;
            }

        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                chiudi_video();
            }
        });

    }

    /**
     * Works out elapsed seconds as durata minus the seconds still shown, and closes only skippable
     * ads.
     */
    public void valuta_chiusura(){
        // Before the countdown starts the badge is empty, so remaining equals durata and elapsed
        // is 0.
        Long secondi_da_considerare=finito ? 0L : durata;
        if(tv.getText().toString()!=null && !tv.getText().toString().isEmpty()){
            // With durata 23 and the badge reading "09", remaining is 9 and elapsed becomes 14.
            secondi_da_considerare=Long.valueOf(tv.getText().toString());
        }
        Long secondi_passati=durata-secondi_da_considerare;
        if(skippable) {
            // Strictly more than six seconds: with durata 23 the badge must read 16 or less before
            // back closes the ad.
            if (secondi_passati > 6) {
                chiudi_video();
            }
        }
    }

    /**
     * With an image URL the activity stays open until the download calls setImage; otherwise it
     * closes at once.
     */
    public void chiudi_video(){
        if(url_image!=null && !url_image.isEmpty()){
            new DownloadImage(AdsActivity.this).execute(url_image);
        }else{
            finish();
        }
    }

    /**
     * Replaces the video and badge with a full-screen image; d is null when the download failed,
     * leaving the view with no background.
     */
    public void setImage(Drawable d){
        RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv=new ImageView(this);
        iv.setLayoutParams(params2);
        ll.addView(iv);
        iv.setBackground(d);
        ll.removeView(tv);
        ll.removeView(videoView);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no link, taps on the image do nothing.
                if (link.isEmpty()) return;
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(link)));
                // Finishes one second after launching the link viewer, so the activity closes
                // behind it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // iv is still null during the video phase, so back goes through the six-second check; once
        // the image shows, back always closes.
        if(iv==null){
            valuta_chiusura();
        }else{
            finish();
        }
    }
}
