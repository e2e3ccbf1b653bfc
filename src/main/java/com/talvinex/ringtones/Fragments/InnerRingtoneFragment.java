/*
 * Loads the slider banners and the paged home list through RingtoneService. loadFirstPage checks
 * connectivity, asks for the slider and the first page together, and works out totalPages from the
 * reported total. The scroll listener then drives loadNextPage one page at a time. isLoading,
 * isLastPage, currentPage and totalPages are the paging state that the listener reads and the
 * callbacks update. HomeActivity.linearlayout is shown while the first page loads and hidden once
 * it answers.
 */
package com.talvinex.ringtones.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinex.ringtones.Activities.HomeActivity;
import com.talvinex.ringtones.Adapters.RingtonesPaginationAdapter;
import com.talvinex.ringtones.Adapters.SliderPaginationAdapter;
import com.talvinex.ringtones.Listeners.PaginationScrollListener;
import com.talvinex.ringtones.Models.Ringtones;
import com.talvinex.ringtones.Models.SliderModel;
import com.talvinex.ringtones.R;
import com.talvinex.ringtones.Services.RingtoneApiBaseUrl;
import com.talvinex.ringtones.Services.RingtoneService;
import com.talvinex.ringtones.Utilities.ConnectionDetector;
import com.talvinex.ringtones.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home list: the slider of banners above the paged ringtones, ten a page.
 */
public class InnerRingtoneFragment extends Fragment {

    /**
     * Server page numbers start at 1.
     */
    public static final int PAGE_START = 1;
    RecyclerView rv;
    LinearLayout layoutError;
    Button btnReload;
    ConnectionDetector connectionDetector;
    RingtonesPaginationAdapter adapter;
    ArrayList<SliderModel> sliderList = new ArrayList<>();
    SliderPaginationAdapter sliderAdapter;
    /**
     * True while a next-page request is in flight, so the listener asks for nothing more until it
     * answers.
     */
    boolean isLoading = false;
    boolean isLastPage = false;
    int currentPage = PAGE_START;
    /**
     * Starts at 1 and is replaced by the count worked out from the first response.
     */
    int totalPages = 1;
    RingtoneService ringtoneService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inner_ringtone, container, false);
        connectionDetector = new ConnectionDetector(getActivity());
        layoutError = view.findViewById(R.id.layoutError);
        btnReload = view.findViewById(R.id.btnReload);
        RecyclerView sliderrv = view.findViewById(R.id.sliderrv);
        // The slider scrolls horizontally, and the slider response fills its list, sliderList, in
        // place.
        sliderrv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        sliderAdapter = new SliderPaginationAdapter(getActivity(), sliderList);
        sliderrv.setAdapter(sliderAdapter);
        rv = view.findViewById(R.id.main_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(linearLayoutManager);
        adapter = new RingtonesPaginationAdapter(getActivity(), 1);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // The flag and page are set before the request, so a scroll event arriving in
                // between does not ask for the same page twice.
                isLoading = true;
                currentPage += 1;
                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                return totalPages;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        ringtoneService = RingtoneApiBaseUrl.getClient().create(RingtoneService.class);
        // Reload retries the first page with currentPage left as it is.
        btnReload.setOnClickListener(v -> {
            Utils.showInterstitialIfNeed(getContext());
            loadFirstPage();
        });
        loadFirstPage();
        return view;
    }

    private void loadFirstPage() {
        // Without a connection, the loading view is hidden, the error layout with its reload
        // button is shown, and no request is sent.
        if (!connectionDetector.isConnectingToInternet()) {
            HomeActivity.linearlayout.setVisibility(View.GONE);
            layoutError.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
            return;
        }
        HomeActivity.linearlayout.setVisibility(View.VISIBLE);
        layoutError.setVisibility(View.GONE);
        // Slider errors are only logged; the slider keeps its old items and the ringtone load goes
        // on.
        ringtoneService.getSliderItems("YOUR_API_KEY").enqueue(new Callback<SliderModel>() {
            @Override
            public void onResponse(Call<SliderModel> call, Response<SliderModel> response) {
                if (response.body() != null) {
                    // Clearing before adding replaces the old banners, so a reload does not add
                    // them twice.
                    sliderList.clear();
                    sliderList.addAll(response.body().getResults());
                    sliderAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<SliderModel> call, Throwable t) {
                t.printStackTrace();
            }
        });
        ringtoneService.getAllRingtones("YOUR_API_KEY", currentPage).enqueue(new Callback<Ringtones>() {
            @Override
            public void onResponse(Call<Ringtones> call, Response<Ringtones> response) {
                // Hidden on any answer, even one with no body, which then shows the error layout.
                HomeActivity.linearlayout.setVisibility(View.GONE);
                if (response.body() == null) {
                    layoutError.setVisibility(View.VISIBLE);
                    return;
                }
                // Rounds up: 25 ringtones give (25 + 9) / 10 = 3 pages, 30 give 3, and 0 give 0,
                // which marks the last page at once.
                totalPages = (response.body().getTotalringtones() + 9) / 10;
                adapter.addAll(response.body().getResults());
                // A footer is added only while more pages remain; otherwise isLastPage stops the
                // listener from asking.
                if (currentPage < totalPages) adapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Ringtones> call, Throwable t) {
                HomeActivity.linearlayout.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadNextPage() {
        ringtoneService.getAllRingtones("YOUR_API_KEY", currentPage).enqueue(new Callback<Ringtones>() {
            @Override
            public void onResponse(Call<Ringtones> call, Response<Ringtones> response) {
                // The footer is removed before adding, so new rows follow the last ringtone and a
                // footer added again goes back to the end.
                adapter.removeLoadingFooter();
                isLoading = false;
                // A null body adds no rows, and paging goes on from currentPage.
                if (response.body() != null) {
                    adapter.addAll(response.body().getResults());
                }
                // For example, with totalPages 3 a footer is added again after page 2, and after
                // page 3 isLastPage becomes true.
                if (currentPage < totalPages) adapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Ringtones> call, Throwable t) {
                // The footer stays; the next scroll asks for this page again.
                isLoading = false;
                // Undoes the increment made in loadMoreItems.
                currentPage -= 1;
            }
        });
    }
}
