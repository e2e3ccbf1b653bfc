/*
 * Shows paged search results for SearchActivity.searchstring in a RecyclerView. onCreateView
 * resets the paging state and attaches the scroll listener, then calls loadFirstPage if a
 * connection is available. The listener's loadMoreItems advances currentPage and calls
 * loadNextPage. Both loads send the same search request for currentPage, append its results to the
 * adapter, and then either add a loading footer or set isLastPage. The page count, divide, is set
 * from the total in the first response, and HomeActivity.linearlayout is shown while that first
 * page loads.
 */
package com.talvinex.ringtones.SearchedFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinex.ringtones.Activities.HomeActivity;
import com.talvinex.ringtones.Activities.SearchActivity;
import com.talvinex.ringtones.Adapters.RingtonesPaginationAdapter;
import com.talvinex.ringtones.Listeners.PaginationScrollListener;
import com.talvinex.ringtones.Models.Ringtones;
import com.talvinex.ringtones.Models.RingtonesResult;
import com.talvinex.ringtones.R;
import com.talvinex.ringtones.Services.RingtoneApiBaseUrl;
import com.talvinex.ringtones.Services.RingtoneService;
import com.talvinex.ringtones.Utilities.ConnectionDetector;
import com.talvinex.ringtones.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class SearchedRingtoneFragment extends Fragment {

    public static final int PAGE_START = 1;
    /**
     * Set to divide by each first-page response, and static, so every instance of this fragment
     * shares it.
     */
    public static int Total_Pages = 1;
    private static final String TAG = "MainActivity";
    RecyclerView rv;
    FrameLayout videosframelayout;
    LinearLayout nosearchfoundll;
    LinearLayout layoutError;
    Button btnReload;
    ConnectionDetector connectionDetector;
    LinearLayoutManager linearLayoutManager;
    RingtonesPaginationAdapter adapter;
    public boolean isLoading = false;
    public boolean isLastPage = false;
    /**
     * Fixed at 14 and reported through getTotalPageCount, and never updated from the response as
     * divide is.
     */
    public int TOTAL_PAGES = 14;
    public int currentPage = PAGE_START;
    List<RingtonesResult> results = new ArrayList<>();
    /**
     * totalpage is the result count from the first response, and divide is the number of pages at
     * ten per page; paging stops when currentPage reaches divide.
     */
    int totalpage, divide;

    public SearchedRingtoneFragment() {
        // Required empty public constructor
    }

    public RingtoneService ringtoneService;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searched_ringtone, container, false);
        connectionDetector = new ConnectionDetector(getActivity());
        layoutError = view.findViewById(R.id.layoutError);
        btnReload = view.findViewById(R.id.btnReload);
        nosearchfoundll = view.findViewById(R.id.nosearchfoundll);
        nosearchfoundll.setVisibility(View.GONE);
        // The fragment instance and its fields can outlive its view, so paging restarts from page
        // one each time the view is created.
        currentPage = PAGE_START;
        isLastPage = false;
        isLoading = false;
        videosframelayout = view.findViewById(R.id.videosframelayout);
        rv = view.findViewById(R.id.main_recycler);
        adapter = new RingtonesPaginationAdapter(getActivity(), 1);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {

                // Set before the request and reported through isLoading(), and only a response or
                // a failure clears it.
                isLoading = true;
                // Advanced before the request because callSearchedRingtonesApi reads currentPage
                // when it builds the call.
                currentPage += 1;

                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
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
        //init service and load data
        ringtoneService = RingtoneApiBaseUrl.getClient().create(RingtoneService.class);
        // The loading indicator stays visible until the first response or a failure hides it, or
        // is hidden straight away below when offline.
        HomeActivity.linearlayout.setVisibility(View.VISIBLE);
        if (connectionDetector.isConnectingToInternet()) {
            loadFirstPage();

        } else {
            HomeActivity.linearlayout.setVisibility(View.GONE);
            layoutError.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
        }
        // Reload calls loadFirstPage with currentPage as it stands, without resetting the paging
        // fields or clearing items already in the adapter.
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showInterstitialIfNeed(getContext());
                loadFirstPage();
            }
        });
        return view;
    }

    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPagessss: ");
        HomeActivity.linearlayout.setVisibility(View.VISIBLE);
        callSearchedRingtonesApi().enqueue(new Callback<Ringtones>() {
            @Override
            public void onResponse(Call<Ringtones> call, Response<Ringtones> response) {
                Log.e("RESPONSE bxd", "" + response);
                // An error status has no body, and is shown like a failed request.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                totalpage = getPages(response);
                // Integer division and then one more: a total of 25 gives 25 / 10 = 2, then 3
                // pages, and a total of 0 gives 1.
                divide = totalpage / 10;
                divide++;

                results = fetchResults(response);
                adapter.addAll(results);
                HomeActivity.linearlayout.setVisibility(View.GONE);
                layoutError.setVisibility(View.GONE);
                Total_Pages = divide;

                // A zero total shows the no-results layout. With fewer than ten results divide is
                // 1, so the first page is the last and no footer is added.
                if (getPages(response) == 0) {
                    nosearchfoundll.setVisibility(View.VISIBLE);
                }

                // The footer shows in the list while the next page loads, and loadNextPage removes
                // it before it appends the new items.
                if (currentPage < divide) adapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Ringtones> call, Throwable t) {
                // The loading indicator gives way to the error layout, whose button asks again.
                t.printStackTrace();
                HomeActivity.linearlayout.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Both helpers read response.body() without a null check, so callers must check it first, as
     * both onResponse methods do.
     */
    private List<RingtonesResult> fetchResults(Response<Ringtones> response) {
        return response.body().getResults();
    }

    private int getPages(Response<Ringtones> response) {
        return response.body().getTotalringtones();
    }

    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);

        callSearchedRingtonesApi().enqueue(new Callback<Ringtones>() {
            @Override
            public void onResponse(Call<Ringtones> call, Response<Ringtones> response) {
                // A response with no body goes to onFailure, which undoes the page increment.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The previous footer is taken out before the new items are appended, so a fresh
                // footer can go after them.
                adapter.removeLoadingFooter();
                isLoading = false;

                results = fetchResults(response);
                adapter.addAll(results);

                // Paging stops once currentPage reaches divide.
                if (currentPage < divide) adapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Ringtones> call, Throwable t) {
                // The footer stays; the next scroll asks for this page again.
                t.printStackTrace();
                // Clearing isLoading lets the listener ask again, and stepping back undoes the
                // increment made in loadMoreItems.
                isLoading = false;
                currentPage -= 1;
                Toast.makeText(getActivity(), "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a search call for currentPage but does not send it; callers set currentPage first and
     * enqueue the result.
     */
    private Call<Ringtones> callSearchedRingtonesApi() {
        return ringtoneService.getSearchedRingtones(
                "YOUR_API_KEY",
                SearchActivity.searchstring,
                currentPage

        );
    }
}
