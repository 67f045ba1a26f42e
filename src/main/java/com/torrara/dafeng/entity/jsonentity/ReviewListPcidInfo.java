package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * Parent comment of a review row; none of its fields is read.
 */
public class ReviewListPcidInfo implements Serializable {
	/**
	 * With no fields, an instance carries nothing but its type.
	 */
	private static final long serialVersionUID = 1L;
}
