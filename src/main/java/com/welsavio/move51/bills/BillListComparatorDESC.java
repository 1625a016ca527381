/*
 * A Comparator for sorting BillListModel rows, keyed on id alone.
 */
package com.welsavio.move51.bills;

import com.welsavio.move51.models.BillListModel;

import java.util.Comparator;

/**
 * Newest bill first: larger ids come before smaller ones.
 */
public class BillListComparatorDESC implements Comparator<BillListModel>
{
	@Override
	public int compare(BillListModel lhs, BillListModel rhs)
	{
		// With lhs id 3 and rhs id 7 this returns compare(7, 3) > 0, so id 7 sorts first.
		return Integer.compare(rhs.getId(), lhs.getId());
	}
}
