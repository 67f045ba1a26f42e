package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * weather.com.cn city weather; no code field, weatherinfo stays null when absent.
 */
public class WeatherEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * There is no code field to tell success from failure, so callers test this for null.
	 */
	private WeatherInfo weatherinfo;

	public WeatherInfo getWeatherinfo() {
		return weatherinfo;
	}

	/**
	 * img1 is the icon file name, temp1 and temp2 the range.
	 */
	public static class WeatherInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String img1;
		/**
		 * Kept as text; any number inside must be parsed by the caller.
		 */
		private String temp1;
		private String temp2;
		private String weather;

		public String getImg1() {
			return img1;
		}

		public String getTemp1() {
			return temp1;
		}

		public String getTemp2() {
			return temp2;
		}

		public String getWeather() {
			return weather;
		}
	}
}
