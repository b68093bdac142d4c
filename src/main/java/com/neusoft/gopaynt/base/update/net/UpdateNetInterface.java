package com.neusoft.gopaynt.base.update.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.update.data.AppInfoEntity;

import retrofit.http.GET;
import retrofit.http.Path;

/** APK更新 */
public interface UpdateNetInterface {
	/** 校验更新 */
	@GET("/app/{appId}/{versionCode}/checkupdate.action")
	void checkUpdate(@Path("appId") String appId,
			@Path("versionCode") int versionCode, NCallback<AppInfoEntity> cb);
}
