/*
 * Serializable pair of int game limits plus the JSON config file name.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.game;

import java.io.Serializable;

public class GameConfig implements Serializable {

    public static final String JSON_FILE_NAME = "GameConfig.json";

    public int maxGameTime;
    public int maxGameScore;

}
