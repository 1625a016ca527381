/*
 * Keeps the raw single-bill reply in ResponseBean and maps its JSON onto a BillDetailModel with
 * the TypedGsonBuilder Gson.
 */
package com.welsavio.move51.bills;

import com.welsavio.move51.commons.ResponseBean;
import com.welsavio.move51.commons.TypedGsonBuilder;
import com.welsavio.move51.models.BillDetailModel;

public class BillDetailResponse extends ResponseBean
{
	private BillDetailModel billDetail;

	public BillDetailResponse(String responseResult)
	{
		super(responseResult);
		this.billDetail = TypedGsonBuilder.getTypedGsonBuilder().create().fromJson(responseResult, BillDetailModel.class);
	}

	public BillDetailModel getBillDetail()
	{
		return billDetail;
	}
}
