/*
 * Holds the paster tabs answer as a list of tab names and type ids.
 */
package com.taobao.taopai.business.request.paster;

import java.io.Serializable;
import java.util.List;

/**
 * The paster tabs answer.
 */
public class PasterTypeResultModel implements Serializable {
    public List<PasterType> result;
}
