/* Stand-in for the NAS SDK's callback of a file action. */
package com.hlink.callback;

public interface ActionCallBack {

	void onProcessing(Object o);

	void onFinished(Object o);

	void onException(Exception e);
}
