/*
 * Plugs OkHttp into Universal-Image-Loader: getStreamFromNetwork runs a blocking call on the
 * injected client and hands back the body stream wrapped with its length; the extra argument is
 * ignored.
 */
package com.neusoft.gopaynt.base.http;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Universal-Image-Loader 的网络图片下载器，用 OkHttp 取图
 */
public class OkHttpImageDownloader extends BaseImageDownloader {

    private final OkHttpClient client;

    public OkHttpImageDownloader(Context context, OkHttpClient client) {
        super(context);
        this.client = client;
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        Request request = new Request.Builder().url(imageUri).build();
        okhttp3.Response response = client.newCall(request).execute();
        ResponseBody body = response.body();
        // A failed status or missing body closes the response before throwing, so the connection
        // is not left open; on success the caller owns the stream.
        if (!response.isSuccessful() || body == null) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + imageUri);
        }
        // contentLength is -1 when the server sends no length, and that value is passed through
        // unchanged.
        return new ContentLengthInputStream(body.byteStream(), (int) body.contentLength());
    }
}
