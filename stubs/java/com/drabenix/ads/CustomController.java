// Stand-in for the AdHubs splash SDK (com.drabenix.ads): what the host lets the SDK read of the device.
package com.drabenix.ads;

public interface CustomController {
	boolean isCanUsePhoneState();
}
