/*
 * Reads, writes, lists and deletes files and directories under the app's internal files directory,
 * with every public method turning its name argument into a path through getInternalFile. Failures
 * are reported as false, null or an empty list rather than thrown, and IO errors are logged.
 */
package com.jaldator.app.tool;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 实用应用程序文件工具类。
 * 提供文件操作功能，支持内部存储和外部存储。
 * 支持文本文件读写、文件管理等功能。
 */
public class AppFileUtils {
    private static final String TAG = "AppFileUtils";
    
    private final Context context;
    
    public AppFileUtils(Context context) {
        // The application context is kept so a long-held utility doesn't keep an activity alive;
        // getFilesDir gives the same directory either way.
        this.context = context.getApplicationContext();
    }
    
    /**
     * 将文本字符串写入内部存储中的文件
     * @param fileName 相对于应用程序文件目录的文件名
     * @param text 要写入的文本内容
     * @return 成功时为 true，错误时为 false
     */
    public boolean writeFile(String fileName, String text) {
        File file = getInternalFile(fileName);
        // Missing parent folders are created first. If that fails, opening the stream throws and
        // the method returns false. FileOutputStream replaces earlier content, and the text is
        // written in the platform default charset.
        ensureDirectoryExists(file.getParentFile());
        
        try (BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(file)))) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "写入文件失败: " + fileName, e);
            return false;
        }
    }
    
    /**
     * 从内部存储读取文件内容
     * @param fileName 文件名
     * @return 文件内容，如果文件不存在或读取失败则返回null
     */
    public String readFile(String fileName) {
        File file = getInternalFile(fileName);
        if (!file.exists()) {
            Log.w(TAG, "文件不存在: " + fileName);
            return null;
        }
        
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A newline follows every line read, so "a\nb" comes back as "a\nb\n" and an empty
                // file gives an empty string; "\r\n" endings become "\n".
                content.append(line).append("\n");
            }
            return content.toString();
        } catch (IOException e) {
            Log.e(TAG, "读取文件失败: " + fileName, e);
            return null;
        }
    }
    
    /**
     * 检查文件是否存在于内部存储中
     * @param fileName 文件名
     * @return 如果文件存在返回true，否则返回false
     */
    public boolean fileExists(String fileName) {
        return getInternalFile(fileName).exists();
    }
    
    /**
     * 删除内部存储中的文件
     * @param fileName 文件名
     * @return 如果删除成功或文件不存在返回true，否则返回false
     */
    public boolean deleteFile(String fileName) {
        File file = getInternalFile(fileName);
        // A file that is already absent counts as deleted, so the result is true when nothing was
        // there.
        return !file.exists() || file.delete();
    }
    
    /**
     * 列出内部存储目录中的文件
     * @param directory 目录名
     * @return 目录中文件名列表，如果目录不存在或不是目录则返回空列表
     */
    public List<String> listFiles(String directory) {
        List<String> fileNames = new ArrayList<>();
        File dir = getInternalFile(directory);
        if (dir.exists() && dir.isDirectory()) {
            // Returns only the names of direct children, files and subdirectories alike, without
            // paths and in the order listFiles gives.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    fileNames.add(file.getName());
                }
            }
        }
        return fileNames;
    }
    
    /**
     * 检查目录是否存在于内部存储中
     * @param directory 目录名
     * @return 如果目录存在且是目录返回true，否则返回false
     */
    public boolean directoryExists(String directory) {
        File dir = getInternalFile(directory);
        return dir.exists() && dir.isDirectory();
    }
    
    /**
     * 在内部存储中创建目录
     * @param directory 目录名
     * @return 如果目录创建成功或已存在返回true，否则返回false
     */
    public boolean createDirectory(String directory) {
        File dir = getInternalFile(directory);
        return ensureDirectoryExists(dir);
    }
    
    /**
     * 删除内部存储中的目录（递归删除）
     * @param directory 目录名
     * @return 如果删除成功返回true，否则返回false
     */
    public boolean deleteDirectory(String directory) {
        File dir = getInternalFile(directory);
        return deleteDirectoryRecursive(dir);
    }
    
    /**
     * 获取内部存储中的文件对象
     * @param fileName 文件名
     * @return File对象
     */
    private File getInternalFile(String fileName) {
        return new File(context.getFilesDir(), fileName);
    }
    
    /**
     * 获取外部存储文件
     * @param fileName 文件名
     * @return File对象，如果外部存储不可用则返回null
     */
    private File getExternalFile(String fileName) {
        // Gives null unless external storage is mounted, so a caller must check the result before
        // use.
        if (!isExternalStorageAvailable()) {
            Log.w(TAG, "外部存储不可用");
            return null;
        }
        return new File(context.getExternalFilesDir(null), fileName);
    }
    
    /**
     * 递归删除目录
     * @param dir 要删除的目录
     * @return 如果删除成功返回true，否则返回false
     */
    private boolean deleteDirectoryRecursive(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        
        // Children are deleted first, depth first, because a directory with contents can't be
        // deleted. The first failure stops the walk and returns false, and whatever was already
        // removed stays gone. A plain file skips the loop and is deleted directly.
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteDirectoryRecursive(child)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }
    
    /**
     * 确保目录存在，如果不存在则创建
     * @param dir 目录
     * @return 如果目录存在或创建成功返回true，否则返回false
     */
    private boolean ensureDirectoryExists(File dir) {
        if (dir == null) {
            return false;
        }
        // Any existing path counts, even a file of that name; mkdirs creates every missing parent.
        if (dir.exists()) {
            return true;
        }
        return dir.mkdirs();
    }
    
    /**
     * 检查外部存储是否可用
     * @return 如果外部存储可用返回true，否则返回false
     */
    private boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
