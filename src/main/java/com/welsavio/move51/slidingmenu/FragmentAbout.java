/*
 * Shows the installed app's version name and offers a button that checks for an update. When the
 * view is created, the fragment takes its host from getActivity and shows the host's action bar.
 * It reads the version from the package manager into a text view. A tap on the update button first
 * shows the host's progress indicator, then hands the host and that progress to the application
 * singleton's checkUpdate.
 */
package com.welsavio.move51.slidingmenu;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.welsavio.move51.ActivitySlidingMenuBase;
import com.welsavio.move51.R;
import com.welsavio.move51.commons.Move51Application;

/**
 * 关于
 */
public class FragmentAbout extends SherlockFragment {

    /**
     * Set by the one-argument constructor, and again from the host in onCreateView, as the system
     * recreates this fragment through the empty one. The update button dereferences it too.
     */
    public ActivitySlidingMenuBase activitySlidingMenuBase;

    public FragmentAbout() {
    }

    public FragmentAbout(ActivitySlidingMenuBase activitySlidingMenuBase) {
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
        // With a null parent, the layout_ attributes on the layout file's root are not applied.
        View rootView = inflater.inflate(R.layout.fragment_about, null);

        PackageManager manager = getActivity().getPackageManager();
        try {
            // Flags 0 request no extra package detail, and versionName comes from the manifest.
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            TextView tvwVersion = (TextView)  rootView.findViewById(R.id.about_tvw_version);
            tvwVersion.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version text keeps whatever the layout gives it.
            e.printStackTrace();
        }

        Button btnUpdate = (Button) rootView.findViewById(R.id.about_btn_update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is shown before the request so that getProgress, read next, can be
                // passed to checkUpdate.
                activitySlidingMenuBase.showProgress(getResources().getString(R.string.prompt),
                        getResources().getString(R.string.request_sending));
                Move51Application.getInstance().checkUpdate(activitySlidingMenuBase,
                        activitySlidingMenuBase.getProgress());
            }
        });
        return rootView;
    }
}
