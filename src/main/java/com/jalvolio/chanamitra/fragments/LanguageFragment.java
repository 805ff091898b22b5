/*
 * Lets the user pick the app language from five buttons. Each button stores its language key
 * through ChanaMitraPreferences, then calls changeLanguage with the activity, then restarts at the
 * home screen. The key is therefore saved before changeLanguage runs and before HomeActivity is
 * created.
 */
package com.jalvolio.chanamitra.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvolio.chanamitra.HomeActivity;
import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;

public class LanguageFragment extends BaseFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.fragment_language, container, false);

        // hindi
        TextView hindiButton = (TextView) retView.findViewById(R.id.hindi_button);
        // Each of the five listeners differs only in the key it stores: "hindi", "english",
        // "marathi", "telugu" or "kannada".
        hindiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChanaMitraPreferences.setLanguage(getActivity(), "hindi");
                changeLanguage(getActivity());
                goToHomePage();
            }
        });

        // english
        TextView englishButton = (TextView) retView.findViewById(R.id.english_button);
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChanaMitraPreferences.setLanguage(getActivity(), "english");
                changeLanguage(getActivity());
                goToHomePage();
            }
        });

        // marathi
        TextView marathiButton = (TextView) retView.findViewById(R.id.marathi_button);
        marathiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChanaMitraPreferences.setLanguage(getActivity(), "marathi");
                changeLanguage(getActivity());
                goToHomePage();
            }
        });

        // telugu
        TextView teluguButton = (TextView) retView.findViewById(R.id.telugu_button);
        teluguButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChanaMitraPreferences.setLanguage(getActivity(), "telugu");
                changeLanguage(getActivity());
                goToHomePage();
            }
        });

        // kannada
        TextView kannadaButton = (TextView) retView.findViewById(R.id.kannada_button);
        kannadaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChanaMitraPreferences.setLanguage(getActivity(), "kannada");
                changeLanguage(getActivity());
                goToHomePage();
            }
        });

        return retView;
    }

    /**
     * Starts HomeActivity with the int extra "id" set to 0 and no transition animation, then
     * finishes the hosting activity so Back does not lead back to the picker. Does nothing once
     * the fragment has lost its activity.
     */
    private void goToHomePage() {
        if (getActivity() != null) {
            Intent i = new Intent(getActivity(), HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.putExtra("id", 0);
            startActivity(i);
            getActivity().finish();
        }
    }

}
