/*
 * Loads the channel list from a Retrofit service and shows it in a two-column grid, then starts
 * two background tasks: a notification check and an ad banner setup. How many channels are
 * requested depends on a "user" int stored in the "appuser" preferences. A successful response
 * feeds generateDataList, which pads the list, builds the CustomAdapter and grid, and launches
 * lanciaad2; a delayed runnable separately launches checknotifica. The binding is cleared in
 * onDestroyView, and the callbacks test binding or getActivity(), so results arriving after the
 * view is gone do nothing.
 */
package it.prilerio.tvitalian.ui.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.prilerio.tvitalian.CustomAdapter;
import it.prilerio.tvitalian.ElencoCanali;
import it.prilerio.tvitalian.GetDataService;
import it.prilerio.tvitalian.R;
import it.prilerio.tvitalian.RetrofitClientInstance;
import it.prilerio.tvitalian.databinding.FragmentHomeBinding;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    private FragmentHomeBinding binding;
    private HomeViewModel homeViewModel;
    public RecyclerView recyclerView;
    /**
     * Passed to the adapter when it is built; after that, visua_ad changes the adapter directly.
     */
    public int visu_ad = 0;
    /**
     * Null until the first successful response reaches generateDataList.
     */
    public CustomAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);

        binding = FragmentHomeBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        // The observer ignores the text and only binds the LiveData to the view lifecycle.
        homeViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
            }
        });

        SharedPreferences pref = getActivity().getSharedPreferences("appuser", Context.MODE_PRIVATE);
        // A missing key reads as 0.
        int user = pref.getInt("user",0);

        // Sent to getAllChannels as a string: "1" when user is 0 or less, "6" when it is above 0;
        // for example, user 3 sends "6".
        int canalivedi = 1;
        if(user > 0) {
            canalivedi = 6;
        }

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<List<ElencoCanali>> call = service.getAllChannels(String.valueOf(canalivedi));
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, where touching views is allowed.
        call.enqueue(new Callback<List<ElencoCanali>>() {
            @Override
            public void onResponse(Call<List<ElencoCanali>> call, Response<List<ElencoCanali>> response) {
                // The view may have been destroyed while the request was in flight; binding is
                // null after onDestroyView.
                if (binding == null) {
                    return;
                }
                // Retrofit gives a null body for unsuccessful HTTP responses, so these show the
                // same toast as a network failure, with a null Throwable.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                generateDataList(response.body());
            }

            @Override
            public void onFailure(Call<List<ElencoCanali>> call, Throwable t) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Si e' verificato un errore. Controlla la connessione Internet.", Toast.LENGTH_SHORT).show();
            }
        });

        // The notification check runs only when a connection exists, and is delayed 2 seconds on
        // the main looper.
        if(isNetworkAvailable()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached during the 2-second delay.
                    if (getActivity() == null) {
                        return;
                    }
                    new checknotifica(getActivity()).execute();
                }
            }, 2000);
        }

        return root;

    }


    /**
     * Must not be called before generateDataList has run, since adapter is null until then.
     */
    public void visua_ad(int attivo) {
        adapter.visuali = attivo;
    }

    public void generateDataList(final List<ElencoCanali> channelList) {
        // binding is non-null here because onResponse returns early when the view is gone.
        recyclerView = this.binding.getRoot().findViewById(R.id.customRecyclerView);
        recyclerView.setHasFixedSize(true);
        // A view cache of 20 and drawing cache cut rebinding when the grid is scrolled back and
        // forth.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);

        // two extra copies of the first item fill the last two full-width rows
        if (!channelList.isEmpty()) {
            // The list is changed in place, so it must be mutable; for example, 5 channels become
            // 7 items. An empty list gets no padding.
            channelList.add(new ElencoCanali(channelList.get(0).getId(), channelList.get(0).getTitle(), channelList.get(0).getUrl(), channelList.get(0).getUrl2(),channelList.get(0).getThumbnailUrl(),channelList.get(0).getUrl3(),channelList.get(0).getUrl4()));
            channelList.add(new ElencoCanali(channelList.get(0).getId(), channelList.get(0).getTitle(), channelList.get(0).getUrl(), channelList.get(0).getUrl2(),channelList.get(0).getThumbnailUrl(),channelList.get(0).getUrl3(),channelList.get(0).getUrl4()));
        }

        adapter = new CustomAdapter(getActivity(), channelList, visu_ad);

        // Two spans per row; each item takes one span unless the lookup says otherwise.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter is assigned before this lookup is attached, so the first branch is
                // the one taken. With 7 items, positions 0 to 4 take one column each, and
                // positions 5 and 6 each take a whole row.
                if (adapter != null) {
                    if (position == channelList.size()-1 || position == channelList.size()-2)
                        return 2;
                    else
                        return 1;
                }
                else
                    return -1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Runs once for every successful list load, placing the ad banner after the grid is set
        // up.
        if(isNetworkAvailable()) {
            new lanciaad2(getActivity()).execute();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Returns false when there is no active network; getActivity() must be non-null, so call only
     * while attached.
     */
    public boolean isNetworkAvailable() {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
}
