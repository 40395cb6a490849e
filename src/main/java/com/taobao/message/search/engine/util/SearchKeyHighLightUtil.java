/*
 * Works out which parts of a text to highlight for a search keyword, as position-and-length
 * ranges, and converts SDK highlight maps into this module's range type. getHighLightScope runs
 * its stages in order: a literal case-insensitive match through getIndexV2, then a full-pinyin
 * match through getFullPingYinIndexV2 on per-character syllables, then a simple-pinyin match
 * through getIndexV2. The first stage that finds anything supplies the result. The isPingYinSearch
 * helpers decide, from a flag or from the keyword itself, whether pinyin search applies.
 */
package com.taobao.message.search.engine.util;

import android.text.TextUtils;

import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.kit.util.Pinyin;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.engine.module.SearchHighLightRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchKeyHighLightUtil {

    /**
     * True only when the map's isPingYinSearch value is exactly "1"; a missing key defaults to "0"
     * and gives false.
     */
    public static boolean isPingYinSearch(Map<String, String> dataMap){
        boolean isPingYinSearchResult  = false;
        String isPingYinSearch = ValueUtil.getString(dataMap, "isPingYinSearch","0");
        if (TextUtils.equals(isPingYinSearch, "1")){
            isPingYinSearchResult = true;
        }
        return isPingYinSearchResult;
    }

    /**
     * True only when the text is non-empty and Pinyin.isLetter accepts every character; the loop
     * does not stop at the first failure, but the result is the same.
     */
    public static boolean isPingYinSearch(String text){
        if (TextUtils.isEmpty(text)){
            return false;
        }

        boolean flag = true;
        for (int i = 0;i < text.length();i++){
            if (!Pinyin.isLetter(text.charAt(i))){
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Minimum keyword length before containment-based ranges are produced in full-pinyin matching;
     * shorter keywords get only whole or prefix matches there.
     */
    public static final int PIN_YIN_SEARCH_MIN_LENGTH = 6;

    public static List<SearchHighLightRange> getHighLightScope(String searchTagText
            ,String keyWordStr
            ,String simpPinYin
            ,String fullPinYin){
        // An empty keyword or text returns null, while a search that finds nothing returns an
        // empty list, so callers must handle both.
        if (TextUtils.isEmpty(keyWordStr) || TextUtils.isEmpty(searchTagText)) return null;
        List<SearchHighLightRange> indexList = getSearchTextIndex(searchTagText,keyWordStr);
        if(indexList.size() > 0){
            return indexList;
        }
        // Each pinyin stage runs only when its keyword form is non-empty and the stage before
        // found nothing; ranges from different stages are never combined.
        if (!TextUtils.isEmpty(fullPinYin) ){
            indexList = getSearchTextFullPingYinIndex(searchTagText, keyWordStr, fullPinYin);
            if(indexList.size() > 0){
                return indexList;
            }

        }

        if (!TextUtils.isEmpty(simpPinYin) ){
            indexList = getSearchTextSimplePingYinIndex(searchTagText, simpPinYin);
            if(indexList.size() > 0){
                return indexList;
            }

        }

        return new ArrayList<>();

    }

    /**
     * 获取完全匹配的index
     */
    private static List<SearchHighLightRange> getSearchTextIndex(String content,String keyword){
        List characters = new ArrayList();
        for(int i = 0;i < keyword.length();i++){
            characters.add(keyword.charAt(i) + "");
        }
        // Following getIndexV2's parameter order, content is the quoted pattern and keyword is the
        // text scanned, so positions refer to the keyword. Example: content "Tom" and keyword
        // "tom" give one range at 0 with length 3.
        return getIndexV2(content, keyword);
    }

    /**
     * 获取简拼匹配的index
     */
    private static List<SearchHighLightRange> getSearchTextSimplePingYinIndex(String content, String simplePinyinKeyWord) {
        List characters = new ArrayList();
        for (int i = 0; i < simplePinyinKeyWord.length(); i++) {
            characters.add(simplePinyinKeyWord.charAt(i)+"");
        }
        String simplePingYinContent = PinYinUtil.getSimplePinyin(content);
        // Here the content's simple pinyin is the pattern and the simple-pinyin keyword is the
        // text scanned.
        return getIndexV2(simplePingYinContent, simplePinyinKeyWord);
    }

    /**
     * 获取全拼匹配的index
     */
    private static List<SearchHighLightRange> getSearchTextFullPingYinIndex(String content,String keyword,String fullPinyinKeyword) {
        // Each keyword character becomes its full-pinyin syllable, so positions and lengths from
        // the full-pinyin stage count list elements, one per keyword character, not string
        // characters.
        List<String> characters = new ArrayList();
        for (int i = 0; i < keyword.length(); i++) {
            characters.add(PinYinUtil.getFullPinyin(keyword.charAt(i)+""));
        }
        String fullPingYinContent = PinYinUtil.getFullPinyin(content);
        // The content's full pinyin becomes the string looked for among the keyword syllables, and
        // the full-pinyin keyword is used only for the whole-match check.
        return getFullPingYinIndexV2(fullPingYinContent, fullPinyinKeyword, characters);
    }

    private static List<SearchHighLightRange> getIndex(String text,String keyWordStr,List<String> characters,int index){
        List<SearchHighLightRange> result = new ArrayList<>();
        if (TextUtils.equals(text, keyWordStr)){
            SearchHighLightRange sr = new SearchHighLightRange();
            sr.setLength(characters.size());
            sr.setPosition(0);
            result.add(sr);
            return result;
        }
        for (int i = 0; i  < characters.size(); i++) {
            if (text.contains(characters.get(i))) {
                for (int j = i; j < characters.size(); j++) {
                    String subString = getSubString(characters,i,j);
                    if(!text.contains(subString)){
                        String subStr = getSubString(characters,i,j - 1);
                        if(text.equalsIgnoreCase(subStr)){
                            SearchHighLightRange sr = new SearchHighLightRange();
                            sr.setLength(j - i);
                            sr.setPosition(i);
                            result.add(sr);
                            break;
                        }
                        break;
                    }
                }

            }
        }

        return result;
    }

    private static List<SearchHighLightRange> getFullPingYinIndex(String keyWordStr, String text, List<String> characters) {
        List<SearchHighLightRange> result = new ArrayList<>();
        String typoKeyword = keyWordStr.substring(0,keyWordStr.length() - 1);
        if (TextUtils.equals(text, keyWordStr)){
            SearchHighLightRange sr = new SearchHighLightRange();
            sr.setLength(characters.size());
            sr.setPosition(0);
            result.add(sr);
        }
        for (int i = 0; i < characters.size(); i++) {
            if (keyWordStr.contains(characters.get(i))) {
                flag_: for (int j = i; j < characters.size(); j++) {
                    String subString = getSubString(characters, i, j);
                    if (TextUtils.equals(keyWordStr, subString)) {
                        SearchHighLightRange sr = new SearchHighLightRange();
                        sr.setLength(j - i + 1);
                        sr.setPosition(i);
                        result.add(sr);
                        break flag_;
                    } else if (!typoKeyword.contains(subString)) {
                        if (TextUtils.equals(keyWordStr.charAt(keyWordStr.length() - 1) + "", (PinYinUtil.getFirstChar(characters.get(j)) + "").toLowerCase())) {
                            String subStr = getSubString(characters, i, j - 1);
                            if (TextUtils.equals(subStr, typoKeyword)) {
                                SearchHighLightRange sr = new SearchHighLightRange();
                                sr.setLength(j - i + 1);
                                sr.setPosition(i);
                                result.add(sr);
                                break flag_;
                            }
                        }
                    }
                    if (subString.contains(keyWordStr)) {
                        SearchHighLightRange sr = new SearchHighLightRange();
                        sr.setLength(j - i + 1);
                        sr.setPosition(i);
                        result.add(sr);
                        break;
                    }
                }
            } else {
                if (characters.get(i).startsWith(keyWordStr)) {
                    SearchHighLightRange sr = new SearchHighLightRange();
                    sr.setLength(1);
                    sr.setPosition(i);
                    result.add(sr);
                }
            }
        }
        return result;
    }

    /**
     * Scans syllable runs that start at every index, so several ranges, possibly overlapping, can
     * be returned; positions and lengths are counted in list elements.
     */
    private static List<SearchHighLightRange> getFullPingYinIndexV2(String fullText, String sourceKey, List<String> characters) {
        List<SearchHighLightRange> result = new ArrayList<>();
        String keyWordStr = fullText.toLowerCase();
        // sourceKey is compared case-sensitively with the lowercased fullText. Example: fullText
        // "ZhangSan", sourceKey "zhangsan" and syllables [zhang, san] give the single range at 0
        // with length 2.
        if (TextUtils.equals(sourceKey, keyWordStr)) {
            SearchHighLightRange sr = new SearchHighLightRange();
            sr.setLength(characters.size());
            sr.setPosition(0);
            result.add(sr);
            return result;//如果全匹配就不用后续判断了
        }
        //因为0,0这种相同下边相同是最后全部匹配所以外层循环的时候排除
        for (int i = 0; i < characters.size(); i++) {
            // A syllable equal to keyWordStr forms a one-element range.
            if (TextUtils.equals(keyWordStr, characters.get(i))) {
                SearchHighLightRange sr = new SearchHighLightRange();
                sr.setLength(1);
                sr.setPosition(i);
                result.add(sr);
            } else if (keyWordStr.contains(characters.get(i))) {
                for (int j = i + 1; j < characters.size(); j++) {
                    String subString = getSubString(characters, i, j);
                    if (!keyWordStr.contains(subString)) {
                        // The run up to the previous syllable is still contained in keyWordStr, so
                        // it counts only if it equals or starts with keyWordStr, giving length j -
                        // i. Otherwise the longer run counts if it starts with keyWordStr, giving
                        // length j - i + 1.
                        String subStr = getSubString(characters, i, j - 1);
                        if (TextUtils.equals(subStr, keyWordStr) || subStr.startsWith(keyWordStr)) {//全字匹配 或者 前缀匹配
                            SearchHighLightRange sr = new SearchHighLightRange();
                            sr.setLength(j - i);
                            sr.setPosition(i);
                            result.add(sr);
                            break;
                        } else if (subString.startsWith(keyWordStr)) {//前缀包含
                            SearchHighLightRange sr = new SearchHighLightRange();
                            sr.setLength(j - i + 1);
                            sr.setPosition(i);
                            result.add(sr);
                            break;
                        }
                    } else if (TextUtils.equals(keyWordStr, subString)) {
                        SearchHighLightRange sr = new SearchHighLightRange();
                        sr.setLength(j - i + 1);
                        sr.setPosition(i);
                        result.add(sr);
                        break;
                    } else if (subString.contains(keyWordStr) && keyWordStr.length() >= PIN_YIN_SEARCH_MIN_LENGTH) {//仅针对关键字满足6个以上字符后，才采用这种交集部分的匹配高亮显示方案，否则不高亮显示
                        SearchHighLightRange sr = new SearchHighLightRange();
                        sr.setLength(j - i + 1);
                        sr.setPosition(i);
                        result.add(sr);
                        break;
                    }
                }
            } else {
                // A syllable not inside keyWordStr still matches when it starts with keyWordStr,
                // so a prefix of one syllable is highlighted. Example: keyWordStr "zha" against
                // syllable zhang gives a one-element range.
                if (characters.get(i).startsWith(keyWordStr)) {
                    SearchHighLightRange sr = new SearchHighLightRange();
                    sr.setLength(1);
                    sr.setPosition(i);
                    result.add(sr);
                } else if (characters.get(i).contains(keyWordStr) && keyWordStr.length() >= PIN_YIN_SEARCH_MIN_LENGTH) {//仅针对关键字满足6个以上字符后，才采用这种交集部分的匹配高亮显示方案，否则不高亮显示
                    SearchHighLightRange sr = new SearchHighLightRange();
                    sr.setLength(1);
                    sr.setPosition(i);
                    result.add(sr);
                }
            }

        }
        return result;
    }

    /**
     * 拼接 indexs 中 [from, to] 区间（含两端）的元素
     */
    private static String getSubString(List<String> indexs,int from,int to){
        StringBuilder stringBuilder = new StringBuilder();
        while (from <= to){
            stringBuilder.append(indexs.get(from));
            from++;
        }
        return stringBuilder.toString();
    }

    /**
     * 将 keyword 作为字面文本，在 fullText 中不区分大小写地查找所有出现位置
     */
    private static List<SearchHighLightRange> getIndexV2(String keyword,String fullText){
        // Pattern.quote makes regex metacharacters in the first argument literal, and
        // CASE_INSENSITIVE without UNICODE_CASE folds only ASCII letters.
        Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        List<SearchHighLightRange> indexList = new ArrayList<>();
        Matcher m = p.matcher(fullText);
        // Each find() resumes after the previous match, so matches never overlap: pattern "aa" in
        // "aaaa" gives ranges at 0 and 2, each of length 2.
        while (m.find()) {
            SearchHighLightRange mr = new SearchHighLightRange();
            mr.setPosition(m.start());
            mr.setLength(m.end() - m.start());
            indexList.add(mr);
        }
        return indexList;
    }


    /**
     * Builds a new map in which every SDK range is copied into a module range with the same
     * position and length. Keys whose list is null are left out, and the input map itself must be
     * non-null because its entries are iterated directly.
     */
    public static Map<String, List<SearchHighLightRange>> convertHeightMap(
            Map<String, List<com.taobao.messagesdkwrapper.messagesdk.model.SearchHighLightRange>> searchHighLightTextMap){
        Map<String, List<SearchHighLightRange>> result = new HashMap<>();
        for (Map.Entry<String, List<com.taobao.messagesdkwrapper.messagesdk.model.SearchHighLightRange>> entry :searchHighLightTextMap.entrySet()){
            List<com.taobao.messagesdkwrapper.messagesdk.model.SearchHighLightRange> tmp =  (List)entry.getValue();
            if (tmp != null){
                List<SearchHighLightRange> resultTmp = new ArrayList<>();
                for (com.taobao.messagesdkwrapper.messagesdk.model.SearchHighLightRange tmpData: tmp){
                    resultTmp.add(new SearchHighLightRange(tmpData.getPosition(), tmpData.getLength()));
                }
                result.put(entry.getKey(), resultTmp);
            }

        }

        return result;
    }
}
