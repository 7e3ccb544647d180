/*
 * Reads a whole file into a UTF-8 string. It returns null when the path is not a regular file or
 * when reading throws an IOException.
 */
package com.dalberio.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 读取文本文件，文件不存在或读取失败时返回 null
     */
    public static String readFile(String path) {
        File file = new File(path);
        // isFile is false both for directories and for paths that do not exist.
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the file in 4 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
