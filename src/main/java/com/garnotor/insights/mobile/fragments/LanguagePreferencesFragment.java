/*
 * Lists the available languages and lets the user toggle them. Each toggle uploads the
 * preferences, then fetches a fresh article index for the chosen languages and stores it in the
 * local database on a background task. A LanguagesChangedEvent is posted on every accepted toggle,
 * and listening feeds such as the insights list use it to reload. The screen title comes in
 * through the arguments and is shown in the toolbar with a back button that returns through the
 * activity.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.adapters.LanguagesAdapter;
import com.garnotor.insights.mobile.event.LanguagesChangedEvent;
import com.garnotor.insights.mobile.model.BainIndexDTO;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.utils.ToolbarUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.garnotor.insights.mobile.views.CustomDialogProgressBar;
import com.garnotor.insights.mobile.views.LanguageItemView;

import org.greenrobot.eventbus.EventBus;

public class LanguagePreferencesFragment extends BaseFragment implements ToolbarUtil.ToolbarActionListener {
    private static final String SCREEN_TITLE = "screen_title";
    private static final String TAG = NetworkUtils.class.getSimpleName();

    @BindView(R.id.list_languages) ListView languagesList;

    public static LanguagePreferencesFragment newInstance(String screenTitle) {
        LanguagePreferencesFragment fragment = new LanguagePreferencesFragment();
        Bundle bundle = new Bundle();
        // The title is read from the arguments in onCreateOptionsMenu, so the fragment needs to be
        // created through this factory.
        bundle.putString(SCREEN_TITLE, screenTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_language_preferences, container, false);
        ButterKnife.bind(this, rootView);

        // Without a stored, non-empty language list, no adapter or click listener is set and the
        // screen shows an empty list.
        if (UserPreferencesUtil.getAllLanguages(container.getContext()) != null &&
                UserPreferencesUtil.getAllLanguages(container.getContext()).size() > 0) {
            languagesList.setAdapter(new LanguagesAdapter(container.getContext(),
                    R.layout.list_item_language_custom_wrapper, UserPreferencesUtil.getAllLanguages(container.getContext())));
            languagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int position,
                                        long id) {
                    // The English row is fixed: clicks on it are ignored and it is never toggled.
                    if ("English".equals(languagesList.getAdapter().getItem(position))) {
                        return;
                    }

                    // When offline, the click only shows a toast and the row stays as it was.
                    if (!NetworkUtils.isUserConnected(getActivity())) {
                        Toast.makeText(getActivity(),
                                getString(R.string.error_connecting_to_server), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ((LanguageItemView) v).toggle();
                    updateLanguagesOnAws();
                    // Posted right after the task is started, not after it finishes, so listeners
                    // learn of the change while the new articles may still be loading.
                    EventBus.getDefault().post(new LanguagesChangedEvent());
                }
            });
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ToolbarUtil.updateToScreenTitleOnly(getActivity(), menu, getArguments().getString(SCREEN_TITLE));
        // This fragment is passed as the listener, so the toolbar back button reaches
        // onActionClick.
        ToolbarUtil.configureBackButton(getActivity(), true, this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActionClick() {
        getActivity().onBackPressed();
    }

    /**
     * Runs the preference upload and article refresh on a background task while a non-cancelable
     * progress dialog covers the screen.
     */
    private void updateLanguagesOnAws() {
        new AsyncTask<Void, Void, Void>() {

            final DialogFragment customDialogBar = new CustomDialogProgressBar();


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                customDialogBar.setCancelable(false);
                // Kept across a recreated activity, so the task below can still dismiss it.
                customDialogBar.setRetainInstance(true);
                // Uses the platform fragment manager because the dialog is a platform
                // DialogFragment.
                customDialogBar.show(getActivity().getFragmentManager(), "spinnerDlg");
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The application context, since the activity may be recreated while this runs.
                NetworkUtils.postPreferencesToAWS(BainApplication.get());

                // The stored date token is reset before the index request and replaced with the
                // one the response carries; if the request returns null it stays reset.
                UserPreferencesUtil.setDateTokenKey(BainApplication.get(), "");
                // The index is requested for the language list as stored in the preferences at
                // this moment.
                BainIndexDTO bainIndex = NetworkUtils.getArticleIndex(BainApplication.get(), UserPreferencesUtil.getLanguagePrefList(BainApplication.get()));

                if (bainIndex != null) {
                    UserPreferencesUtil.setDateTokenKey(BainApplication.get(), bainIndex.getDateToken());
                    // Articles are saved and users tagged only when an index came back; otherwise
                    // only a verbose log entry is written.
                    BainApplication.get().getDatabase().saveArticles(bainIndex.getArticles());
                    NetworkUtils.tagUsersForYouArticles(BainApplication.get());
                } else {
                    Log.v(TAG, "Could not load language");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void params) {
                super.onPostExecute(params);
                // Dismisses the spinner while it is shown, in this activity or a recreated one.
                if (customDialogBar.isAdded()) {
                    customDialogBar.dismiss();
                }
            }
        }.execute();
    }
}
