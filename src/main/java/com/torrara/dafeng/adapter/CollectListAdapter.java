/*
 * Adapter that lists collected items as rows with a title, a summary, an optional label and an
 * optional small image. Rows are inflated once and reused through a ViewHolder kept in the view
 * tag. Each bind sets the title and starts an AsyncTask with no background work, whose main-thread
 * callback decides from the title's line count whether the summary stays visible. It then sets the
 * label from the item's isTopic value and loads the image through the application's shared
 * BitmapUtils.
 */
package com.torrara.dafeng.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.entity.jsonentity.CollectListObj;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.constants.Constant;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;     
	private BitmapUtils bitmapUtils;
	
	private List<CollectListObj> mList;

	public CollectListAdapter(Context pContext,List<CollectListObj> pList){
		mInflater = LayoutInflater.from(pContext);
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if(pList != null){
			mList=pList;
		}else{
			mList=new ArrayList<CollectListObj>();
		}
		
		// Shares the application's loader, so its no-image pause applies to these rows too.
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getCount() == 0)
			return null;

		ViewHolder holder = null;

		// New rows get their children looked up once and the holder stored in the tag; recycled
		// rows take the holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.headlines_item, null);

			holder = new ViewHolder();

			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.headImageView);
			holder.flagTextView = (TextView) convertView
					.findViewById(R.id.flagImageView);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.contentTextView);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.timeTextView);
			convertView.setTag(holder);

		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		if(mList == null || mList.isEmpty())
			return convertView;
		holder.titleTextView.setText(mList.get(position).getTitle());

		// the summary visibility depends on the title's line count, known only after layout
		new TextLineAsyncTsk(holder, position).execute();
		if (holder.contentTextView != null) {
			holder.contentTextView.setText(mList.get(position)
					.getSummary());
		}

		// isTopic values 2 to 5 each pick a label string and background. Any other value hides the
		// label, which also clears a label that a recycled row showed before.
		switch (mList.get(position).getIsTopic()) {
		case 2:
			holder.flagTextView.setVisibility(View.VISIBLE);
			holder.flagTextView.setText(R.string.tj_str);
			holder.flagTextView
					.setBackgroundResource(R.drawable.icon_istj);
			break;
		case 3:
			holder.flagTextView.setVisibility(View.VISIBLE);
			holder.flagTextView.setText(R.string.rd_str);
			holder.flagTextView
					.setBackgroundResource(R.drawable.icon_isrd);
			break;
		case 4:
			holder.flagTextView.setVisibility(View.VISIBLE);
			holder.flagTextView.setText(R.string.kx_str);
			holder.flagTextView
					.setBackgroundResource(R.drawable.icon_iskx);
			break;
		case 5:
			holder.flagTextView.setVisibility(View.VISIBLE);
			holder.flagTextView.setText(R.string.dj_str);
			holder.flagTextView
					.setBackgroundResource(R.drawable.icon_isdj);
			break;

		default:
			holder.flagTextView.setVisibility(View.GONE);
			break;
		}
		// A null small picture path hides the image. Otherwise the loader fetches
		// Constant.SMALL_URL followed by the path, e.g. path a.jpg loads SMALL_URL + a.jpg.
		if (mList.get(position).getSmallpic() == null) {
			holder.headImageView.setVisibility(View.GONE);
		} else {
			holder.headImageView.setVisibility(View.VISIBLE);
			bitmapUtils.display(holder.headImageView, Constant.SMALL_URL
					+ mList.get(position).getSmallpic());
		}
		return convertView;
	}


	private static class ViewHolder {
		public String contentStr;
		public String timeStr;
		public String titleStr;
		public String headUrl;

		public TextView titleTextView;
		public TextView contentTextView;
		public TextView timeTextView;
		public ImageView headImageView;
		public ImageView headImageView2;
		public ImageView headImageView1;

		public TextView flagTextView;
	}
	
	/**
	 * Does no background work; it only defers onPostExecute to a later main-thread turn, so the
	 * title can be laid out before its line count is read.
	 */
	private class TextLineAsyncTsk extends AsyncTask<Void, Void, Void> {
		private ViewHolder holder;
		private int position;

		protected TextLineAsyncTsk(ViewHolder holder, int position) {
			// The holder and position are captured now; onPostExecute reads the summary for this
			// position.
			this.holder = holder;
			this.position = position;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A title of two or more lines hides the summary. A single-line title shows the
			// summary and sets its text again.
			if (holder.titleTextView.getLineCount() >= 2) {
				holder.titleTextView.setTextSize(16);
				if (holder.contentTextView != null) {
					holder.contentTextView.setVisibility(View.GONE);
				}

			} else {
				holder.titleTextView.setTextSize(16);
				if (holder.contentTextView != null) {
					holder.contentTextView.setVisibility(View.VISIBLE);
					holder.contentTextView.setText(mList.get(
							position).getSummary());
				}
			}

			super.onPostExecute(result);
		}
	}

}
