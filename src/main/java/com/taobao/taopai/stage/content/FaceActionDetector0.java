/*
 * Detects per-face actions frame by frame. update makes sure there is one detector per face in a
 * ResourceView and feeds each its face index. Each detector runs eight tests and packs the boolean
 * results into a bit mask, which getFaceActionState reads back. The head tests compare pitch or
 * yaw against a value cached a few frames earlier, using their own frame counters. The face tests
 * measure distances between keypoints read as float pairs from the view's storage. Detectors keep
 * history across calls, so update is meant to run once per frame, in frame order.
 */
package com.taobao.taopai.stage.content;

import com.taobao.taopai.stage.util.FaceDataUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FaceActionDetector0
{
    private ArrayList<SingleFaceActionDetector> faceList = new ArrayList<>();

    public void update(ResourceView face) {
        int faceSize = face.getCount();
        // The list only grows: entries at or beyond faceSize are not updated, so they keep
        // reporting the state from the last frame that had that many faces.
        for (int i = faceList.size(); i < faceSize; i++) {
            faceList.add(new SingleFaceActionDetector());
        }
        for (int i = 0; i < faceSize; i++) {
            faceList.get(i).update(face, i);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index that no update call has reached yet.
     */
    public int getFaceActionState(int faceIdx) {
        return faceList.get(faceIdx).state;
    }

    static class SingleFaceActionDetector
    {
        /**
         * Bit mask written by update; the bit numbers are listed in update's comment.
         */
        int state;

        /**
         * Separate counters for the nod, turn-right, turn-left and raise tests, in that order, so
         * the windows of the four tests advance independently.
         */
        private int flameCount = 0;
        private int flameCount1 = 0;
        private int flameCount2 = 0;
        private int flameCount3 = 0;

        /**
         * Pitch or yaw sampled at the start of each window; the nod test treats zero as "not
         * sampled yet".
         */
        private float head_raise_pitch_cache = 0;
        private float head_nod_pitch_cache = 0;
        private float head_turn_left_yaw_cache = 0;
        private float head_turn_right_yaw_cache = 0;

        /**
         * Eyebrow distances from the previous frame. Starting at MAX_VALUE makes the first
         * isTiaoMei comparison false.
         */
        private double left_eyebrow_dis = Double.MAX_VALUE;
        private double right_eyebrow_dis = Double.MAX_VALUE;

        /**
         * Double.MIN_VALUE is the smallest positive double, not the most negative. So the first
         * isZhayan comparison is false, and that call stores the real distances.
         */
        private double left_eye_dis = Double.MIN_VALUE;
        private double right_eye_dis = Double.MIN_VALUE;

        /**
         * Window length in frames for the head tests. The thresholds are pitch and yaw deltas for
         * head moves, ratios for the mouth and open-eye tests, an absolute rise for eyebrows and a
         * relative drop for blinks.
         */
        private int   poco_head_action_refrence_frame_count = 5;
        private float poco_head_nod_threshold               = 0.05f;
        private float poco_head_raise_threshold             = 0.10f;
        private float poco_head_turn_left_threshold         = 0.30f;
        private float poco_head_turn_right_threshold        = 0.30f;
        private float poco_open_mouth_threshold             = 3.5f;
        private float poco_tiaomei_threshold                = 4.0f;
        private float poco_zhengyan_threshold               = 3.0f;
        private float poco_zhayan_threshold                 = 0.065f;

        /**
         * Keypoint p is read as two floats at byte offset + p*8, in the buffer's byte order, and
         * the Euclidean distance is returned; points (0,0) and (3,4) give 5.
         */
        public float  getDistance (ByteBuffer keyPoints, int offset, int p1, int p2) {
            float p1X = keyPoints.getFloat(offset + (p1 * 2 + 0) * 4);
            float p1Y = keyPoints.getFloat(offset + (p1 * 2 + 1) * 4);
            float p2X = keyPoints.getFloat(offset + (p2 * 2 + 0) * 4);
            float p2Y = keyPoints.getFloat(offset + (p2 * 2 + 1) * 4);

            float distance =  (float) Math.sqrt( (p1X - p2X) * (p1X - p2X) + (p1Y - p2Y) * (p1Y - p2Y) );

            return distance;
        }

        public boolean isOpenMouth(ByteBuffer keyPoints, int offset) {
            double mouth_w = getDistance(keyPoints, offset, 84, 90);
            double mouth_h = getDistance(keyPoints, offset, 102, 98);


            // A width-to-height ratio at or below 3.5 counts as open: width 40 and height 12 give
            // 3.33, which is open. Zero height returns false, which avoids a division by zero.
            if (mouth_h > 0 && (mouth_w / mouth_h) <= poco_open_mouth_threshold) {
                return true;
            }
            return false;
        }

        public boolean isTiaoMei(ByteBuffer keyPoints, int offset) {
            double l_eyebrow_dis =  getDistance(keyPoints, offset, 73, 35);
            double r_eyebrow_dis =  getDistance(keyPoints, offset, 76, 40);

            // Fires when either eyebrow distance grew by more than 4 since the previous call. Both
            // paths store the current distances, so each call compares with the frame just before
            // it.
            if ( l_eyebrow_dis - left_eyebrow_dis > poco_tiaomei_threshold ||
                    r_eyebrow_dis - right_eyebrow_dis > poco_tiaomei_threshold)
            {
                left_eyebrow_dis = l_eyebrow_dis;
                right_eyebrow_dis = r_eyebrow_dis;
                return true;
            }
            left_eyebrow_dis = l_eyebrow_dis;
            right_eyebrow_dis = r_eyebrow_dis;
            return false;
        }

        public boolean isZhayan(ByteBuffer keyPoints, int offset) {
            double l_eye_dis =  getDistance(keyPoints, offset, 72, 73);
            double r_eye_dis =  getDistance(keyPoints, offset, 76, 75);

            // Fires when either eye distance dropped by more than 6.5% of the current plus
            // previous distance: previous 10 and current 8 give -2 < -18*0.065 = -1.17, true. On a
            // hit the baseline is not updated, so later frames keep comparing against the last
            // non-blink distances.
            if ( (l_eye_dis - left_eye_dis < -(l_eye_dis + left_eye_dis) * poco_zhayan_threshold ) ||
                    (r_eye_dis - right_eye_dis < -(r_eye_dis + right_eye_dis) * poco_zhayan_threshold ))
            {
                return true;
            }
            left_eye_dis = l_eye_dis;
            right_eye_dis = r_eye_dis;
            return false;
        }

        public boolean isOpenEye(ByteBuffer keyPoints, int offset) {
            float standardLength = 50;
            float left_eye_left_top_dis =  getDistance(keyPoints, offset, 52, 55);
            float right_eye_left_top_dis =  getDistance(keyPoints, offset, 58, 61);
            // Both reference distances must be positive before they are used as divisors.
            if ( left_eye_left_top_dis > 0 && right_eye_left_top_dis > 0 )
            {
                // Each eye opening is scaled by 50 and divided by that eye's reference distance,
                // and both ratios must reach 3; opening 2 against reference 30 gives 100/30 =
                // 3.33, which counts as open.
                double leye_dis = standardLength * (double) getDistance(keyPoints, offset, 72, 73);
                double reye_dis = standardLength * (double) getDistance(keyPoints, offset, 76, 75);

                if (leye_dis  / left_eye_left_top_dis >= poco_zhengyan_threshold &&
                        reye_dis / right_eye_left_top_dis >= poco_zhengyan_threshold) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The counter is tested before it is incremented, so a sample is taken at counts 0, 5, 10
         * and so on. Values cached 0.1 and then 0.2 five frames later give a diff of 0.1, which is
         * at least 0.05, and a positive pitch, so the result is true. The hit zeroes both the
         * cache and the counter, so the next call samples again as a first frame and returns
         * false.
         */
        public boolean isNodHead(float pitch) {
            if (flameCount > 10000) flameCount = 0;
            float pre_pitch = head_nod_pitch_cache;
            float _pitch = pitch;
            if (  0 == flameCount %  poco_head_action_refrence_frame_count  ) {
                flameCount ++;
                if (0 == head_nod_pitch_cache) {
                    head_nod_pitch_cache = _pitch;
                    return false;
                }
                float pitchDiff = _pitch - pre_pitch;
                head_nod_pitch_cache = _pitch;
                if (pitchDiff >= poco_head_nod_threshold && _pitch > 0) {
                    head_nod_pitch_cache = 0;
                    flameCount = 0;
                    return true;
                }
            } else {
                flameCount ++ ;
            }
            return false;
        }

        /**
         * The counter is incremented first, and the pitch is cached at counts 1, 6, 11 and so on.
         * It is compared three frames later, at counts 4, 9 and so on. Cached 0.3 followed by 0.15
         * is a drop of 0.15, which is at least 0.10, so the result is true.
         */
        public boolean isRaisedHead(float pitch) {
            flameCount3 ++;
            if (flameCount3 > 10000) flameCount3 = 0;

            float pre_pitch = head_raise_pitch_cache;
            float _pitch = pitch;
            if ( 1 == flameCount3 % poco_head_action_refrence_frame_count ) {
                head_raise_pitch_cache = _pitch;
                return false;
            }else
            if ( flameCount3 % poco_head_action_refrence_frame_count
                    == poco_head_action_refrence_frame_count - 1  ){
                // Skips the comparison when both the cached and the current pitch are exactly
                // zero.
                if ( pre_pitch == 0 && _pitch == 0) return false;

                float pitchDiff = _pitch - pre_pitch;
                if ( -pitchDiff >= poco_head_raise_threshold){
                    head_raise_pitch_cache = 0;
                    return true;
                }
            }
            return false;
        }

        /**
         * The yaw is cached when the count is a multiple of 5 and compared four frames later. A
         * drop in yaw of at least 0.3 is reported as a left turn, and the cache is then zeroed.
         */
        public boolean isTurnLeft(float yaw) {
            flameCount2 ++;
            if (flameCount2 > 10000) flameCount2 = 0;
            float pre_yaw = head_turn_left_yaw_cache;
            float _yaw = yaw;
            if (  0 == flameCount2 %  poco_head_action_refrence_frame_count  ) {
                head_turn_left_yaw_cache = _yaw;
                return false;
            }else
            if ( flameCount2 % poco_head_action_refrence_frame_count
                    == poco_head_action_refrence_frame_count - 1  ){

                if ( pre_yaw == 0 && _yaw == 0) return false;
                float pitchDiff = _yaw - pre_yaw;
                if ( -pitchDiff >= poco_head_turn_left_threshold){
                    head_turn_left_yaw_cache = 0;
                    return true;
                }

            }
            return false;
        }

        /**
         * Same windowing as isTurnLeft, but a rise in yaw of at least 0.3 is reported as a right
         * turn.
         */
        public boolean isTurnRight(float yaw) {
            flameCount1 ++;
            if (flameCount1 > 10000) flameCount1 = 0;
            float pre_yaw = head_turn_right_yaw_cache;
            float _yaw = yaw;
            if (  0 == flameCount1 %  poco_head_action_refrence_frame_count  ) {
                head_turn_right_yaw_cache = _yaw;
                return false;
            }else
            if ( flameCount1 % poco_head_action_refrence_frame_count
                    == poco_head_action_refrence_frame_count - 1  ){

                if ( pre_yaw == 0 && _yaw == 0) return false;
                float pitchDiff = _yaw - pre_yaw;
                if ( pitchDiff >= poco_head_turn_right_threshold){
                    head_turn_right_yaw_cache = 0;
                    return true;
                }

            }
            return false;
        }

        /**
         * Sets or clears a single bit, so each test overwrites only its own bit of state.
         */
        private void setState(int bit, boolean on) {
            if (on) {
                state |= (1 << bit);
            } else {
                state &= ~(1 << bit);
            }
        }

        /**
         * Every test runs on each call, because each one advances its own counter or history;
         * skipping a frame shifts all the head-test windows.
         */
        public void update(ResourceView face, int index) {
            // state bits: 0 open mouth, 1 tiao mei, 2 zha yan, 3 nod head,
            // 4 open eye, 5 raised head, 6 turn left, 7 turn right
            float pitch = FaceDataUtil.getPitch(face, index);
            setState(3, isNodHead(pitch));
            setState(5, isRaisedHead(pitch));

            float yaw = FaceDataUtil.getYaw(face, index);
            setState(6, isTurnLeft(yaw));
            setState(7, isTurnRight(yaw));

            // Finds the accessor registered under 272 and takes this face's offset into the shared
            // storage buffer; every keypoint read indexes absolutely from that offset.
            int r_keyPoints = face.findAccessor(272);
            int o_keyPoints = face.getOffset(r_keyPoints, index);
            ByteBuffer keyPoints = face.getStorage();

            setState(0, isOpenMouth(keyPoints, o_keyPoints));
            setState(1, isTiaoMei(keyPoints, o_keyPoints));
            setState(2, isZhayan(keyPoints, o_keyPoints));
            setState(4, isOpenEye(keyPoints, o_keyPoints));
        }
    }
}
