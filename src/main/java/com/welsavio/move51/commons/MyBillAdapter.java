/*
 * An Android adapter over a list of bills that the caller owns. getCount, getItem and getItemId
 * read that list directly. getView fills a recycled or newly inflated item_mybill row from the
 * bill at the given position.
 */
package com.welsavio.move51.commons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsavio.move51.R;
import com.welsavio.move51.models.BillListModel;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Rows of a bill list: bill number, from address (-> to address when there is one) and the
 * appointed date. Shows the list it is given, so callers change that list and notify.
 */
public class MyBillAdapter extends BaseAdapter
{
	private final LayoutInflater inflater;
	private final List<BillListModel> billList;
	/**
	 * One formatter per adapter; SimpleDateFormat is not thread-safe, but getView runs only on the
	 * UI thread.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	public MyBillAdapter(Context context, List<BillListModel> billList)
	{
		this.inflater = LayoutInflater.from(context);
		this.billList = billList;
	}

	@Override
	public int getCount()
	{
		return billList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return billList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The bill's server id is the row id, which a ListView passes to item click listeners.
		return billList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows are reused as they are; every field is set again below, so no text from an
		// earlier bill remains.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_mybill, parent, false);
		}
		BillListModel bill = billList.get(position);

		TextView tvwBillNo = (TextView) convertView.findViewById(R.id.mybill_tvw_billno);
		TextView tvwAddress = (TextView) convertView.findViewById(R.id.mybill_tvw_address);
		TextView tvwAppointDate = (TextView) convertView.findViewById(R.id.mybill_tvw_appointdate);

		tvwBillNo.setText(bill.getBillNo());
		String address = bill.getFromAddress();
		// A null or empty to-address leaves only the from-address; from A with to B shows "A ->
		// B".
		if (bill.getToAddress() != null && bill.getToAddress().length() > 0)
		{
			address = address + " -> " + bill.getToAddress();
		}
		tvwAddress.setText(address);
		tvwAppointDate.setText(dateFormat.format(bill.getAppointDate()));
		return convertView;
	}
}
