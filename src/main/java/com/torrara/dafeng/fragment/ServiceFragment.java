/*
 * Shows a fixed list of six convenience-service entries that share one icon, and opens the web
 * page of the tapped entry in UrlActivity. The list is rebuilt from constants on every
 * onCreateView. The inner adapter and the click listener both read serviceItems by position, so
 * they always agree on the order.
 */
package com.torrara.dafeng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.model.ServiceItem;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.UrlActivity;
import com.torrara.dafeng.util.constants.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民服务：每一项在 UrlActivity 中打开对应的网页
 */
public class ServiceFragment extends CommonFragment {
	private List<ServiceItem> serviceItems = new ArrayList<ServiceItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_service, null);
		// The fragment object can outlive its view, so without this clear each new view would
		// append the six entries again.
		serviceItems.clear();
		serviceItems.add(new ServiceItem(R.drawable.bmfw_icon, R.string.bmfw_cydh, Constant.DFCYDH_URL));
		serviceItems.add(new ServiceItem(R.drawable.bmfw_icon, R.string.bmfw_gjclx, Constant.GJCLX_URL));
		serviceItems.add(new ServiceItem(R.drawable.bmfw_icon, R.string.bmfw_qckyskb, Constant.DFQCKYSKB_URL));
		serviceItems.add(new ServiceItem(R.drawable.bmfw_icon, R.string.bmfw_hcsk, Constant.YCHCLCSK_URL));
		serviceItems.add(new ServiceItem(R.drawable.bmfw_icon, R.string.bmfw_jccghb, Constant.JCCGHBXX_URL));
		serviceItems.add(new ServiceItem(R.drawable.bmfw_icon, R.string.bmfw_jcjghb, Constant.YCJCJGHBXX_URL));
		// The six entries above are given in display order.
		ListView listView = (ListView) view.findViewById(R.id.service_listview);
		listView.setAdapter(new ServiceAdapter());
		listView.setOnItemClickListener(onItemClickListener);
		return view;
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// UrlActivity reads the extras "url" and "title".
			ServiceItem item = serviceItems.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("url", item.url);
			// The title is the entry's name, resolved from its string resource.
			bundle.putString("title", getString(item.nameRes));
			openActivity(UrlActivity.class, bundle);
		}
	};

	class ServiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return serviceItems.size();
		}

		@Override
		public Object getItem(int position) {
			return serviceItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position also serves as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when none is passed in, while both
			// children are looked up and set on every call, so a reused row never keeps an old
			// icon or name.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.service_item, null);
			}
			ImageView iconImageView = (ImageView) convertView.findViewById(R.id.service_item_icon);
			TextView nameTextView = (TextView) convertView.findViewById(R.id.service_item_name);
			// The app-wide typeface is applied on every bind, including to recycled rows.
			nameTextView.setTypeface(MyApplication.typeface);
			iconImageView.setImageResource(serviceItems.get(position).imgRes);
			nameTextView.setText(serviceItems.get(position).nameRes);
			return convertView;
		}
	}
}
