/*
 * Reads a PDF URL, a title, and header and query maps from its Intent, downloads the file through
 * Retrofit with 60-second timeouts, and shows it in a PDFView. onCreate checks the extras and
 * finishes with a toast if any is missing. It then sets up the action bar, builds the request and
 * hands it to an AbsDownloadManager subclass. That subclass's openFile posts displayFromFile to
 * the UI thread, which loads the file into pdfView with this activity as the page, load and draw
 * listener. Files are named by the MD5 of the URL, so a repeated URL reuses the stored file.
 */
package com.neusoft.si.j2clib.base.pdf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.neusoft.si.j2clib.R;
import com.neusoft.si.j2clib.base.actionbar.SiActionBar;
import com.neusoft.si.j2clib.base.pdf.base.AbsDownloadManager;
import com.neusoft.si.j2clib.base.pdf.net.PdfDownLoadInterface;
import com.neusoft.si.j2clib.base.util.MD5StringUtil;
import com.neusoft.si.j2clib.base.util.StrUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 下载并显示pdf文件的页面，带返回标题的actionbar
 */
public class Pdf2Activity extends Activity implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener{

    public static final String TYPE = "Pdf2Activity.TYPE";

    // 公有
    public static final String TYPE_PUB = "Pdf2Activity.TYPE.PUB";
    // 私有
    public static final String TYPE_PRI = "Pdf2Activity.TYPE.PRI";

    /** pdf控件 */
    private PDFView pdfView;

    String urlpdf;

    String titleName;

    /**
     * These must arrive as serialized HashMaps, because onCreate casts the extras directly.
     */
    HashMap<String,String> headers;
    HashMap<String,String> queries;
    String baseUrl;

    // 控制请求超时的判定节点 秒为单位
    private final long DEFAULT_TIMEOUT = 60;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.j2clib_activity_pdf);

        // 先读取请求参数
        try {
            this.urlpdf = this.getIntent().getStringExtra("url");
            this.titleName = this.getIntent().getStringExtra("titleName");
            // An extra of another Serializable type would throw ClassCastException here, which the
            // catch below does not handle.
            this.headers = (HashMap<String,String>)this.getIntent().getSerializableExtra("requestHeaders");
            this.queries = (HashMap<String,String>)this.getIntent().getSerializableExtra("requestQueries");
            // A null or malformed url makes castBaseUrl throw, and the catch leaves baseUrl null
            // so the check below finishes the activity.
            this.baseUrl = castBaseUrl(this.urlpdf);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Every extra is required, and an empty url, title or base URL also counts as missing.
        if(StrUtil.isEmpty(this.urlpdf) || StrUtil.isEmpty(this.titleName) || this.headers == null || this.queries == null || StrUtil.isEmpty(this.baseUrl)){
            Toast.makeText(this,"params is missing",Toast.LENGTH_SHORT).show();

            this.finish();
            // Returning here stops setup after finish, so no view or request is created.
            return;
        }

        pdfView = (PDFView) findViewById(R.id.pdfView);

        // 配置带返回按钮和标题的actionbar
        SiActionBar.getTitleAndBackActionBar(this.getActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pdf2Activity.this.finish();
            }
        }, this.titleName);

        // 设置请求超时时间
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS).build();

        // Retrofit needs a base URL, so one is derived from the full URL, and the full URL is
        // passed again to getPdfDownloadbyURL.
        PdfDownLoadInterface pdli = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient).build()
                .create(PdfDownLoadInterface.class);

        // 计算文件名
        String fileName = MD5StringUtil.md5StringFor(this.urlpdf) + ".pdf";

        // 构建下载请求
        Call<ResponseBody> call = pdli.getPdfDownloadbyURL(this.urlpdf,this.headers,this.queries);

        // 下载
        AbsDownloadManager dm = new AbsDownloadManager(Pdf2Activity.this,call,true) {
            // openFile can be called from the response callback, so the view work is posted to the
            // main thread, where it runs at once if already there.
            @Override
            protected void openFile(Context context, final File file) {
                // 在主线程操作界面ui
                Pdf2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Pdf2Activity.this.displayFromFile(file);
                    }
                });
            }
        };

        // Shows the progress dialog, then either opens a stored file at once or starts the
        // request.
        dm.downloadFile(fileName);

    }



    /**
     * 调用pdf显示
     * @param file
     */
    private void displayFromFile(File file) {
        // Called only with a file that has been fully written or found on disk.
        pdfView.fromFile(file)
                .defaultPage(1)
                .onPageChange(this)
                .onLoad(this)
                .onDraw(this)
                .enableSwipe(true)
                .enableAnnotationRendering(true)
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void loadComplete(int nbPages) {
        // The toast shows once the library reports all pages loaded.
        Toast.makeText(this,"加载完成",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    /**
     * 解析url，取出协议、主机和端口组成基础地址
     * @param url
     * @return
     * @throws MalformedURLException
     */
    private String castBaseUrl(String url)  throws MalformedURLException{
        URL url1 = new URL(url);
        return url1.getProtocol() + "://" + url1.getHost() + ":" + (url1.getPort() == -1 ? url1.getDefaultPort() : url1.getPort());

    }
}
