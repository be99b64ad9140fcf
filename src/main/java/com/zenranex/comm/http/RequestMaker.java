/*
 * Builds MTHttp requests whose execute runs later, for example on BusinessService's worker thread.
 * The server-list request stores the trimmed reply and sets result to 1 if it is non-empty,
 * otherwise 0. The file request fetches one file with short timeouts and hands its stream to
 * FileUitls, and it leaves result at 0 if the status is not 200.
 */
package com.zenranex.comm.http;

import com.zenranex.comm.Utils;
import com.zenranex.comm.utils.FileUitls;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class RequestMaker {

	private static RequestMaker instance;

	public static RequestMaker getInstance() {
		if (instance == null) {
			instance = new RequestMaker();
		}
		return instance;
	}

	/**
	 * 服务器列表：返回资源下载地址
	 */
	public MTHttp getServerListRequest(final String url) {
		return new MTHttp() {
			@Override
			public void execute() {
				resultString = Utils.requestGet(url).trim();
				result = "".equals(resultString) ? 0 : 1;
			}
		};
	}

	/**
	 * 下载 baseUrl/filepath/filename 到 basePath/filepath/filename，md5 为 "-1" 时不校验
	 */
	public MTHttp getFileRequest(final String baseUrl, final String filepath, final String basePath,
			final String filename, final String md5) {
		return new MTHttp() {
			@Override
			public void execute() throws Exception {
				// An empty filepath drops the separator: filepath "" and filename "a.lua" give
				// "a.lua", while filepath "ui" gives "ui/a.lua".
				String name = "".equals(filepath) ? filename : filepath + "/" + filename;
				resultString = basePath + "/" + name;
				// Set before the request, so a thrown exception or a bad status leaves result 0
				// and resultString holding the target path.
				result = 0;
				HttpClient httpClient = new DefaultHttpClient();
				// The connect timeout is 3000 ms and the socket read timeout below is 4000 ms.
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);
				HttpResponse httpResponse = httpClient.execute(new HttpGet(baseUrl + "/" + name));
				HttpEntity entity = httpResponse.getEntity();
				if (httpResponse.getStatusLine().getStatusCode() != 200) {
					// Consumes the body so the connection is released before returning with result
					// 0.
					entity.consumeContent();
					return;
				}
				// curFileSize is static, so it holds the length of the most recent download across
				// all requests.
				curFileSize = entity.getContentLength();
				result = FileUitls.getInstance().downloadFile(basePath, name, entity.getContent(), md5);
			}
		};
	}
}
