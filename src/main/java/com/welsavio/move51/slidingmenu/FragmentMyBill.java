/*
 * Shows three swipeable pages of bills, each a pull-to-refresh list whose RefreshAndLoadListView,
 * MyBillAdapter and backing list are built once in onCreate and kept for the fragment's lifetime.
 * The pager adapter adds and removes these same view objects rather than building new ones, so
 * each page keeps its rows and scroll state. Fetched batches come in through the LoadData methods,
 * which append, and the RefreshData methods, which replace. Both sort each batch with
 * BillListComparatorDESC, and the Min/Max getters read the ends of that order. The page index also
 * sets the sliding menu's touch mode, so page swipes and menu swipes do not compete.
 */
package com.welsavio.move51.slidingmenu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.welsavio.move51.ActivityBillDetail;
import com.welsavio.move51.ActivitySlidingMenuBase;
import com.welsavio.move51.R;
import com.welsavio.move51.bills.BillListComparatorDESC;
import com.welsavio.move51.commons.MyBillAdapter;
import com.welsavio.move51.models.BillListModel;
import com.welsavio.move51.pageindicator.IconPagerAdapter;
import com.welsavio.move51.pageindicator.TabPageIndicatorView;
import com.welsavio.move51.refreshandload.RefreshAndLoadListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * ValidFragment lint is suppressed because of the constructor that takes an argument; the system
 * only ever uses the empty one when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class FragmentMyBill extends SherlockFragment{
	
	/**
	 * 账单类型
	 */
	private final String[] billTitles = new String[] { "未处理", "已处理", "已取消" }; 
	
	/**
	 * 账单图标
	 */
	private final int[] billTitleIcons = new int[] {
			R.drawable.perm_group_bill,
			R.drawable.perm_group_bill,
			R.drawable.perm_group_bill
	};
	
	/**
	 * 最新刷新的时间
	 */
	private Date newBillRefreshTime; 
	
	/**
	 * Last refresh time of the second page, returned by setLastRefreshTime and handed back to a
	 * freshly built list view in onCreate.
	 */
	private Date verifyBillRefreshTime;
	
	/**
	 * Last refresh time of the third page, kept the same way as verifyBillRefreshTime.
	 */
	private Date completBillRefreshTime;
	
	/**
	 * 新生账单列表
	 */
	private List<BillListModel> newBillList = new ArrayList<BillListModel>();
	
	/**
	 * 处理中账单列表
	 */
	private List<BillListModel> verifyBillList = new ArrayList<BillListModel>();
	
	/**
	 * 已完结账单列表
	 */
	private List<BillListModel> completBillList = new ArrayList<BillListModel>();
	
	/**
	 * 当前的PagerIndex
	 */
	private int currentPagerIndex = 0;
	
	/**
	 * 新生账单首次进入
	 */
	private boolean newBillFirstInIt = true;
	
	/**
	 * 验证中账单首次进入
	 */
	private boolean verifyBillFirstInIt = true;
	
	/**
	 * 已完结账单首次进入
	 */
	private boolean completBillFirstInIt = true;
	
	/**
	 * Reassigned from getActivity() in onCreate, so the value passed to the constructor is only
	 * kept until then.
	 */
	private ActivitySlidingMenuBase activitySlidingMenuBase;
	
	/**
	 * The three list views are fields, so the same objects are reattached every time the pager or
	 * the whole view is rebuilt.
	 */
	private RefreshAndLoadListView newBillRllv; 
	
	private MyBillAdapter newBillAdapter; 
	
	private RefreshAndLoadListView verifyBillRllv; 
	
	private MyBillAdapter verifyBillAdapter; 
	
	private RefreshAndLoadListView completBillRllv; 
	
	private MyBillAdapter completBillAdapter; 
	
	public FragmentMyBill() {
	}

	/**
	 * The argument is overwritten from getActivity() in onCreate, so it has no lasting effect.
	 */
	public FragmentMyBill(ActivitySlidingMenuBase activitySlidingMenuBase) {
		this.activitySlidingMenuBase = activitySlidingMenuBase;
	}

	public ActivitySlidingMenuBase getActivitySlidingMenuBase() {
		return activitySlidingMenuBase;
	}
	
	/**
	 * Returns the id of the last row, which is the bottom of the descending order the load methods
	 * keep: ids [9, 7, 4] give 4, and an empty list gives 0.
	 */
	public int getNewBillListMin(){
		if(null != newBillList && !newBillList.isEmpty()){
			return newBillList.get(newBillList.size()-1).getId();
		}else{
			return 0;
		}
	}
	
	/**
	 * Returns the id of the first row, the top of the descending order: ids [9, 7, 4] give 9, and
	 * an empty list gives 0.
	 */
	public int getNewBillListMax(){
		if(null != newBillList && !newBillList.isEmpty()){
			return newBillList.get(0).getId();
		}else{
			return 0;
		}
	}
	
	public int getVerifyBillListMin(){
		if(null != verifyBillList && !verifyBillList.isEmpty()){
			return verifyBillList.get(verifyBillList.size()-1).getId();
		}else{
			return 0;
		}
	}
	
	public int getVerifyBillListMax(){
		if(null != verifyBillList && !verifyBillList.isEmpty()){
			return verifyBillList.get(0).getId();
		}else{
			return 0;
		}
	}
	
	public int getCompletBillListMin(){
		if(null != completBillList && !completBillList.isEmpty()){
			return completBillList.get(completBillList.size()-1).getId();
		}else{
			return 0;
		}
	}
	
	public int getCompletBillListMax(){
		if(null != completBillList && !completBillList.isEmpty()){
			return completBillList.get(0).getId();
		}else{
			return 0;
		}
	}
	
	/**
	 * 添加到新生账单列表
	 * @param billList
	 */
	public void newBillListLoadData(List<BillListModel> billList){
		// Only the incoming batch is sorted before it is appended, so the whole list stays in
		// order only if each batch comes after the rows already shown.
		if(null != billList && !billList.isEmpty()){
			BillListComparatorDESC billListComparatorDESC =  new BillListComparatorDESC();
			Collections.sort(billList, billListComparatorDESC); //降序排
			newBillList.addAll(billList);
			newBillAdapter.notifyDataSetChanged();
		}
		// Called even for a null or empty batch, so the list view always learns that the load has
		// ended.
		newBillRllv.notifyAfterLoad();
	}
	
	public void newBillListRefreshData(List<BillListModel> billList){
		// An empty or null result leaves the old rows and the old refresh time in place instead of
		// clearing the page.
		if(null != billList && !billList.isEmpty()){
			BillListComparatorDESC billListComparatorDESC =  new BillListComparatorDESC();
			Collections.sort(billList, billListComparatorDESC); //降序排
			// The adapter holds this same list object, so it is cleared and refilled in place
			// rather than replaced; notifyDataSetChanged then redraws it.
			newBillList.clear();
			newBillList.addAll(billList);
			newBillAdapter.notifyDataSetChanged();
			newBillRefreshTime = newBillRllv.setLastRefreshTime(new Date(System.currentTimeMillis()));
		}
		// Called whether or not any data came back, so the refresh state always ends.
		newBillRllv.notifyAfterRefresh();
	}
	
	/**
	 * 验证中账单列表
	 * @param billList
	 */
	public void verifyBillListLoadData(List<BillListModel> billList){
		// Appends the sorted batch to the second page, following the same rules as
		// newBillListLoadData.
		if(null != billList && !billList.isEmpty()){
			BillListComparatorDESC billListComparatorDESC =  new BillListComparatorDESC();
			Collections.sort(billList, billListComparatorDESC); //降序排
			verifyBillList.addAll(billList);
			verifyBillAdapter.notifyDataSetChanged();
		}
		verifyBillRllv.notifyAfterLoad();
	}
	
	public void verifyBillListRefreshData(List<BillListModel> billList){
		// Replaces the second page's rows only when the result is not empty, following the same
		// rules as newBillListRefreshData.
		if(null != billList && !billList.isEmpty()){
			BillListComparatorDESC billListComparatorDESC =  new BillListComparatorDESC();
			Collections.sort(billList, billListComparatorDESC); //降序排
			verifyBillList.clear();
			verifyBillList.addAll(billList);
			verifyBillAdapter.notifyDataSetChanged();
			verifyBillRefreshTime = verifyBillRllv.setLastRefreshTime(new Date(System.currentTimeMillis()));
		}
		verifyBillRllv.notifyAfterRefresh();
	}
	
	/**
	 * 已完成账单
	 * @param billList
	 */
	public void completBillListLoadData(List<BillListModel> billList){
		// Appends the sorted batch to the third page, following the same rules as
		// newBillListLoadData.
		if(null != billList && !billList.isEmpty()){
			BillListComparatorDESC billListComparatorDESC =  new BillListComparatorDESC();
			Collections.sort(billList, billListComparatorDESC); //降序排
			completBillList.addAll(billList);
			completBillAdapter.notifyDataSetChanged();
		}
		completBillRllv.notifyAfterLoad();
	}
	
	public void completBillListRefreshData(List<BillListModel> billList){
		// Replaces the third page's rows only when the result is not empty, following the same
		// rules as newBillListRefreshData.
		if(null != billList && !billList.isEmpty()){
			BillListComparatorDESC billListComparatorDESC =  new BillListComparatorDESC();
			Collections.sort(billList, billListComparatorDESC); //降序排
			completBillList.clear();
			completBillList.addAll(billList);
			completBillAdapter.notifyDataSetChanged();
			completBillRefreshTime = completBillRllv.setLastRefreshTime(new Date(System.currentTimeMillis()));
		}
		completBillRllv.notifyAfterRefresh();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true); 
		super.onCreate(savedInstanceState);
		// The lists are built here from the host, as the system recreates this fragment through the
		// empty constructor; once for each instance, which comes back here each time it is shown.
		activitySlidingMenuBase = (ActivitySlidingMenuBase) getActivity();
		// All three list views are built together, so checking one of them is enough to skip
		// rebuilding and keep the existing rows, adapters and listeners.
		if (newBillRllv != null) {
			return;
		}
		newBillRllv = new RefreshAndLoadListView(this.activitySlidingMenuBase);
		
		// Reapplies any refresh time saved on this instance; on the first build the field is still
		// null.
		newBillRllv.setLastRefreshTime(newBillRefreshTime);
		newBillAdapter = new MyBillAdapter(this.activitySlidingMenuBase, newBillList);
		newBillRllv.getListView().setAdapter(newBillAdapter);
		newBillRllv.setRefreshAndLoadListener(BillRllvListenerHelper.getNewBillRfall(this));
		newBillRllv.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), ActivityBillDetail.class);
				// The clicked position indexes straight into the backing list, and the bill's id
				// is passed to ActivityBillDetail under this extra key.
				intent.putExtra("com.welsavio.move51.billId", newBillList.get(position).getId());
				startActivity(intent);
			}
		});
		
		verifyBillRllv = new RefreshAndLoadListView(this.activitySlidingMenuBase);
		
		verifyBillRllv.setLastRefreshTime(verifyBillRefreshTime);
		verifyBillAdapter = new MyBillAdapter(this.activitySlidingMenuBase, verifyBillList);
		verifyBillRllv.getListView().setAdapter(verifyBillAdapter);
		verifyBillRllv.setRefreshAndLoadListener(BillRllvListenerHelper.getVerifyBillRfall(this));
		verifyBillRllv.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), ActivityBillDetail.class);
				intent.putExtra("com.welsavio.move51.billId", verifyBillList.get(position).getId());
				startActivity(intent);
			}
		});
		
		completBillRllv = new RefreshAndLoadListView(this.activitySlidingMenuBase);
		
		completBillRllv.setLastRefreshTime(completBillRefreshTime);
		completBillAdapter = new MyBillAdapter(this.activitySlidingMenuBase, completBillList);
		completBillRllv.getListView().setAdapter(completBillAdapter);
		completBillRllv.setRefreshAndLoadListener(BillRllvListenerHelper.getCompletBillRfall(this));
		completBillRllv.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), ActivityBillDetail.class);
				intent.putExtra("com.welsavio.move51.billId", completBillList.get(position).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activitySlidingMenuBase.getSupportActionBar().show();
		// The view is rebuilt each time the fragment is shown, so the touch mode is restored from
		// the last page index instead of the pager's reset state. On page 0, full-screen mode lets
		// a swipe anywhere open the menu. On the other pages only the edge does, leaving
		// horizontal swipes to the pager.
		if(0 == currentPagerIndex){
			activitySlidingMenuBase.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}else{
			activitySlidingMenuBase.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}
		
		LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_mybill, null);
		
		ViewPager viewPager = (ViewPager)linearLayout.findViewById(R.id.bill_view_pager);
		// A new adapter is made each time, but it hands out the same three list views stored in
		// the fields.
		viewPager.setAdapter(new RefreshAndLoadPagerAdapter());
		
		TabPageIndicatorView tabPageIndicatorView = (TabPageIndicatorView)linearLayout.findViewById(R.id.bill_view_indicator);
		tabPageIndicatorView.setViewPager(viewPager);
		tabPageIndicatorView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Stored so that onCreateView can pick the right touch mode when the view is next
				// rebuilt.
				currentPagerIndex = position;
				switch (position) {
					case 0:
						activitySlidingMenuBase.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
						break;
					case 1:
						// The header is shown only on the first visit to this page; later visits
						// keep whatever the list already holds.
						if(verifyBillFirstInIt){
							verifyBillRllv.showHeaderView();
							verifyBillFirstInIt = false;
						}
						activitySlidingMenuBase.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
						break;
					case 2:
						if(completBillFirstInIt){
							completBillRllv.showHeaderView();
							completBillFirstInIt = false;
						}
						activitySlidingMenuBase.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
						break;
					default:
						activitySlidingMenuBase.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
						break;
				}
			}
		});
		
		// Page 0 is visible as soon as the view appears, so its first-visit header is shown here
		// instead of in onPageSelected.
		if(newBillFirstInIt){
			newBillRllv.showHeaderView();
			newBillFirstInIt = false;
		}
		return linearLayout;
	}

	@Override
	public void onDestroy() {
		// Restores full-screen menu swiping for the screens shown after this one.
		activitySlidingMenuBase.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		// A view can have only one parent, and instantiateItem adds these same objects to a
		// container, so each one is detached from whatever still holds it.
		ViewGroup newBillparent = (ViewGroup) newBillRllv.getParent();  
        if (newBillparent != null) {  
        	newBillparent.removeAllViewsInLayout();  
        }  
        ViewGroup verifyBillparent = (ViewGroup) verifyBillRllv.getParent();  
        if (verifyBillparent != null) {  
        	verifyBillparent.removeAllViewsInLayout();  
        }  
        ViewGroup completBillparent = (ViewGroup) completBillRllv.getParent();  
        if (completBillparent != null) {  
        	completBillparent.removeAllViewsInLayout();  
        }  
		
		super.onDestroy();
	}

	/**
	 * 下拉刷新 ViewPager 适配器
	 */
	class RefreshAndLoadPagerAdapter extends PagerAdapter implements IconPagerAdapter{

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RefreshAndLoadListView refreshAndLoadListView;
			// Position 0 maps to the first list, 1 to the second, and any other value to the
			// third.
			if(position == 0){
				refreshAndLoadListView = newBillRllv;
			}else if(position == 1){
				refreshAndLoadListView = verifyBillRllv;
			}else{
				refreshAndLoadListView = completBillRllv;
			}
			container.addView(refreshAndLoadListView);
			// The view itself is returned as the page key, which is why isViewFromObject can
			// compare by identity.
			return refreshAndLoadListView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view matching the position, using the same mapping as instantiateItem.
			if(position == 0){
				container.removeView(newBillRllv);
			}else if(position == 1){
				container.removeView(verifyBillRllv);
			}else{
				container.removeView(completBillRllv);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions run from 0 to 2 because of getCount, so the modulo never changes the
			// value; position 2 gives billTitles[2].
			return billTitles[position % billTitles.length];
		}

		@Override
		public int getIconResId(int index) {
			// Indexes with no wrap, so billTitleIcons must have at least as many entries as
			// billTitles.
			return billTitleIcons[index];
		}

		@Override
		public int getCount() {
			// The page count comes from billTitles, so adding a page requires a matching icon,
			// list view and branch in instantiateItem and destroyItem.
			return billTitles.length;
		}
		
	}
	
}
