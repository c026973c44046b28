/*
 * Shows a remote listing page inside a WebView, with a progress dialog over it while it loads, or
 * a blank page and a toast when no network is active. onCreateView sets up the WebView with
 * JavaScript on, file and content access off and caching off, and clears cookies. It then checks
 * connectivity through isNetworkAvailable before loading. The shared progressDialog is dismissed
 * by whichever comes first: the user cancelling it, a 4-second timer, or the WebViewClient's
 * onPageFinished. onPrepareOptionsMenu hides the search action while this screen is shown.
 */
package it.prilerio.tvitalian.ui.gallery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import it.prilerio.tvitalian.R;
import it.prilerio.tvitalian.databinding.FragmentGalleryBinding;

public class GalleryFragment extends Fragment {

    private FragmentGalleryBinding binding;
    private GalleryViewModel galleryViewModel;
    /**
     * Shared by the cancel listener, the delayed runnable and onPageFinished, so it must be
     * assigned before the page can report completion; onPageFinished checks only for null, not
     * whether it is showing.
     */
    ProgressDialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The view model is obtained, but nothing in this class reads from it.
        galleryViewModel =
                new ViewModelProvider(this).get(GalleryViewModel.class);

        // Without this call onPrepareOptionsMenu is not invoked for this fragment, and the search
        // item would stay visible.
        setHasOptionsMenu(true);

        binding = FragmentGalleryBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        WebView webview = binding.webview;
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);

        // Caching is turned off and all cookies are removed on every view creation, so each visit
        // fetches the page fresh with no stored session.
        webview.getSettings().setAppCacheEnabled(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().removeAllCookie();

        if(isNetworkAvailable()) {
            webview.loadUrl("http://www.tvchannels.example/admin/ans/tvapppro/listing.html");

            // A dialog left from an earlier view creation is closed before the field is
            // overwritten, so it is not left on screen.
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The dialog is indeterminate and cancelable, and its cancel listener dismisses the
            // same dialog through the field.
            progressDialog = ProgressDialog.show(getActivity(),"Connessione in corso","Attendere...",true,true, dialog -> progressDialog.dismiss()
            );
            // closes the dialog after 4 seconds even if the page is still loading
            Runnable progressRunnable = new Runnable() {
                @Override
                public void run() {
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            };
            // A Handler built with no arguments uses the current thread's Looper, the main thread
            // here, so the runnable can touch the dialog.
            Handler pdCanceller = new Handler();
            pdCanceller.postDelayed(progressRunnable, 4000);

            // The client is set in the same main-thread pass as loadUrl, before the asynchronous
            // load can report that it finished.
            webview.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url){
                    // Clears the WebView cache, including disk files, after every page that
                    // finishes loading.
                    view.clearCache(true);
                    if(progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
        else
        {
            // Loading about:blank keeps the view empty while offline.
            webview.loadUrl("about:blank");
            Toast.makeText(getActivity(),"INTERNET NON ATTIVO", Toast.LENGTH_LONG).show();
        }

        return root;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the menu has no such item, hence the guard.
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null)
            item.setVisible(false);
    }

    public boolean isNetworkAvailable() {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
        binding = null;
    }
}
