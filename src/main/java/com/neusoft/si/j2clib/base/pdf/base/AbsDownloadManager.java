/*
 * Downloads a Retrofit response body into a download folder under the app path and passes the
 * resulting file to the subclass's openFile. downloadFile shows a modal spinner and opens the file
 * at once if it is already on disk. Otherwise it enqueues the call from an AsyncTask. The response
 * callback writes the body through writeResponseBodyToDisk, which sets the shared file field that
 * the callback then opens or, after a failed write, deletes. Every outcome dismisses the dialog,
 * and errors are reported with a toast.
 */
package com.neusoft.si.j2clib.base.pdf.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.neusoft.si.j2clib.base.util.AppSystem;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 抽象的pdf下载管理器
 */
public abstract class AbsDownloadManager {

    private Context context;
    private Call<ResponseBody> call;
    // 下载后是否打开
    private boolean isOpen = false;

    /**
     * Set by writeResponseBodyToDisk and read afterwards by the response callback to open or
     * delete the same file.
     */
    private File file;

    // 加载框
    private ProgressDialog dlDialog;

    // 构造函数
    public AbsDownloadManager(Context context, Call<ResponseBody> call, boolean isOpen) {
        this.context = context;
        this.isOpen = isOpen;
        this.call = call;
    }

    /**
     * 下载文件
     *
     * @param fileName 文件名
     */
    public void downloadFile(final String fileName) {

        // 加载信息
        dlDialog = buildDlDialog();
        dlDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 仅转圈不显示进度
        dlDialog.setTitle("正在下载");
        dlDialog.setMessage("请耐心等待");
        dlDialog.setCancelable(false);// 点击屏幕或按返回键时，该对话框不能被取消
        dlDialog.setIndeterminate(false); // 进度条设置为明确样式
        dlDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing here does not cancel the call; the callback still runs, and its
                // isShowing checks skip a second dismiss.
                dlDialog.dismiss();
            }
        });

        dlDialog.show(); // 显示加载对话框

        // This must match the path that writeResponseBodyToDisk builds, because this check decides
        // whether an earlier download is reused.
        File file = new File(getDownloadPath(context) + File.separator + fileName);

        if (file.exists()) {// 文件存在不需要下载
            if (dlDialog != null && dlDialog.isShowing()) {
                dlDialog.dismiss();
            }
            // A file already on disk is opened whatever isOpen is, on the calling thread.
            openFile(context, file);
            return;
        }

        new AsyncTask<Void, Long, Void>(){
            String errorMsg = "下载失败";

            @Override
            protected Void doInBackground(Void... voids) {
                // enqueue runs the request on OkHttp's own thread, so doInBackground returns at
                // once. Retrofit on Android delivers these callbacks on the main thread, which is
                // why the Toast and dialog calls work inside them.
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // 异步处理返回文件流
                        if(!response.isSuccessful() || response.code() == 858){
                            // 文件请求失败
                            String error = response.headers().get("Error");
                            // A URL-encoded message in the Error header replaces the default text;
                            // if the header is absent, the default stays.
                            if (error != null) {
                                try {
                                    errorMsg = URLDecoder.decode(error, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                            // 强制对858状态的错误码提示下载失败
                            if (response.code() == 858) {
                                // Status 858 overrides any message decoded from the header.
                                errorMsg = "下载失败";
                            }

                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();

                            if(dlDialog!=null && dlDialog.isShowing()){
                                dlDialog.dismiss();
                            }

                            return;

                        }
                        // Runs only for successful, non-858 responses.
                        boolean writeResult = AbsDownloadManager.this.writeResponseBodyToDisk(response.body(),fileName);
                        if (writeResult) {
                            //下载成功
                            if (isOpen) {
                                // 下载后打开
                                openFile(context, AbsDownloadManager.this.file);
                                // When isOpen is false this check finds the dialog already closed
                                // by writeResponseBodyToDisk.
                                if (dlDialog != null && dlDialog.isShowing()) {
                                    dlDialog.dismiss();
                                }
                            }
                        } else {
                            //下载失败
                            if (AbsDownloadManager.this.file.exists()) {
                                // 文件存在
                                AbsDownloadManager.this.file.delete();//删除未写完的文件
                            }
                            if (dlDialog != null && dlDialog.isShowing()) {
                                dlDialog.dismiss();
                            }
                            // errorMsg still holds the default here, because only the
                            // failed-status path changes it.
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Connection errors and timeouts land here and show the exception's
                        // message.
                        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();

                        if(dlDialog!=null && dlDialog.isShowing()){
                            dlDialog.dismiss();
                        }
                    }
                });
                return null;
            }
        }.execute();
    }

    /**
     * 获取下载路径
     *
     * @param context
     * @return
     */
    private File getDownloadPath(Context context) {
        // AppSystem.getAppPath supplies the root, and mkdirs creates any missing parent folders
        // before the path is used.
        File p = new File(AppSystem.getAppPath(context), "download");
        if(!p.exists()){
            p.mkdirs();
        }
        return p;
    }

    /**
     * 构建加载框
     *
     * @return
     */
    private ProgressDialog buildDlDialog() {
        // 加载信息
        ProgressDialog dlDialog = new ProgressDialog(context);
        return dlDialog;
    }

    /**
     * 写入响应体到磁盘
     *
     * @param body
     * @param fileName
     * @return
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String fileName) {
        try {
            // Stored in the field so the caller can open or delete this exact file after the
            // method returns.
            file = new File(getDownloadPath(context) + File.separator + fileName);

            // 保护性措施 快速短路
            if (file.exists()) {
                if (dlDialog != null && dlDialog.isShowing()) {
                    dlDialog.dismiss();
                }
                // Reached only if the file appeared after downloadFile checked; the body is then
                // not read.
                return true;
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies in 4096-byte chunks. read returns -1 at end of stream, and only the count
                // read is written, so a short last chunk adds no padding.
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                // A failed copy leaves a partial file on disk, which the caller deletes.
                return false;
            } finally {
                closeStream(inputStream);
                closeStream(outputStream);

                // Runs after both success and failure, so the dialog closes even when isOpen is
                // false.
                if (dlDialog != null && dlDialog.isShowing()) {
                    dlDialog.dismiss();
                }
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * 统一关流方法
     * @param closeable
     */
    private void closeStream(Closeable closeable) {
        // 关流操作
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // A failed close is printed and ignored so that the second stream is still closed.
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开文件
     *
     * @param context
     * @param file
     */
    protected abstract void openFile(Context context, File file);
}
