package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * RuDong news detail (first element of the array); none of its fields is read.
 */
public class RuDongDetail implements Serializable {
	private static final long serialVersionUID = 1L;
}
