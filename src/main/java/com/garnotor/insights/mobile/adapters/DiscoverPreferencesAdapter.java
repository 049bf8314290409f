/*
 * Lists topic names, each row showing a title and a follow toggle. When online, a tap flips the
 * toggle and saves the topic preference locally in a background task. It then posts an event on
 * EventBus so other screens can react to the change.
 */
package com.garnotor.insights.mobile.adapters;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.event.SavedTopicsChangedFromDiscoverEvent;
import com.garnotor.insights.mobile.network.SaveTopicPrefsLocallyTask;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.views.FollowToggleButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscoverPreferencesAdapter extends ArrayAdapter<String> {

	/**
	 * Bound again on every getView call, so these fields always point at the views of the last row
	 * built.
	 */
	@BindView(R.id.preference_title) TextView preferenceTitle;
	@BindView(R.id.follow_button) FollowToggleButton followButton;

	private BaseActivity activity;
	private List<String> objects;
	private Fragment containingFragment;
	private boolean isIndustry;

	public DiscoverPreferencesAdapter(BaseActivity context, int resource, List<String> objects, Fragment containingFragment, boolean isIndustry) {
		super(context, resource, objects);

		this.activity = context;
		this.objects = objects;
		this.containingFragment = containingFragment;
		this.isIndustry = isIndustry;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		String topic = objects.get(position);
		View topicView = inflater.inflate(R.layout.list_item_discover_preferences, null);
		ButterKnife.bind(this, topicView);
		preferenceTitle.setText(topic);
		followButton.init(topic, containingFragment, isIndustry);
		followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline the tap only shows a toast; the toggle state is left as it was.
				if (!NetworkUtils.isUserConnected(activity)) {
					Toast.makeText(activity, activity.getString(R.string.standard_internet_connectivity_msg), Toast.LENGTH_SHORT).show();
					return;
				}
				((FollowToggleButton) v).toggledButton();
				updateUsersLocalTopics(v);
				EventBus.getDefault().post(new SavedTopicsChangedFromDiscoverEvent());
			}
		});

		return topicView;
	}

	private void updateUsersLocalTopics(View v) {
		// v is the clicked button itself; findViewById also matches the view it is called on when
		// the ids are equal, so this returns v.
		FollowToggleButton toggleButton = v.findViewById(R.id.follow_button);
		new SaveTopicPrefsLocallyTask(activity, false, toggleButton.getTopic(), toggleButton.getIsSelected()).execute();
	}
}
