package com.torrara.dafeng.model;

/**
 * App row of the unused ItemFragment list; none of its fields is read.
 */
public class AppInfo {
}
