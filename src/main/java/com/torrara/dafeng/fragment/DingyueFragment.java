/*
 * Adds no members; all behaviour is inherited from CommonFragment.
 */
package com.torrara.dafeng.fragment;

public class DingyueFragment extends CommonFragment{
    
}
