/*
 * Shows the stored user's telephone number and lets the user release the account. When the view is
 * created, the fragment takes its host from getActivity and shows the action bar. It then fills
 * the number from the SharedPreferencesAppUser singleton. The release button opens ActivityVerify
 * and finishes the host activity.
 */
package com.welsavio.move51.slidingmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.welsavio.move51.ActivitySlidingMenuBase;
import com.welsavio.move51.ActivityVerify;
import com.welsavio.move51.R;
import com.welsavio.move51.commons.SharedPreferencesAppUser;

/**
 *  帐号信息
 */
public class FragmentAccount extends SherlockFragment {

    /**
     * Set by the one-argument constructor, and again from the host in onCreateView, as the system
     * recreates this fragment through the empty one.
     */
    public ActivitySlidingMenuBase activitySlidingMenuBase;

    public FragmentAccount() {
    }

    public FragmentAccount(ActivitySlidingMenuBase activitySlidingMenuBase) {
        this.activitySlidingMenuBase = activitySlidingMenuBase;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering for the options menu makes the host call this fragment's menu callbacks.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be an ActivitySlidingMenuBase, or this cast throws ClassCastException.
        activitySlidingMenuBase = (ActivitySlidingMenuBase) getActivity();
        activitySlidingMenuBase.getSupportActionBar().show();
        View rootView = inflater.inflate(R.layout.fragment_account, null);

        TextView tvwTelephone = (TextView) rootView.findViewById(R.id.account_tvw_telephone);
        // The number is read once, when the view is created, so later changes to the stored user
        // do not show until the view is rebuilt.
        tvwTelephone.setText(SharedPreferencesAppUser.getInstance().getAppUser().getTelephone());
        Button btnRelease = (Button) rootView.findViewById(R.id.acccount_btn_release);
        btnRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityVerify.class);
                startActivity(intent);
                // Finishing the host removes it from the back stack, so Back from the verify
                // screen does not return to this menu.
                getActivity().finish();
            }
        });
        return rootView;
    }
}
