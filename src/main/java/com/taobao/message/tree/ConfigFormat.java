/*
 * Reads four JSON array files named treeConfig, strategy, demoteTreeConfig and demoteStrategy, and
 * writes each one back out re-serialized under the same name with a "_format" suffix. It then
 * combines treeConfig and strategy into one JSON object written to orange_config. Every step reads
 * through FileUtil and writes through print, and a failed write is only logged.
 */
package com.taobao.message.tree;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.FileUtil;

import java.io.FileWriter;
import java.io.IOException;

public class ConfigFormat {

    public static void main(String[] args) {
        convert("treeConfig");
        convert("strategy");
        convert("demoteTreeConfig");
        convert("demoteStrategy");
        // Runs after the conversions but reads the source files again, not the "_format" outputs.
        merge("treeConfig", "strategy");
    }

    /**
     * The file names also serve as the JSON keys, so the output looks like
     * {"treeConfig":[...],"strategy":[...]}.
     */
    private static void merge(String treeConfig, String strategy) {
        String treeStr = FileUtil.readTextFile(treeConfig);
        String strategyStr = FileUtil.readTextFile(strategy);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(treeConfig, JSON.parseArray(treeStr));
        jsonObject.put(strategy, JSON.parseArray(strategyStr));
        String result = jsonObject.toJSONString();
        print("orange_config", result);
    }

    public static void convert(String fileName) {
        String jsonStr = FileUtil.readTextFile(fileName);
        JSONArray jsonArray = JSON.parseArray(jsonStr);
        // fastjson's toJSONString emits compact output without pretty-printing, so this normalizes
        // spacing and layout.
        String format = jsonArray.toJSONString();
        print(fileName + "_format", format);
    }

    /**
     * FileWriter uses the platform default charset; an IOException is printed and swallowed, so
     * main keeps going with the next file.
     */
    private static void print(String fileName, String content) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(fileName);
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
