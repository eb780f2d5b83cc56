/*
 * List adapter that draws one row per company and highlights the row whose ID equals the stored
 * current company ID. A click on a row makes that company current, redraws the list so the
 * highlight moves, then passes the company to the listener. setCompanyId and setOnOrganizeListener
 * must be called before rows are drawn or clicked.
 */
package com.alnelix.android.gw.tab.organize.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.organize.data.CompInfo;

import java.util.List;

public class CompanyAdapter extends ListArrayAdapter<CompInfo> {
	private String mCid;
	private OnOrganizeListener<CompInfo> mOnOrganizeListener;

	public void setOnOrganizeListener(OnOrganizeListener<CompInfo> l) {
		mOnOrganizeListener = l;
	}

	public CompanyAdapter(Context context, int textViewResourceId, List<CompInfo> objects) {
		super(context, textViewResourceId, objects);
	}

	public void setCompanyId(String cid) {
		mCid = cid;
	}

	@Override
	public void onDrawListView(final int position, final CompInfo info, View rowView) {
		View layout = rowView.findViewById(R.id.organize_com_layout);

		if (mCid.equals(info.getCid())) {
			layout.setSelected(true);
		} else {
			layout.setSelected(false);
		}

		TextView cname = (TextView) layout.findViewById(R.id.organize_list_name);
		cname.setText(info.getCname());
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("<CompanyAdapter>", " onListClick(pos : " + position + ")");
				// Set before notifyDataSetChanged so the redraw selects the clicked row.
				mCid = info.getCid();
				notifyDataSetChanged();
				mOnOrganizeListener.onListClick(info);
			}
		});
	}
}
