/*
 * Base class for feed RecyclerView adapters, with behaviour shared across feeds. It toggles an
 * article's saved state in an AsyncTask while a spinner is shown, then updates the save button. It
 * opens article details only when the device is online or the article is stored locally. It also
 * keeps the set of article ids selected in edit mode, where null means nothing is selected.
 */
package com.garnotor.insights.mobile.adapters;

import android.app.DialogFragment;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.fragments.ArticleDetailFragment;
import com.garnotor.insights.mobile.model.BainArticlesDTOArticlesItem;
import com.garnotor.insights.mobile.utils.AnalyticsUtil;
import com.garnotor.insights.mobile.utils.ArticleContentManager;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.views.CustomDialogProgressBar;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	protected LayoutInflater inflater;
	protected BaseActivity activity;
	/**
	 * Selected article ids. Null means no selection, and the getters below report it as empty. The
	 * setter stores a copy, so changes to the caller's set do not reach it.
	 */
	protected Set<String> selectedSet;
	protected boolean editable;

	public enum FeedType {
		INSIGHTS,
		FOR_YOU,
		SAVED,
		NONE;
	}

	AbstractFeedAdapter(BaseActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * Reads the current saved state and sets the icon and label to match. A null button skips
	 * both, but when a button is given the label must also be non-null.
	 */
	void updateSaveButtonState(String tcmID, ImageView thisSaveButton, TextView thisSaveLabel) {
		ArticleContentManager articleContentManager = BainApplication.get().getArticleContentManager();
		boolean isSaved = articleContentManager.isSaved(tcmID);
		if (thisSaveButton != null) {
			thisSaveButton.setImageResource(isSaved ? R.drawable.saved : R.drawable.save);
			thisSaveLabel.setText(isSaved ? R.string.action_article_saved : R.string.action_article_save);
		}
	}

	void handleSaveArticle(String tcmID, ImageView saveButtonIcon, TextView saveButtonLabel) {
		new SaveArticleTask(tcmID, saveButtonIcon, saveButtonLabel).execute();
	}

	/**
	 * Runs in three steps. First a spinner that cannot be cancelled is shown; then the saved flag
	 * is flipped off the UI thread; finally the spinner is dismissed, a toast is shown and the
	 * button is refreshed.
	 */
	class SaveArticleTask extends AsyncTask<Void, Void, Boolean> {
		final String tcmID;
		final ImageView saveButtonIcon;
		final TextView saveButtonLabel;
		final DialogFragment loadingSpinner;

		SaveArticleTask(String tcmID, ImageView saveButtonIcon, TextView saveButtonLabel) {
			this.tcmID = tcmID;
			this.saveButtonIcon = saveButtonIcon;
			this.saveButtonLabel = saveButtonLabel;
			loadingSpinner = new CustomDialogProgressBar();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingSpinner.setCancelable(false);
			loadingSpinner.show(activity.getFragmentManager(), "spinnerDlg");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			ArticleContentManager articleContentManager = BainApplication.get().getArticleContentManager();
			// The new state is the opposite of the stored one, so a saved article becomes unsaved
			// and the reverse.
			boolean newSaveState = !articleContentManager.isSaved(tcmID);
			articleContentManager.setSaveArticle(tcmID, newSaveState);


			// A save event is tracked only when the article becomes saved and the device is
			// connected; unsaving is not tracked.
			if (NetworkUtils.isUserConnected(activity)) {
				BainArticlesDTOArticlesItem thisArticle = articleContentManager.getContent(tcmID);

				if (newSaveState) {
					AnalyticsUtil.trackArticleSave(activity, thisArticle);
				}
			}

			return newSaveState;
		}

		@Override
		protected void onPostExecute(Boolean newSaveState) {
			super.onPostExecute(newSaveState);
			// Skips all UI work once the activity is finishing or destroyed.
			if (activity == null || activity.isFinishing() || activity.isDestroyed())
				return;

			loadingSpinner.dismiss();

			int toastMessageID = newSaveState ? R.string.action_article_saved : R.string.action_article_removed;
			Toast.makeText(saveButtonIcon.getContext(), toastMessageID, Toast.LENGTH_SHORT).show();
			// Reads the stored state again rather than reusing newSaveState, so the button shows
			// what the content manager holds.
			updateSaveButtonState(tcmID, saveButtonIcon, saveButtonLabel);
		}
	}

	/**
	 * Opens the detail fragment when online or when the article exists locally; otherwise it shows
	 * a no-connection toast.
	 */
	public void showArticleDetails(Context context, String articleTCMid) {
		ArticleContentManager articleContentManager = new ArticleContentManager(context);
		boolean isConnected = NetworkUtils.isUserConnected(context);

		if (isConnected || articleContentManager.hasArticleLocally(articleTCMid)) {
			activity.switchFragment(ArticleDetailFragment.newInstance(articleTCMid), ArticleDetailFragment.TAG);
		} else {
			Toast.makeText(context, R.string.no_connection_article_detail_toast, Toast.LENGTH_SHORT).show();
		}
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		// Leaving edit mode drops the selection; entering it keeps any existing set.
		if (!editable) {
			selectedSet = null;
		}
		notifyDataSetChanged();
	}

	public void setSelectedIds(Set<String> selectedIds) {
		selectedSet = selectedIds != null ? new HashSet<>(selectedIds) : null;
		notifyDataSetChanged();
	}

	public void clearSelectedIds() {
		selectedSet = null;
		notifyDataSetChanged();
	}

	public Set<String> getSelectedIds() {
		// Returns a copy, or an immutable empty set when nothing is selected, so callers cannot
		// change selectedSet through the result.
		return selectedSet == null ? Collections.<String>emptySet() : new HashSet<>(selectedSet);
	}

	public int getSelectedCount() {
		return (selectedSet == null ? 0 : selectedSet.size());
	}
}
