/*
 * Shows a web page full screen, loaded from the "image" extra, with a round countdown badge on
 * top. onCreate reads the intent extras, builds the badge, calls setUrl when a URL is present and
 * starts a countdown that ends by showing " X". Tapping the badge closes the activity at any time,
 * whatever it shows. Back closes the ad only when it is skippable.
 */
package brilebex.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class AdsActivity3 extends Activity {
    WebView webView;
    RelativeLayout ll;
    CircularTextView tv;
    boolean skippable = false;
    String secondi="23";
    Long durata;
    String url_video="";
    String url_image="";
    String link ="";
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
                if(val.equals("si")){
                    skippable=true;
                }
            }
        }

        // The badge is attached to the layout only in setUrl, so without a URL it never appears.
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

        // Unlike the image ad, this tap closes the activity whether or not the countdown has
        // ended.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(url_image!=null && !url_image.isEmpty()){
            setUrl(url_image);
        }

        // Throws NumberFormatException if the "secondi" extra is not a whole number.
        durata=Long.valueOf(secondi);
        // Counts down durata seconds in 10 ms ticks; at 4500 ms left the badge reads "04".
        new CountDownTimer(durata * 1000, 10) {
            public void onTick(long millisUntilFinished) {
                String sf=Long.toString(millisUntilFinished/1000);
                String sl=sf;
                if(sf.length()<2){
                    sl="0"+sf;
                }
                tv.setText(sl);
            }

            public void onFinish() {
                tv.setText(" X");
            }
        }.start();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads url into a full-screen WebView with JavaScript and DOM storage enabled, file and
     * content access off, no caching and mixed content allowed, then places the badge over it.
     */
    public void setUrl(String url){
        RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        webView=new WebView(this);
        webView.setLayoutParams(params2);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        // Wide viewport with overview mode scales the page to fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebChromeClient(new WebChromeClient());
        // Every request sends this fixed desktop browser user agent instead of the WebView
        // default.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36");
        webView.loadUrl(url);
        ll.addView(webView);
        // Added after the WebView so the badge is drawn above the page.
        ll.addView(tv);
        webView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored when the ad is not skippable.
        if(skippable){
            finish();
        }
    }
}
