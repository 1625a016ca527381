/*
 * Hosts six pages behind a sliding menu. menuText and menuIcon are parallel arrays indexed by page
 * positions 0 to 5. currentIndex keeps that position in step with the title, the menu selection
 * and currentContent. switchContent builds each page's fragment on first use and caches it in its
 * own field, so later visits reuse it. onSaveInstanceState stores the current fragment and index,
 * which onCreate reads back. Back on any page but home returns home; on home it asks before
 * exiting the whole application.
 */
package com.welsavio.move51;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.welsavio.move51.commons.Move51Application;
import com.welsavio.move51.commons.SharedPreferencesAppUser;
import com.welsavio.move51.slidingmenu.FragmentAbout;
import com.welsavio.move51.slidingmenu.FragmentAccount;
import com.welsavio.move51.slidingmenu.FragmentCompany;
import com.welsavio.move51.slidingmenu.FragmentHome;
import com.welsavio.move51.slidingmenu.FragmentMenu;
import com.welsavio.move51.slidingmenu.FragmentMyBill;
import com.welsavio.move51.slidingmenu.FragmentPrice;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class ActivityMain extends ActivitySlidingMenuBase {

	/**
	 * Position of the shown page; the title, the menu highlight and the Back behaviour all follow
	 * it.
	 */
	private int currentIndex = 0;

	private Fragment currentContent;
	private Fragment homeContent;
	private Fragment myBillContent;
	private Fragment accountContent;
	private Fragment priceContent;
	private Fragment companyContent;
	private Fragment aboutContent;

	private FragmentMenu fragmentMenu;

	/**
	 * Entry i in both arrays describes the same menu item, so their length and order must match
	 * the position branches in switchContent.
	 */
	private final String[] menuText = {"欢迎使用", "我的订单", "我的账户", "价格查询", "公司介绍", "关于软件"};
	private final int[] menuIcon = {
			R.drawable.menu_item_home, 
			R.drawable.menu_item_mybill,
			R.drawable.menu_item_account, 
			R.drawable.menu_item_price, 
			R.drawable.menu_item_company, 
			R.drawable.menu_item_about
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(menuText[0]);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		View menuView= getLayoutInflater().inflate(R.layout.sliding_menu, null);


		//设置滑动Menu的元素
		fragmentMenu = new FragmentMenu(menuIcon, menuText);

		TextView tvw_appuser = (TextView) menuView.findViewById(R.id.menu_tvw_appuser);
		tvw_appuser.setText(SharedPreferencesAppUser.getInstance().getAppUser().getTelephone());

		// The inflated menu view becomes the sliding layer, and its menu_frame is then filled with
		// the menu fragment.
		setBehindContentView(menuView);
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame, fragmentMenu)
		.commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.slidingmenu_shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);



		// On a fresh start currentContent stays null here, so the home page is built below.
		if (savedInstanceState != null){
			currentContent = getSupportFragmentManager().getFragment(savedInstanceState, "currentContent");
			// The saved page keeps its index, title and menu mark, so Back still returns home.
			currentIndex = savedInstanceState.getInt("currentIndex");
			setTitle(menuText[currentIndex]);
			fragmentMenu.setSelection(currentIndex);
		}
		if (currentContent == null){
			// After a restore none of the per-page cache fields is set, so switchContent builds
			// each page anew the first time it is picked.
			currentContent = homeContent = new FragmentHome(this);
		}

		setContentView(R.layout.sliding_content);
		// A page that the system restored is in content_frame already: replacing a fragment with
		// itself takes it out of the frame and leaves the page blank.
		if (!currentContent.isAdded()){
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.content_frame, currentContent)
			.commit();
		}




		//检查定位是否打开
		LocationManager locationManager = (LocationManager) Move51Application.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		// When GPS is off, a dialog offers the system location settings; cancel only closes it.
		boolean isOpenGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (!isOpenGps) {
			new AlertDialog.Builder(this)
			.setTitle("提示：")
			.setMessage("建议开启GPS以获取更好的定位效果。是否立即开启？")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("开启", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}


		//注册Activity以便在需要时，退出此Activity
		Move51Application.getInstance().addActivity(this);
		//检查有没有新版本
		Move51Application.getInstance().checkUpdate(this, null);


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the up arrow enabled in onCreate; it toggles the menu, and the item
		// still goes on to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The hardware menu key toggles the sliding menu and is reported as handled; every other
		// key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggle();
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The fragment is saved through the fragment manager under the same key onCreate reads,
		// and the index goes alongside it.
		getSupportFragmentManager().putFragment(outState, "currentContent", currentContent);
		outState.putInt("currentIndex", currentIndex);
	}


	@Override
	public void onBackPressed() {

		// Only the home page asks before leaving, and confirming calls exit() on the application
		// rather than finishing this activity alone.
		if(currentIndex == 0){
			new AlertDialog.Builder(this)
			.setTitle("确认退出软件吗？")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Move51Application.getInstance().exit();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
		}
		else{
			switchContent(0);
		}

	}


	@Override
	public void switchContent(int position) {

		// A position outside 0 to 5 fails at menuText just below, after currentIndex has already
		// been changed.
		currentIndex = position;

		setTitle(menuText[position]);

		fragmentMenu.setSelection(position);


		if(position == 0){

			if(homeContent == null){
				homeContent = new FragmentHome(this); 
			}

			currentContent = homeContent;
		}
		else if(position == 1){

			if(myBillContent == null){
				myBillContent = new FragmentMyBill(this);
			}

			currentContent = myBillContent;
		}
		else if(position == 2){

			if(accountContent == null){
				accountContent = new FragmentAccount(this);
			}

			currentContent = accountContent;
		}
		else if(position == 3){

			if(priceContent == null){
				priceContent = new FragmentPrice(this);
			}

			currentContent = priceContent;
		}
		else if(position == 4){

			if(companyContent == null){
				companyContent = new FragmentCompany(this);
			}

			currentContent = companyContent;
		}
		else if(position == 5){

			if(aboutContent == null){
				aboutContent = new FragmentAbout(this);
			}

			currentContent = aboutContent;
		}

		// The page shown already stays, as in onCreate.
		if (!currentContent.isAdded()){
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.content_frame, currentContent)
			.commit();
		}

		// Closes the menu so the chosen page is in view.
		getSlidingMenu().showContent();
	}



}
