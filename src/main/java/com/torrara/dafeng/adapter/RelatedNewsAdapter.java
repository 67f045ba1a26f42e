/*
 * Binds news items into ListView rows, choosing one of four row layouts from each SeminarListInfo
 * item's edition value: three small pictures, a full-width banner, a video-style row with summary,
 * or the default row with title, optional summary, source line and one thumbnail. getView looks up
 * a recycled row's holder under a tag key tied to the edition. Whenever that lookup finds nothing,
 * it calls initHolder to inflate a fresh row, so a row built for one layout is never bound as
 * another. Each bind first resets the summary visibility, the source line and the banner height,
 * then fills in the title, topic marker and images. Items that are not SeminarListInfo get the
 * default layout and no item data.
 */
package com.torrara.dafeng.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.util.ArrayList;
import java.util.List;

public class RelatedNewsAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, not copied, so later changes to it are what getCount
	 * and getView read; a null list is replaced by an empty one.
	 */
	private List<?> mList;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	/**
	 * Separate loader used only for WEISHI rows, configured with the default small thumbnail as
	 * both its loading and its load-failure image; the shared application loader serves the other
	 * layouts.
	 */
	private BitmapUtils bitmapUtils2;
	/**
	 * Pixel widths a title must stay under for its summary to be shown: screen width minus 85dp
	 * when the row has a thumbnail, minus 20dp when it has none.
	 */
	private int showWidthWithPic;
	private int showWidthWithoutPic;
	/**
	 * Text paint taken from the first title view that gets measured, then reused for every later
	 * title measurement.
	 */
	private Paint paint;
	/**
	 * City code passed to Constant.getSmallImageUrl to build the prefix for thumbnail URLs.
	 */
	private String cityNo;

	public RelatedNewsAdapter(Context pContext, List<?> pList,
			String cityNo) {
		mInflater = LayoutInflater.from(pContext);

		if (pList != null) {
			this.mList = pList;
		} else {
			mList = new ArrayList<Object>();
		}
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();

		bitmapUtils2 = new BitmapUtils(pContext);
		bitmapUtils2.configDefaultLoadFailedImage(pContext.getResources()
				.getDrawable(R.drawable.default_liebiaoxiaotu));
		bitmapUtils2.configDefaultLoadingImage(pContext.getResources()
				.getDrawable(R.drawable.default_liebiaoxiaotu));
		showWidthWithPic = MyApplication.screenWidth
				- CommonUtil.dip2px(pContext, 85);
		showWidthWithoutPic = MyApplication.screenWidth
				- CommonUtil.dip2px(pContext, 20);

		this.cityNo = cityNo;
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int arg0) {
		// Item ids are plain positions, so an id names a different item once the list is
		// reordered.
		return arg0;
	}

	/**
	 * 根据版式创建列表项视图及其 ViewHolder
	 */
	private ViewObject initHolder(String edition, View convertView,
			ViewHolder holder, SeminarListInfo listInfo) {
		ViewObject object = new ViewObject();

		// The convertView passed in is never reused here. Each branch inflates a new row of the
		// edition's layout and fills a holder from that layout's own view ids. Fields the layout
		// lacks stay null, which later code checks for.
		if (edition != null && Constant.SANXIAOTU.equals(edition)) {
			convertView = mInflater.inflate(
					R.layout.newslist_item_tonglan_piclist_xg, null);

			holder = new ViewHolder();
			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.headImageView0);
			holder.headImageView1 = (ImageView) convertView
					.findViewById(R.id.headImageView1);
			holder.headImageView2 = (ImageView) convertView
					.findViewById(R.id.headImageView2);
			holder.flagTextView = (TextView) convertView
					.findViewById(R.id.flagImageView0);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.titleTextView0);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.timeTextView2);

		} else if (edition != null && Constant.TONGLAN.equals(edition)) {
			convertView = mInflater.inflate(R.layout.newslist_item_tonglan_xg,
					null);

			holder = new ViewHolder();
			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.headImageView3);
			holder.flagTextView = (TextView) convertView
					.findViewById(R.id.flagImageView1);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.titleTextView1);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.timeTextView1);			
		} else if (edition != null && Constant.WEISHI.equals(edition)) {
			convertView = mInflater
					.inflate(R.layout.seminar_screen_item_xg, null);

			holder = new ViewHolder();
			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.headImageView_shiping);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.titleTextView_shiping);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.contentTextView_shiping); // 内容
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.timeTextView_shiping);
			holder.flageImageView1 = (ImageView) convertView
					.findViewById(R.id.flagImageView_shiping);

		} else {
			convertView = mInflater.inflate(R.layout.headlines_item_xgxw, null);

			holder = new ViewHolder();
			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.headImageView);
			holder.flagTextView = (TextView) convertView
					.findViewById(R.id.flagImageView);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.contentTextView); // 内容
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.timeTextView);
			holder.mSourceTV = (TextView) convertView
					.findViewById(R.id.detail_source_tv);
			holder.relativeLayout_time = (RelativeLayout) convertView
					.findViewById(R.id.relative_time);
		}

		// Both branches hide the time label; FusionCode.IS_SHOW only chooses whether a summary,
		// where the layout has one, is limited to two or three lines.
		if (FusionCode.IS_SHOW) {
			holder.timeTextView.setVisibility(View.GONE);
			if (holder.contentTextView != null) {
				holder.contentTextView.setMaxLines(2);
			}
		} else {
			holder.timeTextView.setVisibility(View.GONE);
			if (holder.contentTextView != null) {
				holder.contentTextView.setMaxLines(3);
			}
		}

		// The holder is stored under a key that depends on the edition. On a recycled row built
		// for another edition, getView's lookup under this key returns null, so a new row is
		// inflated instead of binding into views that are not there.
		if (edition != null && Constant.SANXIAOTU.equals(edition)) {
			convertView.setTag(R.id.sanzhang, holder);
		} else if (edition != null && Constant.TONGLAN.equals(edition)) {
			convertView.setTag(R.id.tonglan, holder);
		} else if (edition != null && Constant.WEISHI.equals(edition)) {
			convertView.setTag(R.id.weishi, holder);
		} else {
			convertView.setTag(R.id.moren, holder);
		}

		object.convertView = convertView;
		object.holder = holder;
		return object;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getCount() == 0) {
			return null;
		}

		// edition stays null for items that are not SeminarListInfo, and a null edition selects
		// the default layout everywhere below.
		String edition = null;
		SeminarListInfo listInfo = null;
		if (mList.get(position) instanceof SeminarListInfo) {
			listInfo = (SeminarListInfo) mList.get(position);
			edition = listInfo.getEdition();
		}

		ViewHolder holder = null;
		if (convertView == null) {
			ViewObject object = initHolder(edition, convertView, holder,
					listInfo);
			holder = object.holder;
			convertView = object.convertView;
		} else {
			// A recycled row counts only if it carries a holder under this edition's key;
			// otherwise holder stays null and the check below rebuilds the row.
			if (edition != null && Constant.SANXIAOTU.equals(edition)) {
				holder = (ViewHolder) convertView.getTag(R.id.sanzhang);
			} else if (edition != null && Constant.TONGLAN.equals(edition)) {
				holder = (ViewHolder) convertView.getTag(R.id.tonglan);
			} else if (edition != null && Constant.WEISHI.equals(edition)) {
				holder = (ViewHolder) convertView.getTag(R.id.weishi);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.moren);
			}

		}

		// The recycled view is dropped here and the freshly inflated row is returned in its place.
		if (holder == null) {
			ViewObject object = initHolder(edition, convertView, holder,
					listInfo);
			holder = object.holder;
			convertView = object.convertView;

		}

		// The summary starts hidden on every bind; setContentVisible or the WEISHI branch may show
		// it again, so reuse never leaks a previous row's visibility.
		if (holder.contentTextView != null) {
			holder.contentTextView.setVisibility(View.GONE);
		}

		// The source line and the banner height are set on every bind, so a recycled row never
		// keeps those of the item it was first built for.
		if (holder.mSourceTV != null) {
			if (listInfo != null && !TextUtils.isEmpty(listInfo.getSource())) {
				holder.mSourceTV.setVisibility(View.VISIBLE);
				String textStr = convertView.getResources()
						.getString(R.string.detail_source);
				holder.mSourceTV.setText(textStr.replace("####",
						listInfo.getSource()));
			} else {
				holder.mSourceTV.setVisibility(View.GONE);
			}
		}
		// listInfo is non-null here, because a non-null edition only comes from a SeminarListInfo
		// item.
		if (edition != null && Constant.TONGLAN.equals(edition)) {
			// Both sizes are parsed as integers; a null or empty size leaves the height as it is, and
			// a non-numeric size throws here. Only positive sizes rescale the image.
			if (!TextUtils.isEmpty(listInfo.getSmallpicHeight()) && !TextUtils.isEmpty(listInfo.getSmallpicWidth())
					&& Integer.parseInt(listInfo.getSmallpicHeight()) > 0 && Integer.parseInt(listInfo.getSmallpicWidth()) > 0) {
	            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.headImageView.getLayoutParams();
	            // The banner keeps the picture's aspect ratio across the width left after 20dp of
	            // margin. For example, with a 1080px screen, 20dp converting to 60px and a 300 by
	            // 200 picture, the height is (1080 - 60) * 200 / 300 = 680px.
	            params.height=(int)((MyApplication.screenWidth - CommonUtil.dip2px(holder.headImageView.getContext(), 20))*Float.parseFloat(listInfo.getSmallpicHeight())/Float.parseFloat(listInfo.getSmallpicWidth()));
	            holder.headImageView.setLayoutParams(params);
	        }
		}

		// Only SeminarListInfo items get their data bound; any other item keeps just the resets
		// above.
		if (mList != null && !mList.isEmpty()
				&& mList.get(position) instanceof SeminarListInfo) {
			SeminarListInfo infolist = (SeminarListInfo) mList.get(position);

			holder.titleTextView.setText(infolist.getTitle());

			if (FusionCode.IS_SHOW) {
				holder.timeTextView.setText(Utility.getTimeOfYYR(infolist
						.getCtime()));
			}

			// The WEISHI layout has no flag label, so its rows show no marker.
			if (holder.flagTextView != null) {
				setTopic(infolist, holder);
			}

			// Thumbnail prefix for the three-picture and default layouts; WEISHI rows build their
			// URL from Constant.SMALL_URL instead.
			String smallImageUrl = Constant.getSmallImageUrl(cityNo);

			if (edition != null && Constant.SANXIAOTU.equals(edition)) {
				showThreeSmallPic(infolist, holder, smallImageUrl);
			} else if (edition != null && Constant.WEISHI.equals(edition)) {
				// WEISHI rows always show their summary and set their time text. They load the
				// thumbnail through bitmapUtils2, so a placeholder appears while loading and on
				// failure.
				holder.titleTextView.setText(infolist.getTitle());
				holder.contentTextView.setText(infolist.getSummary());
				holder.contentTextView.setVisibility(View.VISIBLE);
				holder.timeTextView.setText(Utility.getTimeOfYYR(infolist
						.getCtime()));
				bitmapUtils2.display(holder.headImageView, Constant.SMALL_URL
						+ infolist.getSmallpic());
			} else {
				setContentVisible(infolist, holder, smallImageUrl);// 判断是否显示内容简介，是否显示小图
				// The time and source bar is anchored under the summary when setContentVisible
				// left it visible, otherwise under the title. addRule replaces the earlier BELOW
				// anchor, so a recycled row does not keep the previous item's placement.
				if (holder.relativeLayout_time != null) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.relativeLayout_time
							.getLayoutParams();
					if (holder.contentTextView != null
							&& holder.titleTextView != null) {
						if (holder.contentTextView.getVisibility() == View.VISIBLE) {
							lp.addRule(RelativeLayout.BELOW,
									R.id.contentTextView);
						} else {
							lp.addRule(RelativeLayout.BELOW,
									R.id.titleTextView);
						}
					}
					holder.relativeLayout_time.setLayoutParams(lp);
				}
			}
		}

		return convertView;
	}

	/**
	 * Splits the comma-separated smallpic value and shows up to three thumbnails in order. For
	 * example, "a.jpg,b.jpg" shows the first two views and leaves the third invisible, and any
	 * entries after the third are ignored.
	 */
	private void showThreeSmallPic(SeminarListInfo listInfo,
			ViewHolder viewHolder, String smallImageUrl) {
		if (listInfo.getSmallpic() != null) {
			String[] strUrl = listInfo.getSmallpic().split(",");
			// All three views start INVISIBLE, keeping their space in the row, so a recycled row
			// never shows pictures from its previous item; a null smallpic removes them with GONE
			// instead.
			viewHolder.headImageView.setVisibility(View.INVISIBLE);
			viewHolder.headImageView1.setVisibility(View.INVISIBLE);
			viewHolder.headImageView2.setVisibility(View.INVISIBLE);

			String tempUrl = "";
			for (int i = 0; i < strUrl.length; i++) {
				tempUrl = strUrl[i];

				if (i == 0) {
					viewHolder.headImageView.setVisibility(View.VISIBLE);
					bitmapUtils.display(viewHolder.headImageView,
							smallImageUrl + tempUrl);
				} else if (i == 1) {
					viewHolder.headImageView1.setVisibility(View.VISIBLE);
					bitmapUtils.display(viewHolder.headImageView1,
							smallImageUrl + tempUrl);
				} else if (i == 2) {
					viewHolder.headImageView2.setVisibility(View.VISIBLE);
					bitmapUtils.display(viewHolder.headImageView2,
							smallImageUrl + tempUrl);
				}
			}
		} else {
			viewHolder.headImageView.setVisibility(View.GONE);
			viewHolder.headImageView1.setVisibility(View.GONE);
			viewHolder.headImageView2.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置专题、推荐等角标
	 * 
	 * @param infolist
	 * @param viewHolder
	 */
	private void setTopic(SeminarListInfo infolist, ViewHolder viewHolder) {
		// isTopic values 1 to 5 each set a label string and a badge background. Any other value
		// hides the marker, which also clears a marker left over on a recycled row.
		switch (infolist.getIsTopic()) {
		case 1:
			viewHolder.flagTextView.setVisibility(View.VISIBLE);
			viewHolder.flagTextView.setText(R.string.zt_str);
			viewHolder.flagTextView.setBackgroundResource(R.drawable.icon_iszt);
			break;
		case 2:
			viewHolder.flagTextView.setVisibility(View.VISIBLE);
			viewHolder.flagTextView.setText(R.string.tj_str);
			viewHolder.flagTextView.setBackgroundResource(R.drawable.icon_istj);
			break;
		case 3:
			viewHolder.flagTextView.setVisibility(View.VISIBLE);
			viewHolder.flagTextView.setText(R.string.rd_str);
			viewHolder.flagTextView.setBackgroundResource(R.drawable.icon_isrd);
			break;
		case 4:
			viewHolder.flagTextView.setVisibility(View.VISIBLE);
			viewHolder.flagTextView.setText(R.string.kx_str);
			viewHolder.flagTextView.setBackgroundResource(R.drawable.icon_iskx);
			break;
		case 5:
			viewHolder.flagTextView.setVisibility(View.VISIBLE);
			viewHolder.flagTextView.setText(R.string.dj_str);
			viewHolder.flagTextView.setBackgroundResource(R.drawable.icon_isdj);
			break;
		default:
			if (viewHolder.flagTextView != null) {
				viewHolder.flagTextView.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Shows the summary whenever the layout has one: txtWidth stays 0, so the comparison holds for
	 * any positive showWidthWithPic, and the item argument is never read.
	 */
	private void setContentVisible(ViewHolder viewHolder, Object infolist) {
		int txtWidth = 0;
		if (paint == null) {
			paint = viewHolder.titleTextView.getPaint();
			paint.setTextSize(viewHolder.titleTextView.getTextSize());
		}

		if (txtWidth < showWidthWithPic) {
			if (viewHolder.contentTextView != null) {
				viewHolder.contentTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Decides per item between a thumbnail row and a text-only row, and shows the summary only
	 * when the title's measured width is under the width left for it.
	 */
	private void setContentVisible(SeminarListInfo infolist,
			ViewHolder viewHolder, String smallImageUrl) {
		int txtWidth = 0;
		// The paint is captured once from the first row's title view, so every later measurement
		// uses that first title's text size.
		if (paint == null) {
			paint = viewHolder.titleTextView.getPaint();
			paint.setTextSize(viewHolder.titleTextView.getTextSize());
		}
		// Example: with a 1080px screen, 20dp as 60px and 85dp as 255px, a title measuring 900px
		// shows its summary when smallpic is null (limit 1020) but not when a thumbnail is shown
		// (limit 825).
		txtWidth = (int) paint.measureText(infolist.getTitle());
		if (infolist.getSmallpic() == null) {
			viewHolder.headImageView.setVisibility(View.GONE);
			if (txtWidth < showWidthWithoutPic) {
				if (viewHolder.contentTextView != null) {
					viewHolder.contentTextView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (txtWidth < showWidthWithPic) {
				if (viewHolder.contentTextView != null) {
					viewHolder.contentTextView.setVisibility(View.VISIBLE);
				}
			}

			viewHolder.headImageView.setVisibility(View.VISIBLE);
			bitmapUtils.display(viewHolder.headImageView, smallImageUrl
					+ infolist.getSmallpic());
		}
	}

	/**
	 * 判断是否是URL
	 *
	 * @param pInput
	 * @return
	 */
	private boolean isUrl(String pInput) {
		if (pInput != null && pInput.indexOf("http://") != -1) {
			return true;
		}
		return false;
	}

	/**
	 * @comment 用于视图显示页
	 */
	private static class ViewHolder {
		/**
		 * Which fields are set depends on the layout chosen in initHolder. The rest stay null, so
		 * bind code checks contentTextView, flagTextView, mSourceTV and relativeLayout_time before
		 * using them.
		 */
		ImageView headImageView;
		ImageView headImageView1;
		ImageView headImageView2;
		ImageView flageImageView1;
		TextView flagTextView;
		TextView titleTextView;
		TextView contentTextView;
		TextView timeTextView;
		TextView mSourceTV;
		public RelativeLayout relativeLayout_time;
		@SuppressWarnings("unused")
		public String headUrl;
		@SuppressWarnings("unused")
		public String titleStr;
		@SuppressWarnings("unused")
		public String contentStr;
		@SuppressWarnings("unused")
		public String timeStr;
	}

	/**
	 * initHolder's assignments to its convertView and holder parameters do not reach its caller,
	 * so both results come back together in this pair.
	 */
	private class ViewObject {
		ViewHolder holder;
		View convertView;
	}

}
