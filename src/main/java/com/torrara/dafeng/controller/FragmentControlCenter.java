/*
 * Creates the app's fragments and keeps one FragmentModel per string key, so each screen reuses
 * its fragment after the first request. Each getter looks up its key in the shared map. On a miss,
 * it asks the nested FragmentBuilder for a new model and stores it. The builder pairs a title
 * string from resources with a new fragment, and some fragments also get an arguments bundle.
 * Callers can also read and write the map directly by key.
 */
package com.torrara.dafeng.controller;

import android.content.Context;
import android.os.Bundle;

import com.torrara.dafeng.fragment.HeadlinesFragment;
import com.torrara.dafeng.fragment.InteractionFragment;
import com.torrara.dafeng.fragment.ReleaseFragment;
import com.torrara.dafeng.fragment.ServiceFragment;
import com.torrara.dafeng.fragment.VideoFragment;
import com.torrara.dafeng.ui.NewFragment;
import com.torrara.dafeng.ui.R;

import java.util.HashMap;
import java.util.Map;

public class FragmentControlCenter {

	/**
	 * Set only by the first getInstance call and not read by any method here; the getters use the
	 * context they are given.
	 */
	private Context mContext;
	private static FragmentControlCenter instance;
	/**
	 * Cache of built models keyed by the FragmentBuilder constants or by keys given to
	 * addFragmentModel. Nothing here removes entries.
	 */
	private Map<String, FragmentModel> mFragmentModelMaps;

	private FragmentControlCenter(Context context) {
		mFragmentModelMaps = new HashMap<String, FragmentModel>();
		mContext = context;
	}

	/**
	 * Synchronized, so concurrent first calls build only one instance. A context passed after the
	 * first call is ignored.
	 */
	public static synchronized FragmentControlCenter getInstance(Context context) {
		if (instance == null) {
			instance = new FragmentControlCenter(context);
		}
		return instance;
	}

