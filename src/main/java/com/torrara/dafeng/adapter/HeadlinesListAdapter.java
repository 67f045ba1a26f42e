/*
 * Turns a mixed list of HeadlinesListInfo, RuGaoListItem and RuDongListItem objects into list
 * rows. For a headline, getView picks one of three row layouts from its edition string: three
 * small pictures, one wide picture, or the default row with an optional thumbnail and summary. It
 * builds or reuses a ViewHolder for that layout, then fills text, flag, pictures and image size.
 * Holders are stored on the row under a tag key per layout, so a recycled row of another layout is
 * rebuilt rather than misused. One Paint, taken lazily from the first title view, measures titles
 * to decide whether the summary is shown.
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
import com.torrara.dafeng.entity.jsonentity.HeadlinesListInfo;
import com.torrara.dafeng.entity.jsonentity.RuDongListItem;
import com.torrara.dafeng.entity.jsonentity.RuGaoListItem;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.CommonUtil;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Items that are not HeadlinesListInfo have no edition, so they always get the default row layout.
 */
public class HeadlinesListAdapter extends BaseAdapter{
    
    private LayoutInflater mInflater;
    /**
     * Never null after construction, because a null list passed in is replaced by an empty one.
     */
    private List<?> mList;
    private BitmapUtils bitmapUtils;
    /**
     * Filled by the first setContentVisible call and then shared by every row for measuring
     * titles.
     */
    private Paint paint;
    /**
     * Title width limit for a row that shows a picture: screen width less
     * CommonUtil.dip2px(context, 110).
     */
    private int showWidthWithPic;
    /**
     * Title width limit for a row without a picture: screen width less CommonUtil.dip2px(context,
     * 20), so it is wider than showWidthWithPic.
     */
    private int showWidthWithoutPic;
    /**
     * Passed to Constant.getSmallImageUrl to get the base that relative picture names are appended
     * to.
     */
    private String cityNo;
    /**
     * Placeholder setup for thumbnails in default rows; dc_tonglan below does the same for wide
     * pictures.
     */
    private BitmapDisplayConfig dc_liebiao;
    private BitmapDisplayConfig dc_tonglan;
    private Context mContext;
    
    
    /**
     * 头条列表adapter
     * 
     * @param context
     * @param list
     */
    public HeadlinesListAdapter(Context context, List<?> list, String cityNo)
    {
        this.mInflater = LayoutInflater.from(context);
        if(null != list)
        {
            this.mList = list;
        }
        else
        {
            this.mList = new ArrayList<Object>();
        }
        bitmapUtils = MyApplication.getInstance().getBitmapUtils();
        // Both widths are computed once here, so a later change to MyApplication.screenWidth does
        // not reach an adapter that already exists.
        showWidthWithPic = MyApplication.screenWidth - CommonUtil.dip2px(context, 110);
        showWidthWithoutPic = MyApplication.screenWidth - CommonUtil.dip2px(context, 20);
        this.cityNo = cityNo;
        mContext = context;
        
        // Must come after mContext is set, since initDisplayConfigs reads resources through it.
        initDisplayConfigs();
    }
    
    private void initDisplayConfigs()
    {
        dc_liebiao = new BitmapDisplayConfig();
        // The same drawable serves for loading and for failure, so a picture that fails looks like
        // one still loading.
        dc_liebiao.setLoadingDrawable(mContext.getResources().getDrawable(
                R.drawable.default_liebiaoxiaotu));
        dc_liebiao.setLoadFailedDrawable(mContext.getResources().getDrawable(
                R.drawable.default_liebiaoxiaotu));
    
        dc_tonglan = new BitmapDisplayConfig();
        dc_tonglan.setLoadingDrawable(mContext.getResources().getDrawable(
                R.drawable.default_tonglan));
        dc_tonglan.setLoadFailedDrawable(mContext.getResources().getDrawable(
                R.drawable.default_tonglan));
    }
    
    @Override
    public int getCount()
    {
        return mList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }
    
