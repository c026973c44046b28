/*
 * Downloads one image URL on a background thread, decodes it into a Drawable and hands it to
 * AdsActivity2.setImage on the UI thread. Any failure is logged and yields null, which setImage
 * still receives.
 */
package brilebex.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

class DownloadImage2 extends AsyncTask<String, Integer, Drawable> {
    private AdsActivity2 mActivity;

    public DownloadImage2(Context context) {
        // The context must be an AdsActivity2; any other context throws ClassCastException here.
        mActivity = (AdsActivity2) context;
    }


    @Override
    protected Drawable doInBackground(String... values) {
        // Only the first argument passed to execute is used.
        return downloadImage(values[0]);
    }
    @Override
    protected void onPostExecute(Drawable drawable) {
        mActivity.setImage(drawable);
    }

    private Drawable downloadImage(String _url) {
        //Prepare to download image
        URL url;
        InputStream in;
        BufferedInputStream buf;
        Bitmap bitmap = null;
        try {
            url = new URL(_url);
            in = url.openStream();
            buf = new BufferedInputStream(in);
            // decodeStream returns null for data it cannot decode, giving a drawable with no
            // bitmap rather than an exception.
            bitmap = BitmapFactory.decodeStream(buf);
            if (in != null) {
                in.close();
            }
            buf.close();
            return new BitmapDrawable(mActivity.getResources(), bitmap);
        } catch (Exception e) {
            // Any exception, such as a malformed URL or a network error, ends here and returns
            // null.
            Log.e("Error reading file", e.toString());
            return null;
        }
    }
}
