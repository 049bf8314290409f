/*
 * List adapter that builds one row per answer item. Each row is a KnowBainListItem initialised
 * with the containing fragment and its answer.
 */
package com.garnotor.insights.mobile.adapters;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.model.BainQuestionsDTOUserquestionsItemAnswersItem;
import com.garnotor.insights.mobile.views.KnowBainListItem;

import java.util.List;

public class ExpandableListAdapter extends ArrayAdapter<BainQuestionsDTOUserquestionsItemAnswersItem> {

	/**
	 * The same list is passed to the superclass, so getCount and getItem read the same data.
	 */
	private List<BainQuestionsDTOUserquestionsItemAnswersItem> objects;
	private Fragment containingFragment;

	public ExpandableListAdapter(Context context, int resource, List<BainQuestionsDTOUserquestionsItemAnswersItem> objects, Fragment containingFragment) {
		super(context, resource, objects);
		this.objects = objects;
		this.containingFragment = containingFragment;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflates a new row on each call and ignores convertView. The layout's root must be a
		// KnowBainListItem, or this cast throws ClassCastException.
		KnowBainListItem listItem = (KnowBainListItem) inflater.inflate(R.layout.list_item_know_bain_wrapper, null);

		BainQuestionsDTOUserquestionsItemAnswersItem answersItem = getItem(position);
		listItem.init(containingFragment, answersItem);
		return listItem;
	}
}
