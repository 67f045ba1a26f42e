/*
 * Connects the appitemview layout to BaseAdapterInject for AppItem rows: getConvertViewId supplies
 * the layout and getNewHolder a holder. That holder's loadData binds nothing, so rows appear
 * exactly as inflated.
 */
package com.torrara.dafeng.adapter;

import android.content.Context;

import com.torrara.dafeng.model.AppItem;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.widget.baseadapter.BaseAdapterInject;
import com.torrara.dafeng.widget.baseadapter.ViewHolderInject;

public class TestAdapter extends BaseAdapterInject<AppItem> {
    public TestAdapter(Context context) {
        super(context);
    }


    @Override
    public int getConvertViewId(int position) {
        return R.layout.appitemview;
    }

    @Override
    public ViewHolderInject<AppItem> getNewHolder(int position) {
        return new ViewHolder();
    }

    class ViewHolder extends ViewHolderInject<AppItem> {

        @Override
        public void loadData(AppItem data, int position) {
        }
    }
}
