/*
 * Keeps one lazily created Observable that broadcasts an int flag; setChanged must come first, or
 * notifyObservers notifies nobody.
 */
package com.lorvorio.httputil.http;

import java.util.Observable;

public class HttpObservable extends Observable {

	private HttpObservable() {

	}

	private static HttpObservable instance;

	public static HttpObservable getInstance() {
		if (instance == null)
			instance = new HttpObservable();
		return instance;
	}

	public void notifyHttp(int flag) {
		setChanged();
		notifyObservers(flag);
	}
}
