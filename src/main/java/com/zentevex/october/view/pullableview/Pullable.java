/*
 * Contract a view implements to report whether it can currently be pulled down or up.
 */
package com.zentevex.october.view.pullableview;

public interface Pullable {

	public boolean canPullDown();

	public boolean canPullUp();

}
