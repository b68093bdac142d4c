package com.neusoft.gopaynt.function.provider;

import androidx.core.content.FileProvider;

/**
 * 应用的 FileProvider（authority com.neusoft.gopaynt.GopayFileProvider），用于把下载的文件分享给其它应用
 */
public class MyFileProvider extends FileProvider {
}
