/*
 * Finds the directory holding template.json under a root directory, parses that file with fastjson
 * into an MLT document and records where it came from. resolveFile locates and caches the base
 * directory on first use. readModel2 reads through it and stamps the document's baseDir, and
 * readModel2Async runs the same parse on an AsyncTask, passing the result or null to a consumer.
 */
package com.taobao.taopai.business.template;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.taobao.taopai.business.template.fastjson.MLTDocumentUnion;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.util.FileUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileFilter;

@SuppressLint("StaticFieldLeak")
public class TemplateLoader {

    private final File dir;
    /**
     * Set once by ensureBaseDir and reused afterwards.
     */
    private File baseDir;

    public TemplateLoader(File dir) {
        this.dir = dir;
    }

    public TemplateLoader(String dir) {
        this(new File(dir));
    }

    public MLTDocumentElement readModel2() throws Exception {
        // resolveFile fills baseDir here, before it is copied onto the document below.
        byte []data = FileUtil.readUnchecked(resolveFile("template.json"));
        String string = new String(data, "UTF8");
        // 解析时不使用BigDecimal
        MLTDocumentUnion union = JSON.parseObject(string, MLTDocumentUnion.class, JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.mask);
        MLTDocumentElement document = union.resolve();
        document.baseDir = baseDir;
        return document;
    }

    public AsyncTask<?, ?, ?> readModel2Async(Consumer<MLTDocumentElement> consumer) {
        AsyncTask<Void, Void, MLTDocumentElement> task = new AsyncTask<Void, Void, MLTDocumentElement>()
        {
            @Override
            protected MLTDocumentElement doInBackground(Void[] voids) {
                try {
                    return readModel2();
                }
                catch (Exception e)
                {
                    // Failures are only logged; the consumer then receives null.
                    Log.e("fxj", "doInBackground: " + e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(MLTDocumentElement document) {
                try {
                    // Exceptions thrown by the consumer are swallowed.
                    consumer.accept(document);
                } catch (Throwable e) {
                }
            }
        };
        task.execute();
        return task;
    }

    public File resolveFile(String file) {
        ensureBaseDir();
        // The base directory is looked up even for a null name.
        if (file == null) {
            return null;
        }
        return new File(baseDir, file);
    }

    private void ensureBaseDir() {
        if (baseDir != null) {
            return;
        }
        baseDir = FileUtil.findChild(dir, 1, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return new File(pathname, "template.json").isFile();
            }
        });
        // When nothing matches, the root directory itself is used, so names resolve against it.
        if (baseDir == null) {
            com.taobao.taopai.logging.Log.e("TemplateLoader", "template.json not found in " + dir);
            baseDir = dir;
        }
    }

}
