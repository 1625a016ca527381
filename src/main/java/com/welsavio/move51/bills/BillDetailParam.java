/*
 * Carries one bill's id, which BillHelper puts into the bills/{id} path.
 */
package com.welsavio.move51.bills;

import com.welsavio.move51.commons.RequestParam;

public class BillDetailParam extends RequestParam
{
	private int billId;

	public BillDetailParam(int billId)
	{
		this.billId = billId;
	}

	public int getBillId()
	{
		return billId;
	}
}
