/*
 * Binds a list of channels into RecyclerView rows and starts the matching player screen when a row
 * is tapped. Most rows show a title and a cover image. The second-to-last and last rows instead
 * show web pages from the url4 and url3 fields of those items in an embedded WebView, or are
 * hidden when no such URL exists. A tap routes through carica by the URL's ending, may schedule a
 * delayed GetData3 task when visuali is 5, and asks the adapter to rebind those trailing rows.
 */
package it.prilerio.tvitalian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import brilebex.ads.GetData3;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.CustomViewHolder> {

    private List<ElencoCanali> dataList;
    private Context context;
    /**
     * Mode flag from the caller; only the value 5 changes behaviour, by enabling the delayed
     * GetData3 call on tap.
     */
    public int visuali = 0;
    /**
     * Static, so every adapter instance shares one Picasso and its disk cache.
     */
    private static Picasso picasso;

    public CustomAdapter(Context context, List<ElencoCanali> dataList, int visuali) {
        this.context = context;
        this.dataList = dataList;
        this.visuali = visuali;
    }

    /**
     * Each holder configures its WebView once, at creation, so a recycled holder keeps these
     * settings for every later bind.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public TextView txtTitle;
        public ImageView coverImage;
        public LinearLayout ll1, ll2;
        private WebView webView3;


        CustomViewHolder(View view) {
            super(view);
            mView = view;
            this.txtTitle = view.findViewById(R.id.title);
            this.coverImage = view.findViewById(R.id.coverImage);
            this.ll1 = view.findViewById(R.id.ll1);
            this.ll2 = view.findViewById(R.id.ll2);

            webView3 = view.findViewById(R.id.webView3);

            final WebSettings appSettings = webView3.getSettings();
            // JavaScript and DOM storage are on for the pages in the trailing rows, while file and
            // content URL access are turned off.
            appSettings.setJavaScriptEnabled(true);

            webView3.getSettings().setAllowFileAccess(false);
            appSettings.setAllowContentAccess(false);
            appSettings.setAllowFileAccessFromFileURLs(false);
            appSettings.setAllowUniversalAccessFromFileURLs(false);
            webView3.getSettings().setLoadWithOverviewMode(true);
            webView3.getSettings().setUseWideViewPort(true);
            // Caching is off entirely, so every load fetches the page again.
            webView3.getSettings().setAppCacheEnabled(false);
            webView3.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView3.getSettings().setDomStorageEnabled(true);
            webView3.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView3.setWebChromeClient(new WebChromeClient());

            // A fixed desktop browser user agent, so pages are served as if to desktop Chrome and
            // not to a mobile WebView.
            webView3.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36");

        }
    }
    /**
     * Same routing as AdmobInterstitial4.carica, but the index is passed in instead of read from
     * static fields. Example: a URL ending in "web" opens MainActivityGiorni with "url2". One
     * ending in "mpd" opens MainActivityGiorni when the stored "user" is 0 and MainActivityMedia
     * otherwise. Any other ending opens MainActivityNormale with "url".
     */
    public void carica(Context context, int i) {

        String url = dataList.get(i).getUrl();
        // The URL needs at least three characters or substring throws.
        String suffix = url.substring(url.length() - 3);
        if (suffix.equals("web")) {
            Intent in2 = new Intent(context, MainActivityGiorni.class);
            in2.putExtra("titolo", dataList.get(i).getTitle());
            in2.putExtra("url2", dataList.get(i).getUrl2());
            in2.putExtra("alternative", dataList.get(i).getThumbnailUrl());
            context.startActivity(in2);
        } else if (suffix.equals("mpd")) {

            SharedPreferences preferences = context.getSharedPreferences("appuser", Context.MODE_PRIVATE);
            int user = preferences.getInt("user", 0);


            if (user == 0) {
                Intent in2 = new Intent(context, MainActivityGiorni.class);
                in2.putExtra("titolo", dataList.get(i).getTitle());
                in2.putExtra("url2", dataList.get(i).getUrl2());
                in2.putExtra("alternative", dataList.get(i).getThumbnailUrl());
                context.startActivity(in2);
            } else {
                Intent in2 = new Intent(context, MainActivityMedia.class);
                in2.putExtra("titolo", dataList.get(i).getTitle());
                in2.putExtra("url", dataList.get(i).getUrl());
                in2.putExtra("alternative", dataList.get(i).getThumbnailUrl());
                context.startActivity(in2);
            }
        } else {
            Intent in2 = new Intent(context, MainActivityNormale.class);
            in2.putExtra("titolo", dataList.get(i).getTitle());
            in2.putExtra("url", dataList.get(i).getUrl());
            in2.putExtra("alternative", dataList.get(i).getThumbnailUrl());
            context.startActivity(in2);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_row, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {

        // Strips literal bold tags from the title, so "<b>News</b>" becomes "News".
        String titolo = dataList.get(holder.getAdapterPosition()).getTitle().replace("<b>", "").replace("</b>", "");
        holder.txtTitle.setText(titolo);

        // One Picasso instance with its own OkHttp disk cache, built on the first bind.
        if (picasso == null) {
            Picasso.Builder builder = new Picasso.Builder(context);
            // The second argument is the disk cache size in bytes.
            builder.downloader(new OkHttp3Downloader(context, 250000000)); // 250 MB
            picasso = builder.build();
        }

        picasso.load(dataList.get(holder.getAdapterPosition()).getThumbnailUrl()).placeholder(R.drawable.ic_launcher_background2).error(R.drawable.ic_launcher_background2).into(holder.coverImage);
        // A second request for the same ImageView; it escapes spaces in the thumbnail URL as %20
        // and scales the image to fit the view's bounds.
        Picasso.with(context).load(dataList.get(holder.getAdapterPosition()).getThumbnailUrl().replace(" ", "%20"))
               .placeholder(R.drawable.ic_launcher_background2).fit().into(holder.coverImage);


        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Screen width in pixels, taken from the default display.
        int width = size.x;

        // On screens 720 pixels wide or narrower, the cover is forced to 220 by 220 pixels; wider
        // screens keep the layout's size.
        if (width < 721) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    220, // Width
                    220 // Height
            );
            holder.coverImage.setLayoutParams(params);

        }

        // Positions are compared with the list size, so the trailing rows are ordinary list
        // entries. Example: with 10 items, index 8 uses url4 and index 9 uses url3; with a single
        // item, index 0 equals count minus 1 and is treated as the last row.
        if (holder.getAdapterPosition() == getItemCount() - 2) {
            // A URL counts only when it is non-null and longer than three characters; otherwise
            // the whole row is collapsed with GONE.
            if (dataList.get(holder.getAdapterPosition()).getUrl4() != null && dataList.get(holder.getAdapterPosition()).getUrl4().length() > 3) {
                holder.mView.setVisibility(View.VISIBLE);
                holder.coverImage.setVisibility(View.GONE);
                holder.txtTitle.setVisibility(View.GONE);
                holder.ll1.setVisibility(View.GONE);
                holder.ll2.setVisibility(View.GONE);
                holder.webView3.setVisibility(View.VISIBLE);
                holder.webView3.loadUrl(dataList.get(holder.getAdapterPosition()).getUrl4());
            } else {
                holder.mView.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.GONE);
                holder.txtTitle.setVisibility(View.GONE);
                holder.ll1.setVisibility(View.GONE);
                holder.ll2.setVisibility(View.GONE);
                holder.webView3.setVisibility(View.GONE);
            }
        } else if (holder.getAdapterPosition() == getItemCount() - 1) {
            // The same rule applies to url3 for the final row.
            if (dataList.get(holder.getAdapterPosition()).getUrl3() != null && dataList.get(holder.getAdapterPosition()).getUrl3().length() > 3) {
                holder.mView.setVisibility(View.VISIBLE);
                holder.coverImage.setVisibility(View.GONE);
                holder.txtTitle.setVisibility(View.GONE);
                holder.ll1.setVisibility(View.GONE);
                holder.ll2.setVisibility(View.GONE);
                holder.webView3.setVisibility(View.VISIBLE);
                holder.webView3.loadUrl(dataList.get(holder.getAdapterPosition()).getUrl3());
            } else {
                holder.mView.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.GONE);
                holder.txtTitle.setVisibility(View.GONE);
                holder.ll1.setVisibility(View.GONE);
                holder.ll2.setVisibility(View.GONE);
                holder.webView3.setVisibility(View.GONE);
            }
        } else {
            // A regular row resets every view, because a recycled holder may last have served as a
            // trailing web row with its parts hidden.
            holder.mView.setVisibility(View.VISIBLE);
            holder.coverImage.setVisibility(View.VISIBLE);
            holder.txtTitle.setVisibility(View.VISIBLE);
            holder.ll1.setVisibility(View.VISIBLE);
            holder.ll2.setVisibility(View.VISIBLE);
            // Loading about:blank clears any page left from such an earlier bind before the
            // WebView is hidden.
            holder.webView3.loadUrl("about:blank");
            holder.webView3.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read at click time, since it can differ from the one the holder
                // had when it was bound.
                carica(context, holder.getAdapterPosition());

                if (visuali == 5) {
                    // A one-shot Timer: after 500 ms the task runs on the timer's background
                    // thread, then cancels the timer so that thread ends.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {

                            // carico le pubblicità esterne
                            new GetData3(context, context.getPackageName()).execute();
                            timer.cancel();
                        }

                    }, 500);
                }


                // Rebinding the trailing rows reloads their WebViews. The check uses the tapped
                // item's own url4 and url3, not those of the trailing items.
                if (dataList.get(holder.getAdapterPosition()).getUrl4() != null && dataList.get(holder.getAdapterPosition()).getUrl4().length() > 3) {
                    notifyItemChanged(getItemCount() - 2);
                }
                if (dataList.get(holder.getAdapterPosition()).getUrl3() != null && dataList.get(holder.getAdapterPosition()).getUrl3().length() > 3) {
                    notifyItemChanged(getItemCount() - 1);
                }

            }
        });
    }



    @Override
    public int getItemCount() {
        // The count includes the two trailing rows, which come from dataList itself.
        return dataList.size();
    }

}
