/*
 * Copies streams into files and copies directory trees recursively. Both copy methods list the
 * source directory, recurse into subdirectories, and send each regular file through
 * writeStreamToFile, which takes ownership of the stream it is given and closes it.
 */
package com.brilalix.sail.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileUtils {
    /**
     *
     * 将输入流写入文件
     *
     */
    public static void writeStreamToFile(String path, InputStream in) throws IOException {
        // Because in is declared in try-with-resources, the caller's stream is closed even when
        // writing fails. FileOutputStream truncates any existing file at path.
        try (InputStream input = in;
             BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
            byte[] bytes = new byte[8192];
            int i = 0;
            while (-1 != (i = input.read(bytes))) {
                out.write(bytes, 0, i);
            }
        }
    }


    public static void copyDirectory(File sourceFile, File toDirectory) throws IOException{
        if(sourceFile!=null&&sourceFile.exists()){
            toDirectory.mkdirs();
            File[] files=sourceFile.listFiles();
            for(File file:files){
                if(file.isFile()){
                    writeStreamToFile(new File(toDirectory, file.getName()).getPath(), new FileInputStream(file));
                }else{
                    // Each recursive call runs mkdirs on its target before it copies into it.
                    copyDirectory(file, new File(toDirectory, file.getName()));
                }
            }
        }
    }

    public static void copyDirectoryReplace(File sourceFile, File toDirectory) throws IOException{
        if(sourceFile!=null&&sourceFile.exists()){
            toDirectory.mkdirs();
            File[] files=sourceFile.listFiles();
            for(File file:files){
                if(file.isFile()){
                    // The source stream is opened before the destination is touched, so an
                    // unreadable source throws before the existing destination file is deleted.
                    FileInputStream input=new FileInputStream(file);
                    File destFile = new File(toDirectory, file.getName());
                    if(destFile.exists()){
                        destFile.delete();
                    }

                    writeStreamToFile(destFile.getPath(), input);
                }else{
                    copyDirectoryReplace(file, new File(toDirectory, file.getName()));
                }
            }
        }
    }

}
