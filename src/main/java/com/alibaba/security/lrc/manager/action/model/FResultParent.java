/*
 * Target type for fastjson parsing of a face-detection result. The field annotation maps the JSON
 * key face_count_res onto faceCountRes, which stays null when that key is absent.
 */
package com.alibaba.security.lrc.manager.action.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 人脸检测结果解析类
 *
 */
public class FResultParent implements Serializable {

    /**
     * 人脸检测结果
     */
    @JSONField(name = "face_count_res")
    public  List<String>  faceCountRes;


    public List<String> getFaceCountRes() {
        return faceCountRes;
    }

    public void setFaceCountRes(List<String> faceCountRes) {
        this.faceCountRes = faceCountRes;
    }
}
