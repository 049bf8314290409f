/*
 * Shows one language with a check mark that mirrors whether it is in the saved language
 * preferences. init sets the text and marks the row if the language is already preferred, or if it
 * is English while nothing is saved. toggle flips the local isPreferred flag and adds or removes
 * the language in UserPreferencesUtil.
 */
package com.garnotor.insights.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

import java.util.ArrayList;

public class LanguageItemView extends FrameLayout {
    @BindView(R.id.language) TextView languageView;
    @BindView(R.id.check) ImageView checkImage;

    /**
     * Local selection state; it starts false and only toggle changes it.
     */
    boolean isPreferred = false;

    public LanguageItemView(@NonNull Context context) {
        super(context);
    }

    public LanguageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LanguageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(String language) {
        View parent = inflate(getContext(), R.layout.list_item_language_preferences, null);
        addView(parent);
        ButterKnife.bind(this, parent);

        languageView.setText(language);
        ArrayList<String> languagePreferences = UserPreferencesUtil.getLanguagePrefList(getContext());
        // With no saved preferences, English goes through toggle's adding branch, so it is saved
        // and becomes the default.
        if (UserPreferencesUtil.isPreferred(getContext(), language, UserPreferencesUtil.ListType.LANGUAGES) || ("English".equals(language) && (languagePreferences == null || languagePreferences.isEmpty()))) {
            toggle();
        }
        // English always ends with the grey check, replacing any check toggle set.
        if ("English".equals(language)) {
            checkImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.graycheckmark));
        }
    }

    public void toggle() {

        // Removal needs this row to be preferred and more than one language to be saved, so this
        // method never empties the list; every other case takes the adding branch.
        if (isPreferred && UserPreferencesUtil.getLanguagePrefList(getContext()) != null && UserPreferencesUtil.getLanguagePrefList(getContext()).size() > 1) {
            checkImage.setImageDrawable(null);
            UserPreferencesUtil.removeLanguagePref(getContext(), languageView.getText().toString());
            isPreferred = !isPreferred;
        } else {
            checkImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.checkmark));
            UserPreferencesUtil.saveLanguagePref(getContext(), languageView.getText().toString());

            isPreferred = !isPreferred;
        }
    }

}
