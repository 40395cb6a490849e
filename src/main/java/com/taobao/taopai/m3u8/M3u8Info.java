/*
 * Immutable pair of a start offset and a duration in seconds, compared and hashed by both floats.
 */
package com.taobao.taopai.m3u8;

import kotlin.Metadata;

@Metadata
public final class M3u8Info {
   private final float startOffsetSec;
   private final float durationSec;

   public final float getStartOffsetSec() {
      return this.startOffsetSec;
   }

   public M3u8Info(float startOffsetSec, float durationSec) {
      this.startOffsetSec = startOffsetSec;
      this.durationSec = durationSec;
   }

   @Override
   public String toString() {
      return "M3U8Info(startOffsetSec=" + this.startOffsetSec + ", duringSec=" + this.durationSec + ")";
   }

   @Override
   public int hashCode() {
      int result = Float.hashCode(this.startOffsetSec);
      // Combines the two hashes as 31 * hash(start) + hash(duration).
      result = result * 31 + Float.hashCode(this.durationSec);
      return result;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof M3u8Info) {
            M3u8Info info = (M3u8Info)other;
            // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, matching
            // what Float.hashCode gives.
            if (Float.compare(this.startOffsetSec, info.startOffsetSec) == 0 && Float.compare(this.durationSec, info.durationSec) == 0) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
