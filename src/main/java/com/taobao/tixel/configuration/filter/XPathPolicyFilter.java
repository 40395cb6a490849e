/*
 * Resolves configuration keys through an ordered chain of sources, and lets each source choose
 * among indexed alternatives by evaluating XPath boolean selectors. For a key, each source is
 * probed for "key#0#selector", "key#1#selector" and so on until one is missing. The first
 * expression that evaluates true returns that source's value at "key#i"; if none matches, the
 * source's value for the plain key is used. The first source that yields non-null wins. Selector
 * variables come from the map given to setVariableSet, and no resolver is installed until it is
 * called.
 */
package com.taobao.tixel.configuration.filter;

import com.taobao.tixel.api.function.Function;

import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

public class XPathPolicyFilter implements Function<String, String>
{
    public static final String SELECTOR_SEPARATOR = "#";

    public static final String SELECTOR_SUFFIX = SELECTOR_SEPARATOR + "selector";

    private final XPath mXPath;

    private final Function<String, String>[] mSourceList;

    public XPathPolicyFilter(XPathFactory xPathFactory, Function<String, String>... source)
    {
        mXPath = xPathFactory.newXPath();
        mSourceList = source;
    }

    public void setVariableSet(final Map<String, Object> variableSet)
    {
        // A missing variable resolves to the empty string, not null, so a selector such as $x = ''
        // is true when x is absent. The map is read at evaluation time, so later changes to it are
        // seen.
        mXPath.setXPathVariableResolver((qName) -> {
            Object value = variableSet.get(qName.getLocalPart());
            if (value == null) {
                value = "";
            }
            return value;
        });
    }

    @Override
    public String apply(String key)
    {
        for (Function<String, String> source : mSourceList) {
            String result = getValue(source, key);
            if (result != null) {
                return result;
            }
        }
        // Null means no source had a value for the key or its selectors.
        return null;
    }

    private String getValue(Function<String, String> source, String key)
    {
        // Indices are probed contiguously from 0, and the first gap stops the scan. For key "a",
        // if "a#0#selector" evaluates false and "a#1#selector" evaluates true, the value of "a#1"
        // is returned and "a#2#selector" is never read.
        for (int i = 0; ; ++i) {
            String selectorKey = key + SELECTOR_SEPARATOR + i + SELECTOR_SUFFIX;
            String expression = source.apply(selectorKey);
            if (expression == null) {
                break;
            }

            boolean matches = false;
            try {
                // Expressions are evaluated against an empty (null) context, so only variables and
                // constants can decide the match.
                matches = (Boolean)mXPath.evaluate(expression, (Object) null, XPathConstants.BOOLEAN);
            } catch (XPathExpressionException e) {
                // xpath error, match failure
            }

            if (matches) {
                String valueKey = key + SELECTOR_SEPARATOR + i;
                // If the matched value is null, this source yields null and apply moves on to the
                // next source, without falling back to the plain key.
                return source.apply(valueKey);
            }
        }

        return source.apply(key);
    }


    public static XPathPolicyFilter create(Function<String, String>... source)
    {
        XPathFactory xPathFactory = XPathFactory.newInstance();
        return new XPathPolicyFilter(xPathFactory, source);
    }
}
