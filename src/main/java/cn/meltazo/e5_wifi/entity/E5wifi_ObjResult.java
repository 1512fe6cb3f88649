package cn.meltazo.e5_wifi.entity;

/**
 * Carries the text that E5wifi_AcceptData.getException sets for an exception frame.
 */
public class E5wifi_ObjResult {
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
