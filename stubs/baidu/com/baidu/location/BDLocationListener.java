// Stand-in for Baidu's location SDK, which no registry serves: only what the app calls.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