	/**
	 * Builds the model on the first call and returns the cached one afterward, so the same
	 * fragment object comes back each time. Every getter below follows this pattern with its own
	 * key.
	 */
	public FragmentModel getNewFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.NEW_FRAGMENT);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getNewFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.NEW_FRAGMENT, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getConsultationFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.NEW_CONSULTATION);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getConsultationFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.NEW_CONSULTATION, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getCharmDafengFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.NEW_CHARM_DAFENG);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getCharmDafengFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.NEW_CHARM_DAFENG, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getInvestmentFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.NEW_INVESTMENT);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getInvestmenFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.NEW_INVESTMENT, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getTravelingFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.NEW_TRAVELING);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getTravelingFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.NEW_TRAVELING, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getCreenFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.NEW_SCREEN);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getCreenFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.NEW_SCREEN, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getReleaseFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.NEW_RELEASE);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getReleaseFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.NEW_RELEASE, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getServiceFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.NEW_SERVICE);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getServiceFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.NEW_SERVICE, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getInteractionFragmentModel(Context context) {
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.NEW_INTERACTION);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getInteractionFragmentModel(context);
			mFragmentModelMaps.put(FragmentBuilder.NEW_INTERACTION, fragmentModel);
		}
		return fragmentModel;
	}

	/**
	 * Returns null for a key that has not been built or added.
	 */
	public FragmentModel getFragmentModel(String key) {
		return mFragmentModelMaps.get(key);
	}

	/**
	 * Overwrites any model under the same key, including one a getter cached, so that getter then
	 * returns the new model.
	 */
	public void addFragmentModel(String key, FragmentModel fragment) {
		mFragmentModelMaps.put(key, fragment);
	}

	/**
	 * Factories that build a fresh model and fragment on every call; only the outer getters cache
	 * them. The key constants must stay distinct, because two getters sharing a value would return
	 * each other's model.
	 */
	public static class FragmentBuilder {

		public static final String NEW_FRAGMENT = "NEW_FRAGMENT";
		public static final String NEW_CONSULTATION = "NEW_CONSULTATION";
		public static final String NEW_CHARM_DAFENG = "CHARM_DAFENG";
		public static final String NEW_INVESTMENT = "INVESTMENT";
		public static final String NEW_TRAVELING = "TRAVELING";
		public static final String NEW_SCREEN = "SCREEN";
		public static final String NEW_RELEASE = "RELEASE";
		public static final String NEW_SERVICE = "SERVICE";
		public static final String NEW_INTERACTION = "INTERACTION";

		/**
		 * The headline fragment gets fun, style, columnId and title in its arguments. The same
		 * title string also names the model.
		 */
		public static FragmentModel getNewFragmentModel(Context context) {
			HeadlinesFragment fragment = new HeadlinesFragment();
			String title = context.getString(R.string.main_left_menu_tttj);
			Bundle b = new Bundle();
			b.putString("fun", "1");
			b.putString("style", "0");
			b.putString("columnId", "11");
			b.putString("title", title);
			fragment.setArguments(b);
			return new FragmentModel(context.getResources().getString(R.string.main_left_menu_tttj), fragment);
		}

		/**
		 * The NewFragment factories differ only in their Plate value and title resource. The title
		 * goes both into the arguments and into the model.
		 */
		public static FragmentModel getConsultationFragmentModel(Context context) {
			NewFragment fragment = new NewFragment();
			Bundle b = new Bundle();
			b.putString("Plate", "12");
			b.putString("title", context.getResources().getString(R.string.main_left_menu_xwzx));
			fragment.setArguments(b);
			return new FragmentModel(context.getResources().getString(R.string.main_left_menu_xwzx), fragment);
		}

		public static FragmentModel getCharmDafengFragmentModel(Context context) {
			NewFragment fragment = new NewFragment();
			Bundle b = new Bundle();
			b.putString("Plate", "13");
			b.putString("title", context.getResources().getString(R.string.main_left_menu_mldf));
			fragment.setArguments(b);
			return new FragmentModel(context.getResources().getString(R.string.main_left_menu_mldf), fragment);
		}

		public static FragmentModel getInvestmenFragmentModel(Context context) {
			NewFragment fragment = new NewFragment();
			Bundle b = new Bundle();
			b.putString("Plate", "27");
			b.putString("title", context.getResources().getString(R.string.main_left_menu_tzpt));
			fragment.setArguments(b);
			return new FragmentModel(context.getResources().getString(R.string.main_left_menu_tzpt), fragment);
		}

		public static FragmentModel getTravelingFragmentModel(Context context) {
			NewFragment fragment = new NewFragment();
			Bundle b = new Bundle();
			b.putString("Plate", "19");
			b.putString("title", context.getResources().getString(R.string.main_left_menu_yzdf));
			fragment.setArguments(b);
			return new FragmentModel(context.getResources().getString(R.string.main_left_menu_yzdf), fragment);
		}

		/**
		 * This and the remaining factories give their fragments no arguments; only the model
		 * carries a title.
		 */
		public static FragmentModel getCreenFragmentModel(Context context) {
			VideoFragment fragment = new VideoFragment();
			return new FragmentModel(context.getResources().getString(R.string.main_left_menu_wsdf), fragment);
		}

		public static FragmentModel getReleaseFragmentModel(Context context) {
			ReleaseFragment fragment = new ReleaseFragment();
			return new FragmentModel(context.getResources().getString(R.string.main_left_menu_wfb), fragment);
		}

		public static FragmentModel getServiceFragmentModel(Context context) {
			ServiceFragment fragment = new ServiceFragment();
			return new FragmentModel(context.getResources().getString(R.string.main_left_menu_bmfw), fragment);
		}

		public static FragmentModel getInteractionFragmentModel(Context context) {
			InteractionFragment fragment = new InteractionFragment();
			return new FragmentModel(context.getResources().getString(R.string.main_left_menu_zxhd), fragment);
		}

	}
}
