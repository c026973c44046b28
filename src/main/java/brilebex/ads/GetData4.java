/*
 * Fetches an ad configuration as a JSON array from a server keyed by the package name, then
 * launches the ad activity with the fields as string extras. doInBackground downloads and parses
 * off the main thread; onPostExecute either starts the activity or shows a toast. indirizzo and
 * schermata are protected hooks, so a subclass can change the endpoint and the target screen. The
 * stream, text and array are static and shared by every instance.
 */
package brilebex.ads;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetData4 extends AsyncTask<String,Void, JSONArray> {
    /**
     * Static, so tasks running at the same time overwrite each other's stream, text and parsed
     * array.
     */
    static InputStream inputStream = null;
    static JSONArray jsonArray;
    static String output = "";
    private Context mContext;
    String packageName;
    public GetData4(Context context,String packageName){
        this.mContext=context;
        this.packageName=packageName;
    }

    protected String indirizzo() {
        // The package name is followed by a literal "b" in the query value.
        return "http://www.ads-host.example/admin/ans/ads_manager/ads_managerhtm.php?a="+packageName+"b";
    }

    /**
     * Ignores the video argument and always returns AdsActivity3.
     */
    protected Class<?> schermata(String video) {
        return AdsActivity3.class;
    }

    @Override
    protected JSONArray doInBackground(String... strings) {
        HttpURLConnection urlConnection = null;
        URL url = null;
        try {
            url = new URL(indirizzo());
            urlConnection = (HttpURLConnection) url.openConnection();
        } catch (MalformedURLException e) {
            Log.e("JSON Parser", "Error due to a malformed URL " + e.toString());
            return null;
        } catch (IOException e) {
            Log.e("JSON Parser", "IO error " + e.toString());
            return null;
        }
        try {
            inputStream = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // available() is only a capacity hint; the builder grows as lines are appended.
            StringBuilder sb = new StringBuilder(inputStream.available());
            String line = null;
            while ((line = reader.readLine()) != null) {
                // A newline goes after each line; the JSON parse below is unaffected by it.
                sb.append(line).append('\n');
            }
            output = sb.toString();
        } catch (IOException e) {
            Log.e("JSON Parser", "IO error " + e.toString());
            return null;
        } finally {
            // Runs on both success and read failure, so the connection is always released.
            urlConnection.disconnect();
        }
        try {
            jsonArray = new JSONArray(output);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
            return null;
        }

        return jsonArray;
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        super.onPostExecute(result);
        if(result!=null) {
            try {
                JSONObject item;
                String video="";
                String secondi="";
                String image="";
                String link="";
                String skippable="";
                // Each pass overwrites the previous values, so only the last object is used; an
                // empty array leaves every field as "" and still launches the activity.
                for (int i = 0; i < result.length(); i++) {
                    item = result.getJSONObject(i);
                    video = item.getString("video");
                    secondi = item.getString("secondi");
                    image=item.getString("image");
                    link=item.getString("link");
                    // getString throws JSONException for a missing key, which the catch below
                    // turns into an error toast.
                    skippable=item.getString("skippable");
                }
                Bundle args = new Bundle();
                Intent intent;
                intent = new Intent(mContext, schermata(video));
                args.putString("video", video);
                args.putString("secondi", secondi);
                args.putString("image", image);
                args.putString("link", link);
                args.putString("skippable", skippable);
                intent.putExtras(args);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(mContext,"Errore: "+e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }else {
            // A null result means the connection, the read or the JSON parse failed in
            // doInBackground.
            Toast.makeText(mContext,"Network Problem",Toast.LENGTH_LONG).show();
        }
    }
}
