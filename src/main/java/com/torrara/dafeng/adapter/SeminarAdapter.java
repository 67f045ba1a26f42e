/*
 * Fills a sectioned list of SeminarListInfo items in which entries also found in listTag act as
 * header rows: they use the group_list_item_tag layout, show only the title, and isEnabled reports
 * them as disabled. Other rows pick one of four layouts from the item's edition: WEISHI,
 * SANXIAOTU, TONGLAN or a default headline layout. initHolder inflates that layout and stores its
 * holder under a tag key for the edition, and getView reads only the key for the current edition,
 * so a recycled view built for another edition yields null and a fresh layout is inflated. After
 * the text is bound, setTopic draws the flag label, showThreeSmallPic loads up to three images,
 * and setContentVisible uses the measured title width to decide whether the summary is shown.
 */
package com.torrara.dafeng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.entity.jsonentity.seminar.SeminarListInfo;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.CommonUtil;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class SeminarAdapter extends ArrayAdapter<SeminarListInfo> {
	/**
	 * Holds the items that act as headers; contains compares with SeminarListInfo.equals, so an
	 * item is treated as a header only when an equal object is in this list.
	 */
	private List<SeminarListInfo> listTag = null;
	private List<SeminarListInfo> list;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * bitmapUtils loads the three-picture images and the single image of the TONGLAN and default
	 * layouts; bitmapUtils2 is used only for WEISHI rows and shows video_small while loading and
	 * on failure.
	 */
	private BitmapUtils bitmapUtils;
	private BitmapUtils bitmapUtils2;
	/**
	 * These are pixel widths against which setContentVisible measures a title: the screen width
	 * less 125dp when the row has an image, and less 20dp when it has none. On a 1080px screen
	 * where dip2px turns 1dp into 3px, they come to 1080-375 = 705 and 1080-60 = 1020.
	 */
	private int showWidthWithPic;
	private int showWidthWithoutPic;
	/**
	 * Taken from the first title view that setContentVisible binds, then reused for every later
	 * measurement.
	 */
	private Paint paint;

	public SeminarAdapter(Context context, List<SeminarListInfo> list,List<SeminarListInfo> listTag) {
		super(context, 0, list);
		this.context = context;
		this.list = list;
		this.listTag = listTag;
		mInflater = LayoutInflater.from(context);
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
		bitmapUtils2 = new BitmapUtils(context);
		bitmapUtils2.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.video_small));
		bitmapUtils2.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.video_small));

		showWidthWithPic = MyApplication.screenWidth - CommonUtil.dip2px(context, 125);
		showWidthWithoutPic = MyApplication.screenWidth - CommonUtil.dip2px(context, 20);
	}

	/**
	 * Header rows are disabled, so the list does not treat taps on them as item clicks.
	 */
	@Override
	public boolean isEnabled(int position) {
		if (listTag.contains(getItem(position))) {
			return false;
		}
		return super.isEnabled(position);
	}

	/**
	 * For listTag items, returns a header view that is inflated anew on every call and carries no
	 * holder tag. For other items, it gets a holder for the item's edition and binds the source,
	 * banner height, title, summary, flag and images before returning the row.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(getCount()==0){
			return null;
		}
		// Headers never reuse convertView, because that view may have the structure of any row
		// type.
		if (listTag.contains(getItem(position))) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.group_list_item_tag, null);
			TextView textView = (TextView) convertView
					.findViewById(R.id.group_list_item_text);
			SeminarListInfo sListInfo = getItem(position);
			if (sListInfo != null) {
				textView.setText(sListInfo.getTitle());
			}
		} else {
			SeminarListInfo listInfo = getItem(position);
			String edition = listInfo.getEdition();

			ViewHolder holder = null;
			// A null convertView always needs a new layout; otherwise the holder is read from the
			// tag key for this item's edition, and a null or unknown edition falls to the default
			// key moren.
			if (convertView == null) {
				ViewObject viewObject = initHolder(edition,convertView,holder,listInfo);
				holder = viewObject.holder;
				convertView = viewObject.convertView;
			} else if (edition != null && Constant.SANXIAOTU.equals(edition)) {
				holder = (ViewHolder) convertView.getTag(R.id.sanzhang);
			} else if (edition != null && Constant.TONGLAN.equals(edition)) {
				holder = (ViewHolder) convertView.getTag(R.id.tonglan);
			} else if (edition != null && Constant.WEISHI.equals(edition)) {
				holder = (ViewHolder) convertView.getTag(R.id.weishi);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.moren);
			}
			// Null here means the recycled view was built for another edition or was a header, so
			// a new layout for this edition replaces it.
			if(holder == null){
				ViewObject viewObject = initHolder(edition,convertView,holder,listInfo);
				holder = viewObject.holder;
				convertView = viewObject.convertView;
			}
			if (holder.contentTextView != null) {
				// Content starts hidden; setContentVisible shows it only when the title is short
				// enough, and the WEISHI branch always shows it.
				holder.contentTextView.setVisibility(View.GONE);
			}
			// The source line and the banner height are set on every bind, so a recycled row never
			// keeps those of the item it was first built for.
			if (holder.mSourceTV != null) {
				// Only the default layout has a source view; the detail_source string has its
				// "####" placeholder replaced by the item's source, and an empty source hides the
				// line.
				if (listInfo != null && !TextUtils.isEmpty(listInfo.getSource())) {
					holder.mSourceTV.setVisibility(View.VISIBLE);
					holder.mSourceTV.setText(convertView.getResources().getString(R.string.detail_source).replace("####", listInfo.getSource()));
				} else {
					holder.mSourceTV.setVisibility(View.GONE);
				}
			}
			if (edition != null && Constant.TONGLAN.equals(edition)) {
				// Sizes the banner to fit its width: on a 1080px screen with 20dp = 60px, an image of
				// 300x600 gets height (1080-60)*300/600 = 510. A null or empty size leaves the height
				// as it is, and a non-numeric value makes parseInt throw.
				if (!TextUtils.isEmpty(listInfo.getSmallpicHeight()) && !TextUtils.isEmpty(listInfo.getSmallpicWidth())
						&& Integer.parseInt(listInfo.getSmallpicHeight()) > 0
						&& Integer.parseInt(listInfo.getSmallpicWidth()) > 0) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.headImageView.getLayoutParams();
					layoutParams.height = (int) ((MyApplication.screenWidth - CommonUtil.dip2px(holder.headImageView.getContext(), 20))
							* Float.parseFloat(listInfo.getSmallpicHeight()) / Float.parseFloat(listInfo.getSmallpicWidth()));
					holder.headImageView.setLayoutParams(layoutParams);
				}
			}
			// This is the same list that was passed to ArrayAdapter; binding is skipped when it is
			// null or empty.
			if (list != null && !list.isEmpty()) {
				holder.titleTextView.setText(listInfo.getTitle());
				if (holder.contentTextView != null) {
					holder.contentTextView.setText(getItem(position).getSummary());
				}
				// FusionCode.IS_SHOW decides whether the time text is filled; in initHolder it
				// also chose the summary's line limit.
				if (FusionCode.IS_SHOW) {
					holder.timeTextView.setText(Utility.getTimeOfYYR(listInfo.getCtime()));
				}
				// The WEISHI layout has no flag label, so its rows show no flag.
				if (holder.flagTextView != null) {
					setTopic(listInfo, holder);
				}
				// All small images in this adapter use the same URL prefix, built from the
				// picture number FusionCode.PIC_NO.
				String imageUrl = Constant.getSmallImageUrl(FusionCode.PIC_NO);
				// Images are chosen per edition: three pictures for SANXIAOTU, a video picture for
				// WEISHI, and otherwise a single picture together with the summary visibility
				// check.
				if (edition != null && Constant.SANXIAOTU.equals(edition)) {
					showThreeSmallPic(listInfo, holder, imageUrl);
				} else if (edition != null && Constant.WEISHI.equals(edition)) {
					// WEISHI rows set the title, summary and time again, always show the summary,
					// and load the picture from Constant.SMALL_URL instead of imageUrl.
					holder.titleTextView.setText(listInfo.getTitle());
					holder.contentTextView.setText(listInfo.getSummary());
					holder.contentTextView.setVisibility(View.VISIBLE);
					holder.timeTextView.setText(Utility.getTimeOfYYR(listInfo.getCtime()));
					bitmapUtils2.display(holder.headImageView, Constant.SMALL_URL + listInfo.getSmallpic());
				} else {
					setContentVisible(listInfo, holder, imageUrl);
					// Only the default headline layout has relativeLayout_time. It is placed below
					// the summary when setContentVisible left the summary visible and below the
					// title otherwise, so a hidden summary leaves no gap.
					if (holder.relativeLayout_time != null) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.relativeLayout_time.getLayoutParams();
						if (holder.contentTextView != null && holder.titleTextView != null) {
							if (holder.contentTextView.getVisibility() == View.VISIBLE) {
								layoutParams.addRule(RelativeLayout.BELOW, R.id.contentTextView);
							} else {
								layoutParams.addRule(RelativeLayout.BELOW, R.id.titleTextView);
							}
						}
						holder.relativeLayout_time.setLayoutParams(layoutParams);
					}
				}
			}

			// The time text is hidden at the end of every bind, overriding the visibility chosen
			// in initHolder.
			if (holder != null && holder.timeTextView != null) {
				holder.timeTextView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	// 根据话题类型设置标记
	private void setTopic(SeminarListInfo listInfo, ViewHolder holder) {
		// isTopic values 2 to 5 each pick a label string and a background drawable and make the
		// label visible; any other value hides the label, so a recycled row does not keep an older
		// flag.
		switch (listInfo.getIsTopic()) {
		case 2:
			holder.flagTextView.setVisibility(View.VISIBLE);
			holder.flagTextView.setText(R.string.tj_str);
			holder.flagTextView.setBackgroundResource(R.drawable.icon_istj);
			break;
		case 3:
			holder.flagTextView.setVisibility(View.VISIBLE);
			holder.flagTextView.setText(R.string.rd_str);
			holder.flagTextView.setBackgroundResource(R.drawable.icon_isrd);
			break;
		case 4:
			holder.flagTextView.setVisibility(View.VISIBLE);
			holder.flagTextView.setText(R.string.kx_str);
			holder.flagTextView.setBackgroundResource(R.drawable.icon_iskx);
			break;
		case 5:
			holder.flagTextView.setVisibility(View.VISIBLE);
			holder.flagTextView.setText(R.string.dj_str);
			holder.flagTextView.setBackgroundResource(R.drawable.icon_isdj);
			break;
		default:
			// getView calls this only for layouts with a flag label; the WEISHI layout has none.
			if (holder.flagTextView != null) {
				holder.flagTextView.setVisibility(View.GONE);
			}
			break;
		}
	}

	private void showThreeSmallPic(SeminarListInfo listInfo, ViewHolder holder,
			String imageUrl) {
		// smallpic holds comma-separated file names, each joined to imageUrl. For "a.jpg,b.jpg"
		// the first two images load and the third stays INVISIBLE, keeping its space in the row,
		// and any names past the third are ignored; a null value hides all three with GONE.
		if (listInfo.getSmallpic() != null) {
			String[] urls = listInfo.getSmallpic().split(",");
			// Resetting all three images before the loop clears any images a recycled row still
			// shows.
			holder.headImageView.setVisibility(View.INVISIBLE);
			holder.headImageView1.setVisibility(View.INVISIBLE);
			holder.headImageView2.setVisibility(View.INVISIBLE);
			for (int i = 0; i < urls.length; i++) {
				String tempUrl = urls[i];
				if (i == 0) {
					holder.headImageView.setVisibility(View.VISIBLE);
					bitmapUtils.display(holder.headImageView, imageUrl + tempUrl);
				} else if (i == 1) {
					holder.headImageView1.setVisibility(View.VISIBLE);
					bitmapUtils.display(holder.headImageView1, imageUrl + tempUrl);
				} else if (i == 2) {
					holder.headImageView2.setVisibility(View.VISIBLE);
					bitmapUtils.display(holder.headImageView2, imageUrl + tempUrl);
				}
			}
		} else {
			holder.headImageView.setVisibility(View.GONE);
			holder.headImageView1.setVisibility(View.GONE);
			holder.headImageView2.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the widgets of one inflated layout. Fields that a layout lacks stay null, which is why
	 * getView and setTopic check contentTextView, mSourceTV, flagTextView and relativeLayout_time
	 * before using them.
	 */
	private static class ViewHolder {
		public String headUrl;
		public String titleStr;
		public String contentStr;
		public String timeStr;
		public ImageView headImageView;
		public ImageView headImageView1;
		public ImageView headImageView2;
		public ImageView flageImageView1;
		public TextView titleTextView;
		public TextView contentTextView;
		public TextView timeTextView;
		public TextView mSourceTV;
		public RelativeLayout relativeLayout_time;
		public TextView flagTextView;
	}

	/**
	 * Lets initHolder return the new view and its holder together.
	 */
	private class ViewObject{
		public ViewHolder holder;
		public View convertView;
	}

