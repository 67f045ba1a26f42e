/*
 * Holds a page title and the Fragment shown for it, in public fields.
 */
package com.torrara.dafeng.controller;

import android.support.v4.app.Fragment;

/**
 * 内容区的一页：标题和对应的Fragment
 */
public class FragmentModel {
	public String mTitle;
	public Fragment mFragment;

	public FragmentModel(String title, Fragment fragment) {
		mTitle = title;
		mFragment = fragment;
	}
}
