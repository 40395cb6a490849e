/*
 * Checks that getLocalExpressions reads a package's config file and turns each JSON entry into an
 * Expression. The md5, mime type, width and height of each expression come from the query of its
 * dynamic URL. The test writes the file into the directory ExpressionUtils gives for package 42
 * and user u1, then reads it back through the same package id and user.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.kit.util.Env;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

/** A downloaded expression package's predynmap.txt read back as the package's expressions. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionUtilsTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of any ExpressionUtils call.
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void localPackageConfigGivesExpressionsSizedFromTheirUrls() throws Exception {
        File dir = new File(ExpressionUtils.getExpressionPkgDir(42, "u1"));
        // Creates the package directory first. FileWriter cannot create missing parent directories
        // and would throw without this.
        dir.mkdirs();
        // try-with-resources closes the writer, so the content is flushed to disk before
        // getLocalExpressions reads it.
        try (FileWriter out = new FileWriter(new File(dir, ExpressionUtils.EXPRESSION_CONFIG_FILE))) {
            out.write("[{\"name\":\"smile\",\"desc\":\"a smile\",\"preview_url\":\"p1\","
                    + "\"dynamic_url\":\"http://img.example/e?fileId=abc123.GIF&width=120&height=80\"},"
                    + "{\"name\":\"\",\"dynamic_url\":\"http://img.example/e?fileId=def\"}]");
        }

        List<Expression> expressions = ExpressionUtils.getLocalExpressions(42, "u1");

        assertEquals(2, expressions.size());
        Expression smile = expressions.get(0);
        // fileId abc123.GIF splits at the dot into md5 abc123 and a mime type that is then read in
        // lower case as gif.
        assertEquals("abc123", smile.getMd5());
        assertEquals("gif", smile.getMineType());
        // The width=120 and height=80 query parameters become the width and height.
        assertEquals(Integer.valueOf(120), smile.getWidth());
        assertEquals(Integer.valueOf(80), smile.getHeight());
        assertEquals("a smile", smile.getDescription());
        assertEquals(Long.valueOf(42), smile.getPid());
        // an unnamed entry keeps no package id, and a URL without size reads as 0 x 0
        assertNull(expressions.get(1).getPid());
        // fileId def has no extension, so the type reads as jpg. The URL has no size either,
        // giving the 0 checked next.
        assertEquals("jpg", expressions.get(1).getMineType());
        assertEquals(Integer.valueOf(0), expressions.get(1).getWidth());
    }
}