//	根据edition创建不同item视图及对应的holder
	private ViewObject initHolder(String edition, View convertView, ViewHolder holder, SeminarListInfo listInfo) {
		// Inflates the layout for the edition, looks up its widgets, applies the app typeface, and
		// tags the view under the edition's key. It sets the time visibility and the summary's
		// line limit from FusionCode.IS_SHOW: 2 lines with the time shown, 3 without. The
		// convertView and holder passed in are replaced, not reused.
		ViewObject viewObject = new ViewObject();
		View view = null;
		if (edition != null && Constant.WEISHI.equals(edition)) {
			view = mInflater.inflate(R.layout.seminar_screen_item, null);
			holder = new ViewHolder();
			holder.headImageView = (ImageView) view.findViewById(R.id.headImageView_shiping);
			holder.titleTextView = (TextView) view.findViewById(R.id.titleTextView_shiping);
			holder.titleTextView.setTypeface(MyApplication.typeface);
			holder.contentTextView = (TextView) view.findViewById(R.id.contentTextView_shiping);
			holder.contentTextView.setTypeface(MyApplication.typeface);
			holder.timeTextView = (TextView) view.findViewById(R.id.timeTextView_shiping);
			holder.timeTextView.setTypeface(MyApplication.typeface);
			holder.flageImageView1 = (ImageView) view.findViewById(R.id.flagImageView_shiping);
		} else if (edition != null && Constant.SANXIAOTU.equals(edition)) {
			view = mInflater.inflate(R.layout.newslist_item_tonglan_piclist, null);
			holder = new ViewHolder();
			holder.headImageView = (ImageView) view.findViewById(R.id.headImageView0);
			holder.headImageView1 = (ImageView) view.findViewById(R.id.headImageView1);
			holder.headImageView2 = (ImageView) view.findViewById(R.id.headImageView2);
			holder.flagTextView = (TextView) view.findViewById(R.id.flagImageView0);
			holder.titleTextView = (TextView) view.findViewById(R.id.titleTextView0);
			holder.timeTextView = (TextView) view.findViewById(R.id.timeTextView2);

		} else if (edition != null && Constant.TONGLAN.equals(edition)) {
			view = mInflater.inflate(R.layout.newslist_item_tonglan, null);
			holder = new ViewHolder();
			holder.headImageView = (ImageView) view.findViewById(R.id.headImageView3);
			holder.flagTextView = (TextView) view.findViewById(R.id.flagImageView1);
			holder.titleTextView = (TextView) view.findViewById(R.id.titleTextView1);
			holder.timeTextView = (TextView) view.findViewById(R.id.timeTextView1);
		} else {
			view = mInflater.inflate(R.layout.headlines_item, null);
			holder = new ViewHolder();
			holder.headImageView = (ImageView) view.findViewById(R.id.headImageView);
			holder.flagTextView = (TextView) view.findViewById(R.id.flagImageView);
			holder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
			holder.contentTextView = (TextView) view.findViewById(R.id.contentTextView);
			holder.timeTextView = (TextView) view.findViewById(R.id.timeTextView);
			holder.mSourceTV = (TextView) view.findViewById(R.id.detail_source_tv);
			holder.relativeLayout_time = (RelativeLayout) view.findViewById(R.id.relative_time);
		}
		// Every branch looks up a title view and a time view, so these are used without a null
		// check; only the WEISHI and default branches look up a content view.
		holder.titleTextView.setTypeface(MyApplication.typeface);
		if (holder.contentTextView != null) {
			holder.contentTextView.setTypeface(MyApplication.typeface);
		}
		holder.timeTextView.setTypeface(MyApplication.typeface);
		if (FusionCode.IS_SHOW) {
			holder.timeTextView.setVisibility(View.VISIBLE);
			if (holder.contentTextView != null) {
				holder.contentTextView.setMaxLines(2);
			}
		} else {
			holder.timeTextView.setVisibility(View.GONE);
			if (holder.contentTextView != null) {
				holder.contentTextView.setMaxLines(3);
			}
		}
		// These tag keys must match the keys getView reads for the same edition, or every recycled
		// row would be rebuilt.
		if (edition != null && Constant.SANXIAOTU.equals(edition)) {
			view.setTag(R.id.sanzhang, holder);
		} else if (edition != null && Constant.TONGLAN.equals(edition)) {
			view.setTag(R.id.tonglan, holder);
		} else if (edition != null && Constant.WEISHI.equals(edition)) {
			view.setTag(R.id.weishi, holder);
		} else {
			view.setTag(R.id.moren, holder);
		}
		viewObject.convertView = view;
		viewObject.holder = holder;
		return viewObject;
	}

	/**
	 * When smallpic is null, hides the image and measures the title against the wider limit;
	 * otherwise it shows and loads the image and uses the narrower limit. The summary becomes
	 * visible only if the title fits: with the 705px limit, a title measuring 650px shows the
	 * summary and one measuring 900px leaves it hidden.
	 */
	private void setContentVisible(SeminarListInfo listInfo, ViewHolder holder, String imageUrl) {
		// The paint is set to the title's text size, so measured widths match the space a title
		// takes on one line.
		if (paint == null) {
			paint = holder.titleTextView.getPaint();
			paint.setTextSize(holder.titleTextView.getTextSize());
		}
		int txtWidth = (int) paint.measureText(listInfo.getTitle());
		if (listInfo.getSmallpic() == null) {
			holder.headImageView.setVisibility(View.GONE);
			if (txtWidth < showWidthWithoutPic) {
				if (holder.contentTextView != null) {
					holder.contentTextView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (txtWidth < showWidthWithPic) {
				if (holder.contentTextView != null) {
					holder.contentTextView.setVisibility(View.VISIBLE);
				}
			}
			holder.headImageView.setVisibility(View.VISIBLE);
			bitmapUtils.display(holder.headImageView, imageUrl + listInfo.getSmallpic());
		}
	}
}
