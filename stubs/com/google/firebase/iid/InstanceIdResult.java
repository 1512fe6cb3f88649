/* Stand-in for Firebase's InstanceIdResult: the push token handed to the listener. */
package com.google.firebase.iid;

public interface InstanceIdResult {
	String getToken();
}
