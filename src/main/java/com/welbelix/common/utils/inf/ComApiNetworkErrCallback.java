/*
 * Receives the network-error prompt's outcome: OK pressed, or cancel, which is also used when no
 * prompt is shown.
 */
package com.welbelix.common.utils.inf;

public interface ComApiNetworkErrCallback {
	
	void onNetworkErrOkCallback();
	
	void onNetworkErrCancelCallback();
}
