package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;
import java.util.List;

/**
 * The obj part of AdvEntity: the advertisement entries, first one first.
 */
public class AdvObj implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private List<AdvItem> list;

	public List<AdvItem> getList() {
		return list;
	}
}
