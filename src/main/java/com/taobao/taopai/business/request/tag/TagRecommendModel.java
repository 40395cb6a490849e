package com.taobao.taopai.business.request.tag;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Tag texts recommended for what the user has typed so far.
 */
public class TagRecommendModel implements Serializable {
    public ArrayList<String> result;
}
