// Stand-in for the Youzan shop SDK: an event that a page can send; subscribe() names it.
package com.youzan.androidsdk.event;

public interface Event {

	String subscribe();
}
