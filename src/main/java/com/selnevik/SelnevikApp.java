package com.selnevik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IP116plus screens' shared state (their fragments' mApp): the share list by user email, the
 * devices picked to share, the friend being shared with.
 */
public class SelnevikApp {
	private static final SelnevikApp INSTANCE = new SelnevikApp();

	/** The friend the add-friend screen shares with; empty when an email is to be typed. */
	public String SHARE_USER = "";
	private final Map<String, List<AMShareDevice>> sareList = new HashMap<String, List<AMShareDevice>>();
	private final List<String> forSareUserList = new ArrayList<String>();

	public static SelnevikApp getInstance() {
		return INSTANCE;
	}

	public Map<String, List<AMShareDevice>> getSareList() {
		return sareList;
	}

	/** The device IDs picked on the add-friend screen. */
	public List<String> getForSareUserList() {
		return forSareUserList;
	}

	public NativeAgent.Cache getCache() {
		return NativeAgent.getCache();
	}
}
