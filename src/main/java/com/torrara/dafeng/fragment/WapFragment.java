package com.torrara.dafeng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrara.dafeng.entity.jsonentity.TableObj;
import com.torrara.dafeng.util.constants.Constant;

/**
 * 新华社发布：不按菜单里的栏目取数据，而是取固定栏目 Constant.COLUMN_ID_XHSFB 的稿件列表
 */
public class WapFragment extends NewItemFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// NewFragment passes only "columnName"; the fixed column and that name are added here as
		// the "arg" and "title" NewItemFragment reads, so the list works like any other column.
		Bundle b = getArguments();
		TableObj tableObj = new TableObj();
		tableObj.setId(Constant.COLUMN_ID_XHSFB);
		tableObj.setName(b.getString("columnName"));
		tableObj.setFun("1");
		tableObj.setStyle("0");
		// Written into the fragment's own arguments before super.onCreateView reads them, so this
		// must come first.
		b.putSerializable("arg", tableObj);
		b.putString("title", b.getString("columnName"));
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
