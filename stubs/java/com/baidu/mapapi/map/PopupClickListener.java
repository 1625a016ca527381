// Stand-in for Baidu map SDK 2.x PopupClickListener: told when a shown popup view is clicked.
package com.baidu.mapapi.map;

public interface PopupClickListener {
    void onClickedPopup(int index);
}