    /**
     * Inflates the layout for the edition and looks up its views; the convertView and holder
     * arguments are overwritten, and both new objects come back together in a ViewObject.
     */
    private ViewObject initHolder(String edition, View convertView,
            ViewHolder holder, HeadlinesListInfo headlinesListInfo)
    {
        ViewObject viewObject = new ViewObject();
        // A null edition, or one matching neither constant, takes this default branch, so the null
        // tests in the next two conditions never decide the outcome.
        if (edition == null || !Constant.SANXIAOTU.equals(edition)
                && !Constant.TONGLAN.equals(edition))
        {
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
            holder.mSourceTV = (TextView) convertView
                    .findViewById(R.id.detail_source_tv);
            // Only the default layout has summary, source and time-row views; the other branches
            // leave those holder fields null, which is why later code checks them.
            holder.relativeLayout_time = (RelativeLayout) convertView
                    .findViewById(R.id.relative_time);
        }
        else if (edition == null || Constant.SANXIAOTU.equals(edition))
        {
            convertView = mInflater.inflate(
                    R.layout.newslist_item_tonglan_piclist, null);
            holder = new ViewHolder();
            // In the three-picture layout the first picture goes into the same headImageView
            // field, so code that handles headImageView works for every layout.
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
        }
        else if (edition == null || Constant.TONGLAN.equals(edition))
        {
            convertView = mInflater.inflate(R.layout.newslist_item_tonglan,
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
        }
        // The typeface is set once, when the row is built, not on each bind.
        holder.titleTextView.setTypeface(MyApplication.typeface);
        if (holder.contentTextView != null)
        {
            holder.contentTextView.setTypeface(MyApplication.typeface);
        }
        holder.timeTextView.setTypeface(MyApplication.typeface);
        
        // With FusionCode.IS_SHOW the time is shown and the summary capped at 2 lines; otherwise
        // the time is hidden and the summary may use 3.
        if (FusionCode.IS_SHOW)
        {
            holder.timeTextView.setVisibility(View.VISIBLE);
            if (holder.contentTextView != null)
            {
                holder.contentTextView.setMaxLines(2);
            }
        }
        else
        {
            holder.timeTextView.setVisibility(View.GONE);
            if (holder.contentTextView != null)
            {
                holder.contentTextView.setMaxLines(3);
            }
        }
        // The tag key must match the one getView reads for the same edition, or every recycled row
        // would be rebuilt.
        if (edition != null && Constant.SANXIAOTU.equals(edition))
            convertView.setTag(R.id.sanzhang, holder);
        else if (edition != null && Constant.TONGLAN.equals(edition))
            convertView.setTag(R.id.tonglan, holder);
        else
            convertView.setTag(R.id.moren, holder);
        viewObject.convertView = convertView;
        viewObject.holder = holder;
        return viewObject;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // An empty adapter hands back no view.
        if (getCount() == 0)
            return null;
        ViewHolder holder = null;
        String edition = null;
        HeadlinesListInfo headlinesListInfo = null;
        // The edition is read once here so the holder lookup, the wide-picture sizing and the bind
        // below all agree on the layout.
        if (mList.get(position) instanceof HeadlinesListInfo)
        {
            headlinesListInfo = (HeadlinesListInfo) mList.get(position);
            edition = headlinesListInfo.getEdition();
        }
        
        if (convertView == null)
        {
            ViewObject viewObject = initHolder(edition, convertView, holder,
                    headlinesListInfo);
            holder = viewObject.holder;
            convertView = viewObject.convertView;
        }
        else
        {
            // Looks up the holder under this edition's key; a row built for another layout has
            // nothing there and gives null.
            if (edition != null && Constant.SANXIAOTU.equals(edition))
                holder = (ViewHolder) convertView.getTag(R.id.sanzhang);
            else if (edition != null && Constant.TONGLAN.equals(edition))
                holder = (ViewHolder) convertView.getTag(R.id.tonglan);
            else
                holder = (ViewHolder) convertView.getTag(R.id.moren);
        }
        
        // A recycled view of another layout carries no holder under this tag
        if (holder == null)
        {
            ViewObject viewObject = initHolder(edition, convertView, holder,
                    headlinesListInfo);
            holder = viewObject.holder;
            convertView = viewObject.convertView;
        }
        
        // The summary is hidden on every bind; setContentVisible shows it again only when the
        // title is short enough.
        if (holder.contentTextView != null)
            holder.contentTextView.setVisibility(View.GONE);
        
        // The source line and the wide picture's height are set on every bind, so a recycled view
        // never keeps those of the item it was first built for.
        if (holder.mSourceTV != null)
        {
            if (null == headlinesListInfo
                    || TextUtils.isEmpty(headlinesListInfo.getSource()))
            {
                holder.mSourceTV.setVisibility(View.GONE);
            }
            else
            {
                holder.mSourceTV.setVisibility(View.VISIBLE);
                holder.mSourceTV.setText(convertView
                        .getResources()
                        .getString(R.string.detail_source)
                        .replace("####",
                                headlinesListInfo.getSource()));
            }
        }
        if (edition != null && Constant.TONGLAN.equals(edition))
        {
            // Both sizes must parse as integers; a missing or empty size leaves the height as it
            // is, and a non-numeric value throws NumberFormatException. Only positive sizes resize
            // the image.
            if (!TextUtils.isEmpty(headlinesListInfo.getSmallpicHeight())
                    && !TextUtils.isEmpty(headlinesListInfo.getSmallpicWidth())
                    && Integer.parseInt(headlinesListInfo.getSmallpicHeight()) > 0
                    && Integer.parseInt(headlinesListInfo.getSmallpicWidth()) > 0)
            {
                // The cast relies on the wide picture sitting in a LinearLayout. Height =
                // (screenWidth − dip2px(20)) × h / w, so 1000 px of width and a 640×320 picture
                // give 1000 × 320 / 640 = 500 px, keeping the picture's proportions.
                LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) holder.headImageView
                        .getLayoutParams();
                layoutParams.height = (int) (((MyApplication.screenWidth - CommonUtil
                        .dip2px(holder.headImageView.getContext(), 20)) * Float
                        .parseFloat(headlinesListInfo.getSmallpicHeight()) / Float
                        .parseFloat(headlinesListInfo.getSmallpicWidth())));
                holder.headImageView.setLayoutParams(layoutParams);
            }
        }
        
        if (null == mList || mList.isEmpty())
        {
            return convertView;
        }
        
        if (mList.get(position) instanceof HeadlinesListInfo)
        {
            HeadlinesListInfo headlinesInfo = (HeadlinesListInfo) mList.get(position);
            holder.titleTextView.setText(headlinesInfo.getTitle());
            if (holder.contentTextView != null)
                holder.contentTextView.setText(((HeadlinesListInfo) mList
                        .get(position)).getSummary());
            // The time text is only written when FusionCode.IS_SHOW made the time view visible in
            // initHolder.
            if (FusionCode.IS_SHOW)
                holder.timeTextView.setText(Utility.getTimeOfYYR(headlinesInfo
                        .getCtime()));
            // Also hides a flag left on a recycled row when this headline has none.
            setTopic(headlinesInfo, holder);
            // Headline smallpic values are relative names appended to this city-specific base.
            String imageUrl = Constant.getSmallImageUrl(cityNo);
            // Three-picture rows skip setContentVisible, as their layout has no summary view and
            // their pictures are loaded separately.
            if (edition != null && Constant.SANXIAOTU.equals(edition))
            {
                this.showThreeSmallPic(headlinesInfo, holder, imageUrl);
            }
            else
            {
                setContentVisible(headlinesInfo, holder, imageUrl);
                // This must run after setContentVisible, which decides the summary's visibility.
                // addRule replaces the earlier BELOW anchor, so a recycled row follows this item:
                // below the summary if it is shown, otherwise below the title.
                if (holder.relativeLayout_time != null)
                {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.relativeLayout_time
                            .getLayoutParams();
                    if (holder.contentTextView != null
                            && holder.titleTextView != null)
                    {
                        if (holder.contentTextView.getVisibility() == View.VISIBLE)
                            layoutParams.addRule(RelativeLayout.BELOW,
                                    R.id.contentTextView);
                        else
                            layoutParams.addRule(RelativeLayout.BELOW,
                                    R.id.titleTextView);
                    }
                    holder.relativeLayout_time.setLayoutParams(layoutParams);
                }
            }
        }
        else if (mList.get(position) instanceof RuGaoListItem)
        {
            RuGaoListItem ruGaoListInfo = (RuGaoListItem) mList.get(position);
            holder.titleTextView.setText(ruGaoListInfo.getSubject());
            if (holder.contentTextView != null)
                holder.contentTextView.setText(((RuGaoListItem) mList
                        .get(position)).getResume());
            // Passes the raw item; setContentVisible measures its subject to decide on the
            // summary.
            setContentVisible(holder, mList.get(position));
            if (FusionCode.IS_SHOW)
                holder.timeTextView.setText(Utility
                        .getTimeOfYYR(ruGaoListInfo.getReleasetime()));
            holder.flagTextView.setVisibility(View.GONE);
            // RuGao pictures are used as full addresses, not appended to a city base like headline
            // pictures.
            if (this.isUrl(ruGaoListInfo.getPic_url()))
            {
                holder.headImageView.setVisibility(View.VISIBLE);
                bitmapUtils.display(holder.headImageView,
                        ruGaoListInfo.getPic_url());
            }
            else
            {
                holder.headImageView.setVisibility(View.GONE);
            }
        }
        else if (mList.get(position) instanceof RuDongListItem)
        {
            RuDongListItem ruDongListInfo = (RuDongListItem) mList
                    .get(position);
            holder.titleTextView.setText(ruDongListInfo.getTitle());
            if (holder.contentTextView != null)
                holder.contentTextView.setText(((RuDongListItem) mList
                        .get(position)).getBrief());
            setContentVisible(holder, ruDongListInfo);
            if (FusionCode.IS_SHOW)
                holder.timeTextView.setText(Utility
                        .getTimeOfYYR(ruDongListInfo.getPublish_time()));
            holder.flagTextView.setVisibility(View.GONE);
            // Same test, applied to the string form of getIndexpic().
            if (this.isUrl(ruDongListInfo.getIndexpic().toString()))
            {
                holder.headImageView.setVisibility(View.VISIBLE);
                bitmapUtils.display(holder.headImageView, ruDongListInfo
                        .getIndexpic().toString());
            }
            else
            {
                holder.headImageView.setVisibility(View.GONE);
            }
        }
        // Runs after every branch, so the time view ends hidden on each bind, even when
        // FusionCode.IS_SHOW made it visible in initHolder.
        if (holder != null && holder.timeTextView != null){
        	holder.timeTextView.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    /**
     * Loads up to three comma-separated picture names into the three image slots of a
     * three-picture row.
     */
    private void showThreeSmallPic(HeadlinesListInfo headlinesInfo,
            ViewHolder holder, String imageUrl)
    {
        if (headlinesInfo.getSmallpic() != null)
        {
            // For example, "a.jpg,b.jpg" gives two names, so slots 0 and 1 load imageUrl + name
            // and slot 2 stays invisible.
            String[] smallpics = headlinesInfo.getSmallpic().split(",");
            // INVISIBLE rather than GONE keeps the empty slots' space, so shown pictures stay in
            // place; names beyond the third are ignored by the loop.
            holder.headImageView.setVisibility(View.INVISIBLE);
            holder.headImageView1.setVisibility(View.INVISIBLE);
            holder.headImageView2.setVisibility(View.INVISIBLE);
            for (int i = 0; i < smallpics.length; i++)
            {
                String tempUrl = smallpics[i];
                if (i == 0)
                {
                    holder.headImageView.setVisibility(View.VISIBLE);
                    bitmapUtils.display(holder.headImageView, imageUrl
                            + tempUrl);
                }
                else if (i == 1)
                {
                    holder.headImageView1.setVisibility(View.VISIBLE);
                    bitmapUtils.display(holder.headImageView1, imageUrl
                            + tempUrl);
                }
                else if (i == 2)
                {
                    holder.headImageView2.setVisibility(View.VISIBLE);
                    bitmapUtils.display(holder.headImageView2, imageUrl
                            + tempUrl);
                }
            }
        }
        else
        {
            // With no smallpic at all, the slots are removed from the layout.
            holder.headImageView.setVisibility(View.GONE);
            holder.headImageView1.setVisibility(View.GONE);
            holder.headImageView2.setVisibility(View.GONE);
        }
    }
    
    /**
     * Maps isTopic values 1 to 5 to a flag label and background; any other value hides the flag.
     */
    private void setTopic(HeadlinesListInfo headlinesInfo, ViewHolder holder)
    {
        switch (headlinesInfo.getIsTopic())
        {
            case 1:
            {
                holder.flagTextView.setVisibility(View.VISIBLE);
                holder.flagTextView.setText(R.string.zt_str);
                holder.flagTextView.setBackgroundResource(R.drawable.icon_iszt);
            }
                break;
            case 2:
            {
                holder.flagTextView.setVisibility(View.VISIBLE);
                holder.flagTextView.setText(R.string.tj_str);
                holder.flagTextView.setBackgroundResource(R.drawable.icon_istj);
            }
                break;
            case 3:
            {
                holder.flagTextView.setVisibility(View.VISIBLE);
                holder.flagTextView.setText(R.string.rd_str);
                holder.flagTextView.setBackgroundResource(R.drawable.icon_isrd);
            }
                break;
            case 4:
            {
                holder.flagTextView.setVisibility(View.VISIBLE);
                holder.flagTextView.setText(R.string.kx_str);
                holder.flagTextView.setBackgroundResource(R.drawable.icon_iskx);
            }
                break;
            case 5:
            {
                holder.flagTextView.setVisibility(View.VISIBLE);
                holder.flagTextView.setText(R.string.dj_str);
                holder.flagTextView.setBackgroundResource(R.drawable.icon_isdj);
            }
                break;
            default:
                holder.flagTextView.setVisibility(View.GONE);
                break;
        }
    }
    
    /**
     * Summary visibility for RuGao and RuDong items: the summary is shown only when the measured
     * title is narrower than showWidthWithPic.
     */
    private void setContentVisible(ViewHolder holder, Object obj)
    {
        // The Paint belongs to the first title view seen, so every row is measured at that view's
        // text size.
        if (paint == null)
        {
            paint = holder.titleTextView.getPaint();
            paint.setTextSize(holder.titleTextView.getTextSize());
        }
        int txtWidth = 0;
        if (obj instanceof RuDongListItem)
            txtWidth = (int) paint.measureText(((RuDongListItem) obj)
                    .getTitle());
        else if (obj instanceof RuGaoListItem)
            txtWidth = (int) paint.measureText(((RuGaoListItem) obj)
                    .getSubject());
        // Objects of other types leave txtWidth at 0 and so always show the summary; the picture
        // limit applies even when the item's picture is hidden.
        if (txtWidth < showWidthWithPic)
        {
            if (holder.contentTextView != null)
                holder.contentTextView.setVisibility(View.VISIBLE);
        }
        
    }
    
    /**
     * Summary and picture for a headline. The width limit depends on whether smallpic is present:
     * a title measuring 800 px passes a 1040 px no-picture limit but fails a 750 px picture limit.
     */
    private void setContentVisible(HeadlinesListInfo headlinesInfo,
            ViewHolder holder, String imageUrl)
    {
        if (paint == null)
        {
            paint = holder.titleTextView.getPaint();
            paint.setTextSize(holder.titleTextView.getTextSize());
        }
        int txtWidth = (int) paint.measureText(headlinesInfo.getTitle());
        if (headlinesInfo.getSmallpic() == null)
        {
            holder.headImageView.setVisibility(View.GONE);
            if (txtWidth < showWidthWithoutPic)
            {
                if (holder.contentTextView != null)
                    holder.contentTextView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (txtWidth < showWidthWithPic)
            {
                if (holder.contentTextView != null)
                    holder.contentTextView.setVisibility(View.VISIBLE);
            }
            holder.headImageView.setVisibility(View.VISIBLE);
            // Wide-picture rows get the wide placeholder; other rows get the thumbnail one.
            if (headlinesInfo.getEdition() != null
                    && Constant.TONGLAN.equals(headlinesInfo.getEdition()))
                bitmapUtils.display(holder.headImageView, imageUrl
                        + headlinesInfo.getSmallpic(), dc_tonglan);
            else
                bitmapUtils.display(holder.headImageView, imageUrl
                        + headlinesInfo.getSmallpic(), dc_liebiao);
        }
    }
    
    private boolean isUrl(String url)
    {
        if (url != null && url.indexOf("http://") != -1)
            return true;
        else
            return false;
    }
    
    /**
     * View references for one row; which fields are filled depends on the layout inflated in
     * initHolder.
     */
    private static class ViewHolder
    {
        public ImageView headImageView;
        public ImageView headImageView1;
        public ImageView headImageView2;
        public TextView flagTextView;
        public TextView titleTextView;
        public TextView contentTextView;
        public TextView timeTextView;
        public RelativeLayout relativeLayout_time;
        public TextView mSourceTV;
        public String headUrl;
        public String titleStr;
        public String contentStr;
        public String timeStr;
    }
    
    /**
     * Lets initHolder return both the new row view and its holder.
     */
    private class ViewObject
    {
        public ViewHolder holder;
        public View convertView;
    }
}
