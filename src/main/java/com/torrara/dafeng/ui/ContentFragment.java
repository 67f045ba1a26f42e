package com.torrara.dafeng.ui;

import android.support.v4.app.Fragment;

/**
 * 内容区的空白占位，MainActivity随即用菜单对应的Fragment替换
 */
public class ContentFragment extends Fragment {
}
