/*
 * Declares a fragment that adds no members, so it behaves exactly as CommonFragment does.
 */
package com.torrara.dafeng.fragment;

public class TuPianFragment extends CommonFragment{
}
