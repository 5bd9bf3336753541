// Stand-in for the debug hook of the Volley build that the app was made with (served Volley 1.2.1 has none):
// it is told each request and response text.
package com.android.volley;

public interface DebugListener {
	void requestDescription(String reqInfo);

	void responseDescription(String resInfo);

	void crashDes(String des);
}
