/*
 * Parses a bill-list reply, which is a JSON array, into a List of BillListModel. The anonymous
 * TypeToken subclass keeps the element type that erasure would otherwise drop.
 */
package com.welsavio.move51.bills;

import com.welsavio.move51.commons.ResponseBean;
import com.welsavio.move51.commons.TypedGsonBuilder;
import com.welsavio.move51.models.BillListModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BillListResponse extends ResponseBean
{
	private List<BillListModel> billList;

	public BillListResponse(String responseResult)
	{
		super(responseResult);
		this.billList = TypedGsonBuilder.getTypedGsonBuilder().create().fromJson(responseResult, new TypeToken<List<BillListModel>>(){}.getType());
	}

	public List<BillListModel> getBillList()
	{
		return billList;
	}
}
