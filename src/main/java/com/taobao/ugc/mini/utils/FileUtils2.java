/*
 * File helpers. One deletes a file or a whole directory tree, and the others read a whole file
 * into a string in a given charset.
 */
package com.taobao.ugc.mini.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class FileUtils2 {


	public static void delete(File file) {
		// Children are removed depth first, so each directory is already empty when its own delete
		// runs; delete results are not checked.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				delete(files[i]);
			}
		}
		file.delete();
	}

    public static String readFile(File theFile,String charsetName) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(theFile);
            // available() only sizes the builder's starting capacity; reading continues until the
            // end of the stream.
            final StringBuilder sb = new StringBuilder(in.available());
            
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, charsetName));
            int line;
            char[] temp = new char[2048];
            
            // read blocks until it returns at least one char or -1 at end of stream, so the loop
            // ends only at end of stream.
            while ((line = reader.read(temp)) > 0) {
                sb.append(temp, 0, line);
            }
            
            reader.close();
            return sb.toString();
        } catch (final Exception e) {
            // Any failure, such as a missing file or an unknown charset name, is logged and null
            // is returned; the finally block still closes the stream.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }

    public static String readFileDefaultCharset(File theFile){
    	// Decodes with the JVM default charset.
    	return readFile(theFile, Charset.defaultCharset().name());
    }
}
