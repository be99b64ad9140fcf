// Stand-in for the Baidu game SDK's IResponse (a sign-in service, not rebuilt here).
package com.baidu.gamesdk;

public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraData);
}
