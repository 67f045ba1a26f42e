/*
 * Adapter for comment lists with two row layouts, chosen once by layoutFlag in the constructor.
 * Both show the comment summary, a relative time from calDataSpace and the poster's name with four
 * characters masked. The first layout also alternates row backgrounds; the second adds the title
 * of the content the comment belongs to. Rows reuse a ViewHolder stored in the view tag.
 */
package com.torrara.dafeng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.entity.jsonentity.ReviewListObj;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.widget.MarqueeText;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;     
	private Context context;
	private BitmapUtils bitmapUtils;
	
	private List<ReviewListObj> mList;
	/**
	 * Reused for each row's masked name, so it holds only the value from the last bound row.
	 */
	private String userString;
	/**
	 * True selects comment_listitem_layout with striped rows; false selects gentie_list_item_view
	 * with the source title. It is set only in the constructor, so a recycled view always carries
	 * a holder of the matching layout.
	 */
	private boolean layoutFlag=true;
	

	public CommentListAdapter(Context pContext,List<ReviewListObj> pList,boolean layoutFlag){
		this.layoutFlag=layoutFlag;
		context=pContext;
		mInflater = LayoutInflater.from(pContext);
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if(pList != null){
			mList=pList;
		}else{
			mList=new ArrayList<ReviewListObj>();
		}
		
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
		
		if(layoutFlag){
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.comment_listitem_layout, null);
				holder = new ViewHolder();
				
				holder.contentTextView = (TextView) convertView
						.findViewById(R.id.comment_content_tv);
				holder.contentTextView.setTypeface(MyApplication.typeface);
				holder.timeTextView = (TextView) convertView
						.findViewById(R.id.comment_ctime_tv);
				holder.timeTextView.setTypeface(MyApplication.typeface);
				holder.userTextView = (TextView) convertView
						.findViewById(R.id.comment_username_tv);
				holder.userTextView.setTypeface(MyApplication.typeface);
				
				holder.parentLl=(LinearLayout) convertView.findViewById(R.id.parent_ll);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(mList == null || mList.isEmpty())
				return convertView;
			holder.contentTextView.setText(mList.get(position)
					.getSummary());
			String cTime = calDataSpace(mList.get(position).getCtime());
			// getPuser and getDn must be non-null, and the name must be at least 7 characters long
			// for the substring(3, 7) below.
			String nameString = mList.get(position).getPuser().getDn();
			System.out.println(nameString+"     ----");
			// mask the middle characters of the user name
			 userString = nameString.replaceAll(nameString.substring(3, 7), "****");
			// A null time means parsing failed, so the row shows the same error string that
			// calDataSpace returns for future times.
			if (cTime == null) {
				holder.timeTextView.setText(R.string.bjrqcw_str);
			} else {
				holder.timeTextView.setText(cTime);
			}
			holder.userTextView.setText(userString);
			
			// Even positions get list_gray and odd ones list_blue, so rows 0, 2 and 4 are gray.
			if(position%2==0){
				holder.parentLl.setBackgroundResource(R.drawable.list_gray);
			}else{
				holder.parentLl.setBackgroundResource(R.drawable.list_blue);
			}
		}else{
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gentie_list_item_view, null);
				holder = new ViewHolder();
				
				holder.contentTextView = (TextView) convertView
						.findViewById(R.id.comment_content_tv);
				holder.contentTextView.setTypeface(MyApplication.typeface);
				holder.timeTextView = (TextView) convertView
						.findViewById(R.id.comment_ctime_tv);
				holder.timeTextView.setTypeface(MyApplication.typeface);
				holder.userTextView = (TextView) convertView
						.findViewById(R.id.comment_username_tv);
				holder.userTextView.setTypeface(MyApplication.typeface);
				
				holder.newsTitleNameTextView=(TextView) convertView.findViewById(R.id.news_title_name_tv);
				holder.newsTitleNameTextView.setTypeface(MyApplication.typeface);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(mList == null || mList.isEmpty())
				return convertView;
			holder.contentTextView.setText(mList.get(position)
					.getSummary());
			String cTime = calDataSpace(mList.get(position).getCtime());
			String nameString = mList.get(position).getPuser().getDn();
			 // Example: for the name abcdefghij, substring(3, 7) is defg, so every occurrence of
			 // defg is replaced and abc****hij is shown.
			 userString = nameString.replaceAll(nameString.substring(3, 7), "****");
			if (cTime == null) {
				holder.timeTextView.setText(R.string.bjrqcw_str);
			} else {
				holder.timeTextView.setText(cTime);
			}
			holder.userTextView.setText(userString);
			// getPcontent must be non-null; its title is shown after the fixed prefix.
			holder.newsTitleNameTextView.setText("[原文]"+mList.get(position).getPcontent().getTitle());
		}
		
		return convertView;
	}

	/**
	 * Turns a yyyy-MM-dd HH:mm:ss time into a count of the largest unit the gap strictly exceeds,
	 * using integer division. For example, 9,000,000 ms (2.5 h) gives 2时前, while exactly 3,600,000
	 * ms is not over an hour and gives 60分钟前. Gaps up to 1000 ms give 1秒前, a start time after now
	 * gives the bjrqcw_str text, and a parse failure returns null.
	 */
	@SuppressLint("SimpleDateFormat") public String calDataSpace(String startDate) {
		// The time is parsed in the device's default time zone, with a new formatter made on each
		// call.
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		String s = null;
		try {
			d = sdf2.parse(startDate);
			Date end = new Date();
			long startTime = d.getTime();
			long endTime = end.getTime();
			if (endTime >= startTime) {
				long spaceTime = endTime - startTime;
				if (spaceTime > 1000 * 60 * 60 * 24) {
					s = spaceTime / (1000 * 60 * 60 * 24)
							+ "天前";
				} else {
					if (spaceTime > 1000 * 60 * 60) {
						s = spaceTime / (1000 * 60 * 60)
								+ "时前";
					} else {
						if (spaceTime > 1000 * 60) {
							s = spaceTime / (1000 * 60)
									+ "分钟前";
						} else {
							if (spaceTime > 1000) {
								s = spaceTime / 1000
										+ "秒前";
							} else {
								s = "1秒前";
							}
						}
					}
				}
			} else {
				s = context.getString(R.string.bjrqcw_str);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;

	}


	/**
	 * Holds one row's child views; only the fields looked up for the current layout are set.
	 */
	private static class ViewHolder {
		public ImageView typeImageView;
		public ImageView stateImageView;

		public TextView contentTextView;
		public TextView timeTextView;
		public TextView userTextView;
		public LinearLayout itemLayout;
		public ImageView contentImageView;
		
		public LinearLayout parentLl;
		
		public MarqueeText titleMarqueeText;
		
		public TextView newsTitleNameTextView;
	}
	

}
