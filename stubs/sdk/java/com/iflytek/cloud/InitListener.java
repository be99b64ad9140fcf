// Stand-in for iFlytek's speech SDK (a cloud speech service, not rebuilt here).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
