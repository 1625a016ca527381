/*
 * Holds the three list-query values that BillHelper writes into the bills query string, in the
 * order billState, loadType, minId.
 */
package com.welsavio.move51.bills;

import com.welsavio.move51.commons.RequestParam;

/**
 * Which bills to list: the state (0 new, 5 handled, 10 cancelled), 0 for the newest page or 1 for
 * the page older than minId.
 */
public class BillListParam extends RequestParam
{
	private int billState;
	private int loadType;
	private int minId;

	public BillListParam(int billState, int loadType, int minId)
	{
		this.billState = billState;
		this.loadType = loadType;
		// minId is sent with every request, including those for the newest page.
		this.minId = minId;
	}

	public int getBillState()
	{
		return billState;
	}

	public int getLoadType()
	{
		return loadType;
	}

	public int getMinId()
	{
		return minId;
	}
}
