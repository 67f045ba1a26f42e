/*
 * Builds the rows of a list of interaction items from InteractionObj entries. Each row shows a
 * title, a category label and frame picked from the item's type code, an ongoing-or-ended state
 * badge, a participant count, a bold validity date range and an image loaded through the
 * application's shared BitmapUtils. getView inflates a row once and caches its child views in a
 * ViewHolder kept as the row's tag. On every call it refills those views from the item at the
 * given position.
 */
package com.torrara.dafeng.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.entity.jsonentity.InteractionObj;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.widget.MarqueeText;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class InteractionListAdapter extends BaseAdapter {
	private Context context;
	private List<InteractionObj> mList;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;

	/**
	 * Keeps the caller's list itself rather than a copy. A null list becomes an empty one, so
	 * getCount returns 0 and getView never reads from it.
	 */
	public InteractionListAdapter(Context pContext,List<InteractionObj> pList) {
		context=pContext;
		mInflater = LayoutInflater.from(pContext);
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<InteractionObj>();
		}
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int pPosition) {
		return mList.get(pPosition);
	}

	@Override
	public long getItemId(int pPosition) {
		// The id is the position, so an item's id shifts when items before it are inserted or
		// removed.
		return pPosition;
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		View view = null;
		// With no items, null is returned instead of a row.
		if (this.getCount() == 0) {
			return view;
		} else {
			ViewHolder holder = null;
			// A row is inflated and its children looked up only when the list hands back no view
			// to reuse. The typeface is applied here, once, because it stays on the views while
			// the row is recycled.
			if (pConvertView == null) {
				pConvertView = this.mInflater.inflate(
						R.layout.interaction_item, null);
				holder = new ViewHolder();
				holder.itemLayout = (LinearLayout) pConvertView
						.findViewById(R.id.zxhd_list_item_layout);
				holder.contentImageView = (ImageView)pConvertView
						.findViewById(R.id.zxhd_item_content_iv);
				holder.stateTextView = (TextView) pConvertView
						.findViewById(R.id.zxhd_item_state_iv);
				holder.stateTextView.setTypeface(MyApplication.typeface);
				holder.txtType=(TextView) pConvertView
						.findViewById(R.id.zxhd_item_type_iv);
				holder.txtType.setTypeface(MyApplication.typeface);
				holder.timeTextView = (TextView) pConvertView
						.findViewById(R.id.zxhd_item_time_tv);
				holder.timeTextView.setTypeface(MyApplication.typeface);
				holder.countTextView = (TextView) pConvertView
						.findViewById(R.id.zxhd_item_count_tv);
				holder.countTextView.setTypeface(MyApplication.typeface);
				holder.titleMarqueeText = (MarqueeText) pConvertView
						.findViewById(R.id.zxhd_item_title_mt);
				holder.titleMarqueeText.setTypeface(MyApplication.typeface);
				pConvertView.setTag(holder);
			} else {
				holder = (ViewHolder) pConvertView.getTag();
			}
			if (mList != null && !mList.isEmpty()) {
				
				mList.get(pPosition).getCtime();
				mList.get(pPosition).getId();
				String imagefile = mList.get(pPosition).getImagefile();
				mList.get(pPosition).getIsOp();
				mList.get(pPosition).getIsdel();
				mList.get(pPosition).getIsnDl();
				String oitype = mList.get(pPosition).getOitype();
				String status = mList.get(pPosition).getStatus();
				
				mList.get(pPosition).getSummary();
				String title = mList.get(pPosition).getTitle();
				String usrCount = mList.get(pPosition).getUsrCount();
				String validBegin = mList.get(pPosition).getValidBegin();
				String validEnd = mList.get(pPosition).getValidEnd();
				
				if (!TextUtils.isEmpty(title)) {
					holder.titleMarqueeText.setText(title);
				}
				// The type code picks both the frame behind the whole row and the label with its
				// background. An empty, null or unrecognised code falls to the last group, so a
				// reused row never keeps the previous item's category.
				if(!TextUtils.isEmpty(oitype)){
					// 0热点 1娱乐 2生活 其余为其他
					
					if("0".equals(oitype)){
						holder.itemLayout.setBackgroundResource(R.drawable.zxhd_redian_frame_xml);
						holder.txtType.setText("热点");
						holder.txtType.setBackgroundResource(R.drawable.zxhd_redian_pic);
					}else if("1".equals(oitype)){
						holder.itemLayout.setBackgroundResource(R.drawable.zxhd_yule_frame_xml);	
						holder.txtType.setText("娱乐");
						holder.txtType.setBackgroundResource(R.drawable.zxhd_yule_pic);
					}else if("2".equals(oitype)){
						holder.itemLayout.setBackgroundResource(R.drawable.zxhd_live_frame_xml);
						holder.txtType.setText("生活");
						holder.txtType.setBackgroundResource(R.drawable.zxhd_live_pic);
					}else{
						holder.itemLayout.setBackgroundResource(R.drawable.zxhd_other_frame_xml);
						holder.txtType.setText("其他");
						holder.txtType.setBackgroundResource(R.drawable.zxhd_other_pic);
					}
				}else{
					holder.itemLayout.setBackgroundResource(R.drawable.zxhd_other_frame_xml);
					holder.txtType.setText("其他");
					holder.txtType.setBackgroundResource(R.drawable.zxhd_other_pic);
				}
				// Only the status "1" shows the ongoing text and badge. Any other value, including
				// empty or null, shows the ended one.
				if(!TextUtils.isEmpty(status)){
					if("1".equals(status)){
						holder.stateTextView.setText(R.string.going_str);
						holder.stateTextView.setBackgroundResource(R.drawable.zxhd__pic);
					}else{
						holder.stateTextView.setText(R.string.over_str);
						holder.stateTextView.setBackgroundResource(R.drawable.zxhd_over_pic);
					}
				}else{
					holder.stateTextView.setText(R.string.over_str);
					holder.stateTextView.setBackgroundResource(R.drawable.zxhd_over_pic);
				}
				// A count such as "12" is shown as "12人". An empty count clears the text so a
				// reused row does not keep the previous item's number.
				if(!TextUtils.isEmpty(usrCount)){
					holder.countTextView.setText(usrCount+"人");
				}else{
					holder.countTextView.setText("");
				}
				// A null imagefile is loaded as an empty file name.
				bitmapUtils.display(holder.contentImageView,Constant.ZXHDIMAGEURL_URL+(imagefile == null ? "" : imagefile.trim()));
				// Both dates are required. Each keeps only the part before its first space, so a
				// value holding a date, a space and a time shows as the date alone, while a value
				// with no space is kept whole.
				if(!TextUtils.isEmpty(validBegin)&&!TextUtils.isEmpty(validEnd)){
					//投票时间:2013-03-02 - 2013-12-30
	                SpannableString spanString = new SpannableString(validBegin.split(" ", 2)[0]+" - "+ validEnd.split(" ", 2)[0]);  
	                StyleSpan span = new StyleSpan(android.graphics.Typeface.BOLD); 
	                // The bold span covers only the date range. The label appended before it in
	                // the builder keeps the normal style.
	                spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	                          
	                  SpannableStringBuilder builder = new SpannableStringBuilder();
	                  builder.append("投票时间："); 
	                  builder.append(spanString);
	                  holder.timeTextView.setText(builder);
				}else{
					// Clearing here keeps a reused row from showing the previous item's dates.
					holder.timeTextView.setText("");
				}
			}
		}
		return pConvertView;
	}

	/**
	 * Child views of one inflated row, stored as that row's tag so they can be reused without
	 * further lookups.
	 */
	private static class ViewHolder {
		public ImageView contentImageView;
		public TextView stateTextView;
		public TextView countTextView;
		public TextView timeTextView;
		public MarqueeText titleMarqueeText;
		public TextView contentTextView;
		private TextView txtType;
		public LinearLayout itemLayout;
	}

}
