/*
 * Hosts one screen at a time in nav_host_fragment and swaps the home, gallery and slideshow
 * fragments from the options menu. notifica shows a plain message dialog.
 */
package it.prilerio.tvitalian;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import it.prilerio.tvitalian.ui.gallery.GalleryFragment;
import it.prilerio.tvitalian.ui.home.HomeFragment;
import it.prilerio.tvitalian.ui.slideshow.SlideshowFragment;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs only on a first start. After recreation the FragmentManager restores the fragment
        // that was shown, and replacing it here would throw that screen away.
        if (savedInstanceState == null) {
            mostra(new HomeFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            mostra(new HomeFragment());
        } else if (id == R.id.nav_gallery) {
            mostra(new GalleryFragment());
        } else if (id == R.id.nav_slideshow) {
            mostra(new SlideshowFragment());
        } else {
            // Any other item goes to the superclass, whose answer says whether the item was
            // handled.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * replace drops whatever fragment is in the container, so screens never stack up. The commit
     * runs later on the main thread, not at once.
     */
    private void mostra(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
    }

    /**
     * The OK button has no listener, so it only dismisses the dialog.
     */
    public void notifica(String testo) {
        new AlertDialog.Builder(this)
                .setMessage(testo)
                .setPositiveButton("OK", null)
                .show();
    }
}
