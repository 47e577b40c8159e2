/*
 * Shows place search results in a list and re-runs the search whenever a SearchTermChangedEvent
 * arrives on the Otto bus. Each search sends the current term and the last known location, as a
 * "lat,lng" string, to SearchHelper; its three callbacks either fill the SearchResultAdapter or
 * post error events back to the bus. GPS fixes arrive between onStart and onStop, and the first
 * fix re-runs a pending search so that search can use the location. The bus subscription is live
 * only between onResume and onPause, and taps in the list go back out as selection or feedback
 * events.
 */
package com.fensanix.features.search.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleKt;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.api.SingleHal;
import com.fensanix.features.search.api.NetworkErrorEvent;
import com.fensanix.features.search.api.SearchErrorEvent;
import com.fensanix.features.search.api.SearchFeedbackSelectedEvent;
import com.fensanix.features.search.api.SearchResult;
import com.fensanix.features.search.api.SearchResultSelectedEvent;
import com.fensanix.features.search.api.SearchResultsApiEmbeds;
import com.fensanix.features.search.api.SearchTermChangedEvent;
import com.fensanix.features.search.api.helper.SearchHelper;
import com.fensanix.features.search.ui.adapter.SearchResultAdapter;
import com.fensanix.framework.util.NumberExtKt;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.framework.view.divider.SomeDividerItemDecoration;
import com.fensanix.locales.LocaleExtKt;
import com.fensanix.mapping.ui.helper.GpsHelper;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseConstants;
import com.fensanix.moose.di.MooseModuleProviderKt;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class SearchFragment extends Fragment {

    @SuppressWarnings("unused")
    private static final String TAG = "SearchFragment";

    /**
     * Filled by the component injection in onAttach, so neither field is usable before then;
     * ottoBus both delivers term changes here and carries this fragment's outgoing events.
     */
    @Inject
    public SearchHelper searchHelper;

    @Inject
    public Bus ottoBus;

    /**
     * Latest term from the bus; it stays null until the first SearchTermChangedEvent, and search()
     * treats null the same as an empty term.
     */
    private String searchTerm;
    private RecyclerView searchResultsList;
    private SearchResultAdapter searchResultAdapter;

    /**
     * Both stay null until the first GPS callback, so a search before then sends a null location
     * string and a selection event carries a null location.
     */
    private LatLng userLocation;
    private String userLocationString;

    private GpsHelper gpsHelper = new GpsHelper();

    /**
     * True until a GPS fix arrives while a non-empty term is set; only that fix triggers a search,
     * and later fixes just update the adapter.
     */
    private boolean initialLocation = true;

    static public SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection happens here, before onCreateView and onActivityCreated, which rely on ottoBus
        // and searchHelper already being set.
        MooseModuleProviderKt.mooseComponent(context).searchComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        searchResultsList = rootView.findViewById(R.id.search_results);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        searchResultAdapter = new SearchResultAdapter(getActivity());
        searchResultsList.setAdapter(searchResultAdapter);
        searchResultsList.setItemAnimator(new DefaultItemAnimator());
        searchResultsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Clears any decorations already on the list so that another pass through this method does
        // not stack a second divider on it.
        ViewExtKt.removeAllItemDecorations(searchResultsList);

        // The last argument is a predicate that is true only for rows whose adapter view type is
        // 0.
        searchResultsList.addItemDecoration(new SomeDividerItemDecoration(
                getActivity(),
                RecyclerView.VERTICAL,
                -1,
                true,
                (position, viewHolder, adapter) ->
                        adapter.getItemViewType(position) == 0));

        searchResultAdapter.setListener(new SearchResultAdapter.Listener() {
            @Override
            public void resultSelected(boolean userLocationRow, SearchResult result, int position) {
                // userLocation is read at tap time, so it holds the last GPS fix, or null if none
                // has arrived.
                ottoBus.post(new SearchResultSelectedEvent(userLocationRow, position, userLocation, result));
            }

            @Override
            public void feedbackSelected() {
                ottoBus.post(new SearchFeedbackSelectedEvent(getDebugInformation()));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so term changes posted while the fragment is paused
        // never reach onSearchTermChanged.
        ottoBus.register(this);
        // Clears the adapter's location on every resume; the next GPS callback sets it again.
        searchResultAdapter.useUserLocation(null);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The callback stores the fix and hands it to the adapter; returning null satisfies the
        // Kotlin Unit return type.
        gpsHelper.connect(requireActivity(), true, (latLng, fromGps) -> {
            userLocation = latLng;
            // For example, a fix at 51.5, -0.12 gives "51.5,-0.12", which is the form passed to
            // searchHelper.search.
            userLocationString = userLocation.latitude + "," + userLocation.longitude;
            searchResultAdapter.useUserLocation(userLocation);

            // If the term was still empty at the first fix, initialLocation stays true, and a
            // later fix that arrives with a term set runs the search instead.
            if (initialLocation && (searchTerm != null && !searchTerm.isEmpty()))  {
                initialLocation = false;
                search();
            }
            return null;
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        ottoBus.unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        gpsHelper.disconnect();
    }

    @Override
    public void onDestroy() {
        // Runs the remove-search-advert callback from MooseConstants before the superclass
        // teardown.
        MooseConstants.getRemoveSearchAdvertHelper().invoke();
        super.onDestroy();
    }

    /**
     * Builds plain text: the term and a blank line, then a my-location line when the adapter has a
     * location, then one "name (locality) distance" line per result.
     */
    private String getDebugInformation() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("Search term: ").append(searchTerm).append("\n\n");
        if (searchResultAdapter.isUserLocationSet()) {
            stringBuilder.append(LocaleExtKt.str(R.string.common_my_location)).append("\n");
        }
        for (SearchResult result : searchResultAdapter.getSearchResults()) {
            String text = result.getCommonName();
            String subText = result.getLocalityName();
            // The distance arrives as a string and is parsed as an int before formatting, so it
            // must hold an integer; a null distance shows as "-".
            String debugText = result.getDistance() != null ? NumberExtKt.asDistanceString(Integer.parseInt(result.getDistance())) : "-";
            stringBuilder.append(text).append(" (").append(subText).append(") ").append(debugText);
            stringBuilder.append("\n");
        }

        return stringBuilder.toString();
    }

    /**
     * Every event re-runs the search, including one that sets an empty term, which clears the
     * list.
     */
    @Subscribe
    public void onSearchTermChanged(SearchTermChangedEvent event) {
        searchTerm = event.getSearchTerm();
        search();
    }

    private void search() {
        searchResultAdapter.setSearchTerm(searchTerm);
        if (searchTerm != null && !searchTerm.isEmpty()) {
            // The lifecycle coroutine scope ties the request to this fragment, so the request is
            // cancelled once the fragment's lifecycle is destroyed.
            searchHelper.search(searchTerm, userLocationString, LifecycleKt.getCoroutineScope(getLifecycle()), searchResponse, searchError, networkResponse);
        }
        else {
            // An empty or null term sends no request and empties the list at once.
            setSearchResults(new ArrayList<>());
        }
    }

    private void setSearchResults(List<SearchResult> results) {
        searchResultAdapter.setSearchResults(results);
    }

    /**
     * Shows the feedback row on every successful response; results are replaced only when embeds
     * are present, otherwise the previous list stays.
     */
    final Function1<SingleHal<SearchResultsApiEmbeds>, Unit> searchResponse = hal -> {
        searchResultAdapter.showFeedback();

        if (hal.getEmbeds() != null) {
            setSearchResults(hal.getEmbeds().getPlace());
        }

        return null;
    };

    /**
     * statusCode is ignored; a null message falls back to the generic server error string before
     * SearchErrorEvent is posted.
     */
    final Function2<String, Integer, Unit> searchError = (message, statusCode) -> {
        String realMessage = message != null ? message : LocaleExtKt.str(R.string.Error_Generic_Server_Error);
        ottoBus.post(new SearchErrorEvent(realMessage));
        return null;
    };

    /**
     * Takes no arguments and only posts a NetworkErrorEvent, leaving the list as it is.
     */
    final Function0<Unit> networkResponse = () -> {
        ottoBus.post(new NetworkErrorEvent());
        return null;
    };
}
