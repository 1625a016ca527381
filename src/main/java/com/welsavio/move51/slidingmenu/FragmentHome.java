/*
 * Builds the home screen, a grid of eight tiles whose heights are computed from the screen width.
 * The host's action bar is hidden here. Tapping a tile plays one shared 100 ms shrink animation
 * and then acts after a delay posted on a Handler. The moving tile starts ActivityMoving after 200
 * ms. Five tiles call the host's switchContent with the indices 1 to 5 after 300 ms. The call tile
 * opens the dialer with a number taken from a string resource. The freight tile only shows a
 * toast.
 */
package com.welsavio.move51.slidingmenu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.welsavio.move51.ActivityMain;
import com.welsavio.move51.ActivityMoving;
import com.welsavio.move51.R;
import com.welsavio.move51.extensions.DensityUtil;

public class FragmentHome extends SherlockFragment{

    /**
     * The host must be an ActivityMain, because the tile handlers call its switchContent and
     * startActivity.
     */
    public ActivityMain mainActivity;

    public FragmentHome() {
    }

    public FragmentHome(ActivityMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
       // Registering for the options menu makes the host call onCreateOptionsMenu below.
       setHasOptionsMenu(true);
       super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Taken from the host, as the system recreates this fragment through the empty constructor.
        mainActivity = (ActivityMain) getActivity();
        // Hidden here, while the other sliding-menu fragments show the action bar again when their
        // views are created.
        mainActivity.getSupportActionBar().hide();
        View rootView = inflater.inflate(R.layout.fragment_home, null);

        // The width is in pixels, so the dp gaps below are converted to pixels before they are
        // subtracted.
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Two large tiles share the width after an 8dp gap. For example, if dip2px turns 8dp into
        // 24 px on a 1080 px screen, each tile is (1080 - 24) / 2 = 528 px.
        int lageLength = (screenWidth - DensityUtil.dip2px(getActivity(), 8)) / 2;
        // Two small tiles plus a 4dp gap fill one large tile: with 4dp as 12 px, (528 - 12) / 2 =
        // 258 px. Integer division drops odd remainders.
        int smallLength = (lageLength - DensityUtil.dip2px(getActivity(), 4)) / 2;

        TextView tvwMoving = (TextView) rootView.findViewById(R.id.home_tvw_moving);
        TextView tvwMybill = (TextView) rootView.findViewById(R.id.home_tvw_mybill);
       TextView tvwAccoutn = (TextView) rootView.findViewById(R.id.home_tvw_accout);
        TextView tvwPrice = (TextView) rootView.findViewById(R.id.home_tvw_price);
        TextView tvwFreight = (TextView) rootView.findViewById(R.id.home_tvw_freight);
        TextView tvwCompany = (TextView) rootView.findViewById(R.id.home_tvw_company);
        TextView tvwAbout = (TextView) rootView.findViewById(R.id.home_tvw_about);
        TextView tvwCall = (TextView) rootView.findViewById(R.id.home_tvw_call);

        // Heights are written into the existing layout params before the view is attached, so the
        // first layout pass uses them.
        tvwMoving.getLayoutParams().height = lageLength;
        tvwMybill.getLayoutParams().height = lageLength;
        tvwAccoutn.getLayoutParams().height = smallLength;
        tvwPrice.getLayoutParams().height = smallLength;
        tvwFreight.getLayoutParams().height = lageLength;
        tvwCompany.getLayoutParams().height = smallLength;
        tvwAbout.getLayoutParams().height = smallLength;
        tvwCall.getLayoutParams().height = smallLength;

        // Scales from 100% down to 95% about the tile's centre. Without fillAfter the tile springs
        // back when the animation ends, and one instance serves all eight tiles.
        final ScaleAnimation zoomAnimation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        zoomAnimation.setDuration(100);

        tvwMoving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(zoomAnimation);
                // The 200 ms delay lets the 100 ms shrink finish before the new activity covers
                // the screen. The Handler is created on the UI thread, so the runnable runs there.
                new Handler().postDelayed(new Runnable(){
                    public void run(){
                        Intent intent = new Intent(mainActivity, ActivityMoving.class);
                        mainActivity.startActivity(intent);
                    }
                },200);
            }
        });
        tvwMybill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(zoomAnimation);
                new Handler().postDelayed(new Runnable(){
                    public void run(){
                        // Each delayed switchContent call passes its own index: 1 here, then 2, 3,
                        // 4 and 5 for the account, price, company and about tiles.
                        mainActivity.switchContent(1);
                    }
                },300);
            }
        });
        tvwAccoutn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(zoomAnimation);
                new Handler().postDelayed(new Runnable(){
                    public void run(){
                        mainActivity.switchContent(2);
                    }
                },300);
            }
        });
        tvwPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(zoomAnimation);
                new Handler().postDelayed(new Runnable(){
                    public void run(){
                        mainActivity.switchContent(3);
                    }
                },300);
            }
        });
        tvwFreight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(zoomAnimation);
                // Unlike the other tiles, this one sets no delay and does not navigate; it only
                // shows the message.
                Toast.makeText(mainActivity, "功能正在开发中，稍后更新...`(*∩_∩*)′", Toast.LENGTH_LONG).show();

            }
        });
        tvwCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(zoomAnimation);
                new Handler().postDelayed(new Runnable(){
                    public void run(){
                        mainActivity.switchContent(4);
                    }
                },300);
            }
        });
        tvwAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(zoomAnimation);
                new Handler().postDelayed(new Runnable(){
                    public void run(){
                        mainActivity.switchContent(5);
                    }
                },300);
            }
        });
        tvwCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(zoomAnimation);
                new Handler().postDelayed(new Runnable(){
                    public void run(){
                        // ACTION_VIEW on a tel: URI opens the dialer with the number filled in
                        // rather than placing the call.
                        Intent phoneIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mainActivity.getString(R.string.home_call_num)));
                        mainActivity.startActivity(phoneIntent);
                    }
                },300);
            }
        });


        return rootView;
    }

    /**
     * Only forwards to super, so the home screen adds no menu items of its own.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
}
