/*
 * Search screen: a text field in the activity's toolbar plus two lists, trending suggestions and
 * the user's recent search terms, both loaded from the local database on background tasks.
 * Pressing search on a typed query, or tapping a suggestion, runs searchContent. searchContent
 * stores the term, reloads recent terms, hides the keyboard and switches MainActivity to
 * SearchResultsFragment. The toolbar is rewired in onCreateOptionsMenu, so the search and clear
 * listeners exist only once the menu is built. connectivityReceiver is registered in onCreateView
 * and unregistered in onDestroyView, one pair per view.
 */
package com.garnotor.insights.mobile.fragments;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.MainActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.adapters.SearchAdapter;
import com.garnotor.insights.mobile.db.BainDbHelper;
import com.garnotor.insights.mobile.utils.ToolbarUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements ToolbarUtil.ToolbarActionListener {

    @BindView(R.id.recent_heading)
    TextView recentHeading;

    @BindView(R.id.divider)
    View divider;

    /**
     * Lives in the activity's toolbar, not in this layout, and is set in onCreateOptionsMenu.
     */
    private EditText searchText;

    private SearchAdapter recommendedAdapter;
    private SearchAdapter recentAdapter;

    @BindView(R.id.list_recommended)
    ListView recommendedList;

    @BindView(R.id.list_recent)
    ListView recentList;

    /**
     * Taken from the container in onCreateView and cast to MainActivity for toolbar lookups.
     */
    private Context context;

    /**
     * Starting lists for the adapters; the load tasks replace these fields and copy the new
     * contents into the adapters.
     */
    List recommendedListItems = new ArrayList<>();
    List recentListItems = new ArrayList<>();

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        // Registered once per view, paired with the unregister in onDestroyView.
        getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);

        recentList.setDivider(null);
        recommendedList.setDivider(null);

        // Both adapters use list_item_search, and their items are strings, as the click listener's
        // cast requires.
        recentAdapter = new SearchAdapter(container.getContext(), R.layout.list_item_search, recentListItems);
        recommendedAdapter = new SearchAdapter(container.getContext(), R.layout.list_item_search, recommendedListItems);

        recentList.setAdapter(recentAdapter);
        recommendedList.setAdapter(recommendedAdapter);

        context = container.getContext();

        recentList.setOnItemClickListener(getOnItemClickListener());

        recommendedList.setOnItemClickListener(getOnItemClickListener());

        // Both loads run in the background and fill their adapters when done.
        loadTrendingItems();
        loadSearchTermItems();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        ToolbarUtil.displayToolbar(context, true);
        ToolbarUtil.updateWith(context, menu, null);

        Toolbar toolbar = ((MainActivity) context).findViewById(R.id.toolbar);

        searchText = toolbar.findViewById(R.id.searchText);

        View searchLayout = toolbar.findViewById(R.id.lyt_search);
        // Any click listener on the search layout and field is removed, and the field becomes
        // focusable in touch mode so it can take typed input.
        searchLayout.setOnClickListener(null);

        searchText.setOnClickListener(null);
        searchText.setOnEditorActionListener(getEditorActionListener());
        searchText.setFocusableInTouchMode(true);

        ToolbarUtil.configureBackButton(getActivity(), true, this);

        toolbar.findViewById(R.id.searchClear).setVisibility(View.VISIBLE);

        // The clear button is shown and empties the field; the filter button is hidden on this
        // screen.
        toolbar.findViewById(R.id.searchClear).setOnClickListener(getSearchClearOnClickListener());
        toolbar.findViewById(R.id.searchFilter).setVisibility(View.GONE);

        super.onCreateOptionsMenu(menu, inflater);

        // The keyboard opens once the toolbar has been set up.
        showKeyboard();
    }

    private TextView.OnEditorActionListener getEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key always searches. Any other action searches only when it carries a
                // key event, such as a hardware Enter, whose key-down alone searches.
                if (actionId != EditorInfo.IME_ACTION_SEARCH &&
                        event == null) {
                    return false;
                }

                // A null event means the IME search action and searches at once. With a key event,
                // only key-down searches; key-up still returns true, so it is consumed too.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchContent();
                }

                return true;
            }
        };
    }

    private void searchContent() {
        // Queries shorter than three characters after trimming are ignored: ' ab ' trims to 'ab',
        // length 2, so nothing happens. The stored and searched text keeps its spaces.
        if(searchText.getText().toString().trim().length() < 3) {
            return;
        }

        // The term is saved before the recent list reloads, so the reload can include it.
        BainApplication.get().getDatabase().addSearchTerm(searchText.getText().toString());

        loadSearchTermItems();

        hideKeyboard();

        ((MainActivity) getActivity()).switchFragment(SearchResultsFragment.newInstance(searchText.getText().toString(), ""));
    }

    private void searchSelection(String suggestionText) {

        // This check uses the untrimmed length; searchContent repeats it after trimming.
        if(suggestionText.length() < 3) {
            return;
        }

        hideKeyboard();

        // Putting the suggestion into the field lets searchContent read it from there, just like
        // typed text.
        searchText.setText(suggestionText);

        searchContent();
    }

    @Override
    public void onActionClick() {
        // The keyboard is hidden first, then a back step leaves the screen.
        hideKeyboard();
        getActivity().onBackPressed();
    }

    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read from the adapter of whichever list was tapped, so one listener
                // serves both lists.
                String suggestionText = (String) adapterView.getAdapter().getItem(i);

                searchSelection(suggestionText);
            }
        };
    }

    private void loadTrendingItems() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                BainDbHelper db = BainApplication.get().getDatabase();
                // The list field is replaced on the background thread, then copied into the
                // adapter on the main thread in onPostExecute.
                recommendedListItems = db.loadTrendingItems();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                recommendedAdapter.clear();
                recommendedAdapter.addAll(recommendedListItems);
            }
        }.execute();
    }

    private void loadSearchTermItems() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                BainDbHelper db = BainApplication.get().getDatabase();
                recentListItems = db.loadRecentSearchTerms();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                recentAdapter.clear();
                recentAdapter.addAll(recentListItems);

                // With no recent terms, the heading, divider and list are all hidden.
                boolean showSeperator = recentAdapter.getCount() > 0;

                divider.setVisibility(showSeperator ? View.VISIBLE : View.GONE);
                recentList.setVisibility(showSeperator ? View.VISIBLE : View.GONE);
                recentHeading.setVisibility(showSeperator ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    public View.OnClickListener getSearchClearOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView.
        getActivity().unregisterReceiver(connectivityReceiver);
    }
}
