/*
 * Reads a text file over HTTP on a background thread. If the joined content is longer than two
 * characters, it is passed to MainActivity.notifica on the main thread. Lines are joined without
 * separators, and any IOException leaves cont empty, so nothing is shown.
 */
package it.prilerio.tvitalian.ui.home;

import android.app.Activity;
import android.os.AsyncTask;

import it.prilerio.tvitalian.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

class checknotifica extends AsyncTask<String, Integer, String> {
    /**
     * Must be a MainActivity, because onPostExecute casts it.
     */
    private Activity mActivity;
    private String cont = "";

    public checknotifica(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
    }
    @Override
    protected String doInBackground(String... args) {

        try {
            URL url = new URL("http://www.tvchannels.example/admin/ans/tvitalia/notifica.txt");




            BufferedReader in=new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuilder sb = new StringBuilder(100);
            String line;
            while((line = in.readLine()) != null)
            {
                sb.append(line);
            }

            // readLine strips line breaks, so a file holding "a" and "b" on two lines yields "ab".
            cont = sb.toString();

            in.close();
        } catch (IOException e) {
        }
        return cont;
    }
    protected void onProgressUpdate() {
    }
    @Override
    protected void onPostExecute(String result) {

        // very short texts are not treated as a notification
        if(cont.length()>2) {
            ((MainActivity) mActivity).notifica(cont);
        }
    }
}
