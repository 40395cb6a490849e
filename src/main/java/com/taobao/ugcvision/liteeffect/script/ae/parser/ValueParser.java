/*
 * Contract for turning the reader's next JSON value into a V, scaled by a factor.
 */
package com.taobao.ugcvision.liteeffect.script.ae.parser;

import android.util.JsonReader;

import java.io.IOException;

interface ValueParser<V> {
  V parse(JsonReader reader, float scale) throws IOException;
}
