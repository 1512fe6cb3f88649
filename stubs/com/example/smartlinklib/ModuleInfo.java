package com.example.smartlinklib;

/**
 * Stand-in for the smart-config SDK's module record: the Wi-Fi module that answered, by its MAC.
 */
public class ModuleInfo {
	private final String mac;

	public ModuleInfo(String mac) {
		this.mac = mac;
	}

	public String getMac() {
		return mac;
	}
}
