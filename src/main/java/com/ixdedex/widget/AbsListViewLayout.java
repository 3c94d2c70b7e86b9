/*
 * FrameLayout that inflates one of three layouts chosen by a mode string and keeps references to
 * the views it finds by id. Mode "listview" or "linearlayout" (any case) picks the matching
 * layout, and anything else picks the grid layout. Only the two-argument constructor inflates;
 * after the three-argument one every view field stays null. showContent switches from the loading
 * spinner and error panel to the content view.
 */
package com.ixdedex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdedex.ringtonemaker.R;

import java.util.ArrayList;

public class AbsListViewLayout extends FrameLayout
{

	/**
	 * Raw list that getData returns directly, so callers share and modify the same instance.
	 */
	ArrayList data = new ArrayList<View>();
	public Button reloadButton;
	
	public ProgressBar loadingIcon, loadMoreIcon;
	
	
	
	
	public int viewHeight;
	public ListView listView;
	public LinearLayout linearLayoutListView;
	public GridView gridView;

	protected View contentLayout;
	
	protected LinearLayout errorLayout;
	protected String mode;
	protected TextView responseMessage;
	
	
	protected Context context;

	ViewGroup inflatedView;

	boolean loadingData = false;

	public AbsListViewLayout(final Context context, final AttributeSet attributes, final int defStyle)
	{

		super(context, attributes, defStyle);
	}

	/**
	 * mode must not be null, because setupViews calls equalsIgnoreCase on it.
	 */
	public AbsListViewLayout(final Context context, final String mode)
	{

		super(context);
		setupViews(context, mode);
	}

	
	/**
	 * Requires setupViews to have run; otherwise these fields are null.
	 */
	public void showContent()
	{
		
		loadingIcon.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
	}
	
	protected void setupViews(final Context context, final String mode)
	{

		this.context = context;
		this.mode = mode;

		final LayoutInflater inflater = LayoutInflater.from(context);

		// Grid is the default. For example, "ListView" matches case-insensitively and selects
		// list_view, while "grid" keeps grid_view.
		int layoutId = R.layout.grid_view;

		if (mode.equalsIgnoreCase("listview"))
			layoutId = R.layout.list_view;

		if (mode.equalsIgnoreCase("linearlayout"))

			layoutId = R.layout.linearlayout_list_view;

		// With attachToRoot true, the inflated children are added to this frame and the returned
		// root is this layout itself, so the lookups below search this view's subtree.
		inflatedView = (ViewGroup) inflater.inflate(layoutId, this, true);

		
		// Any id missing from the chosen layout leaves its field null, so the getters and adapter
		// setters are only usable for views that the selected mode's layout contains.
		loadingIcon = (ProgressBar) inflatedView.findViewById(R.id.loading_icon);
		loadMoreIcon = (ProgressBar) inflatedView.findViewById(R.id.loadmore_icon);
		errorLayout = (LinearLayout) inflatedView.findViewById(R.id.error_layout);		
		contentLayout = inflatedView.findViewById(R.id.content_layout);		
		responseMessage = (TextView) inflatedView.findViewById(R.id.response_message);
		gridView = (GridView) inflatedView.findViewById(R.id.gridview);
		listView = (ListView) inflatedView.findViewById(R.id.listview);
		
		linearLayoutListView = (LinearLayout) inflatedView.findViewById(R.id.linearlayout_listview);
		reloadButton = (Button) inflatedView.findViewById(R.id.reload_button);


	}

	public ArrayList getData()
	{

		return data;
	}

	public GridView getGridView()
	{

		return gridView;
	}

		public LinearLayout getLinearLayoutListView()
	{

		return linearLayoutListView;

	}

	public ListView getListView()
	{

		return listView;
	}

	public int getViewHeight()
	{

		return viewHeight;
	}

	public void setGridView(final GridView gridView)
	{

		this.gridView = gridView;
	}

	/**
	 * Needs a grid view, either found in the inflated layout or supplied through setGridView.
	 */
	public void setGridViewAdapter(final ArrayAdapter adapter)
	{

		gridView.setAdapter(adapter);
	}


	public void setLinearLayoutListView(final LinearLayout linearLayoutListView)
	{

		this.linearLayoutListView = linearLayoutListView;
	}

	public void setListView(final ListView listView)
	{

		this.listView = listView;
	}

	/**
	 * Needs a list view, either found in the inflated layout or supplied through setListView.
	 */
	public void setListViewAdapter(final ArrayAdapter listAdapter)
	{

		listView.setAdapter(listAdapter);
	}

	public void setLoadingData(final boolean loadingData)
	{

		this.loadingData = loadingData;
	}

}
