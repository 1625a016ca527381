/*
 * Builds the sliding menu's rows from icon and text arrays held in the fragment's arguments, and
 * passes each tap to the host activity's switchContent. The marked row lives in a field, so
 * setSelection can be called before the list view exists. onActivityCreated then applies that mark
 * once the adapter and choice mode are set. The host must be an ActivitySlidingMenuBase, because
 * the tap handler casts to it.
 */
package com.welsavio.move51.slidingmenu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.welsavio.move51.ActivitySlidingMenuBase;
import com.welsavio.move51.extensions.DensityUtil;

/**
 * The list of the sliding menu, shown inside menu_frame. One row per item with its icon and text;
 * a tap switches the host's content to that position.
 */
public class FragmentMenu extends SherlockListFragment {

    /**
     * The marked position. Kept here because setSelection may come before the list exists.
     */
    private int selection = 0;

    public FragmentMenu() {
    }

    public FragmentMenu(int[] icons, String[] texts) {
        // Kept as arguments, which the system hands on when it recreates this fragment through the
        // empty constructor.
        Bundle arguments = new Bundle();
        arguments.putIntArray("icons", icons);
        arguments.putStringArray("texts", texts);
        setArguments(arguments);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs arguments set by the two-argument constructor. The icons array must be at least as
        // long as the texts array, since getView indexes icons by the text row's position.
        final int[] icons = getArguments().getIntArray("icons");
        setListAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_activated_1, getArguments().getStringArray("texts")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The built-in activated row layout is a single TextView, so the cast holds, and
                // the icon goes in the left compound drawable slot.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
                // The 8 dp gap is converted to pixels, so the spacing between icon and text scales
                // with screen density.
                row.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 8));
                return row;
            }
        });
        // The choice mode is set first because setItemChecked only marks a row when a choice mode
        // is active. The next line then applies any position stored by an earlier setSelection.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setItemChecked(selection, true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((ActivitySlidingMenuBase) getActivity()).switchContent(position);
    }

    /**
     * Marks the item at position as the current one.
     */
    @Override
    public void setSelection(int position) {
        selection = position;
        // Before the view is created, getListView would fail, so only the field is updated and
        // onActivityCreated applies it later.
        if (getView() != null) {
            getListView().setItemChecked(position, true);
        }
    }
}
