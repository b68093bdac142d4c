/*
 * Downloads a PDF from a fixed host over Retrofit, sending the current user's access token as a
 * cookie. The call is handed to an AbsDownloadManager whose openFile is overridden to show the
 * result in an external viewer. Both public methods follow the same path: build the network
 * interface, pick the endpoint, then download under the given file name.
 */
package com.neusoft.si.dl.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.neusoft.si.global.ISRestAdapter2;
import com.neusoft.si.j2clib.base.pdf.base.AbsDownloadManager;
import com.neusoft.si.lib.lvrip.base.netCtrl.helper.AuthTokenHelper;
import com.neusoft.si.lib.lvrip.base.util.FileUtil24;
import com.neusoft.si.lvrip.lib.config.RipRunConfig;
import com.neusoft.si.singleton.RipSingleton;

import java.io.File;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

/**
 * 下载认证结果的 pdf (带当前用户的 access cookie), 下载后用系统的 pdf 阅读程序打开
 */
public class PdfDownloadManager {

    private static final String HOST = "ihrss.example";

    private final Context context;

    private final RipRunConfig config;

    /**
     * Passed unchanged to AbsDownloadManager for each download.
     */
    private final boolean isOpen;

    public PdfDownloadManager(Context context, RipRunConfig config, boolean isOpen) {
        this.context = context;
        this.config = config;
        this.isOpen = isOpen;
    }

    /**
     * @param fileName 保存的文件名
     * @param region   地区
     * @param type     业务类型编码
     * @param sn       认证流水号
     */
    public void downloadFile(String fileName, String region, String type, String sn) {
        PdfNetInf netInf = createNetInf();
        // A null interface skips the download without any message.
        if (netInf != null) {
            download(fileName, netInf.download(region, type, sn));
        }
    }

    /**
     * 下载本地区最近一次认证结果的 pdf
     */
    public void downloadFile_checkpdf(String fileName, String region) {
        PdfNetInf netInf = createNetInf();
        if (netInf != null) {
            download(fileName, netInf.downloadLatest(region));
        }
    }

    private PdfNetInf createNetInf() {
        RipSingleton singleton = config.getStorageFactory().getSingleton(context, RipSingleton.class);
        // With no stored token, the cookie carries an empty value instead of failing.
        String token = singleton.getAuthToken() == null ? "" : singleton.getAuthToken().getToken();
        // A new adapter and cookie are built for every download, so a token that changed since the
        // last call is picked up.
        return new ISRestAdapter2<>(context, HOST, PdfNetInf.class)
                .setCookie(AuthTokenHelper.loadHttpCookie("access", token, HOST))
                .create();
    }

    private void download(String fileName, Call<ResponseBody> call) {
        new AbsDownloadManager(context, call, isOpen) {
            @Override
            protected void openFile(Context context, File file) {
                try {
                    // The content authority is the package name plus a fixed suffix.
                    Uri uri = FileUtil24.getUri24(context, file, context.getPackageName() + ".GopayFileProvider");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/pdf");
                    // Needed because the context may not be an Activity, and Android requires a
                    // new task to start an activity from any other context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(FileUtil24.getIntent24(context, intent, uri));
                } catch (ActivityNotFoundException | IllegalArgumentException e) {
                    Toast.makeText(context, "已保存到 " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                }
            }
        }.downloadFile(fileName);
    }

    interface PdfNetInf {
        @Streaming
        @GET("/ihrss/api/perauth/{region}/{type}/{sn}/pdf")
        Call<ResponseBody> download(@Path("region") String region, @Path("type") String type, @Path("sn") String sn);

        @Streaming
        @GET("/ihrss/api/perauth/{region}/pdf")
        Call<ResponseBody> downloadLatest(@Path("region") String region);
    }
}
