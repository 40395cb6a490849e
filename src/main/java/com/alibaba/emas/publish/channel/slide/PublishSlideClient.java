/*
 * Registers a subscriber for one slide key and turns the result map delivered for that key into a
 * PublishSlideResponse. parseResponse reads the ResultDO's version and its peaExtra JSON text,
 * then fills peaId, the data entries and the peakShaving block. It marks success only when
 * version, updateInfos and peakShaving are all present. Every failure path leaves success false
 * with a client code and message from PublishConstants rather than throwing, so callers can branch
 * on success. The class holds no state, and parseResponse reads only the map entry for its key
 * argument.
 */
package com.alibaba.emas.publish.channel.slide;

import android.util.Log;

import com.alibaba.emas.publish.PublishConstants;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.slide.api.SlideConfig;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.ResultDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublishSlideClient {

    /**
     * Wraps the single key in a one-element array because SlideConfig.subscribe takes an array of
     * keys; the subscriber is registered on the shared SlideConfig instance.
     */
    public void subscribe(String key, SlideSubscriber subscriber) throws Exception {
        String[] key4channel = {key};
        SlideConfig.getInstance().subscribe(key4channel, subscriber);
    }

    /**
     * Never returns null, and success is set on every path, so callers can read it without a null
     * check.
     */
    public PublishSlideResponse parseResponse(String key, Map<String, ResultDO> resultDOs) throws Exception {
        PublishSlideResponse response = new PublishSlideResponse();
        // A null map, an empty map and a map lacking this key are all handled alike: success false
        // with parseCodeTwo and emptyContentAlt, and nothing else is read.
        if (resultDOs == null || resultDOs.size() <= 0 || resultDOs.get(key) == null) {
            Log.e("EPublish.Slide", "resultDOs size == 0");
            response.success = false;
            response.clientRetCode = PublishConstants.parseCodeTwo;
            response.clientRetMsg = PublishConstants.emptyContentAlt;
        } else {
            // Any exception thrown while reading the ResultDO or parsing its JSON, such as a value
            // fastjson can't convert to the requested type, falls to the catch below and yields
            // podParseCode instead of propagating.
            try {
                //version解析
                ResultDO slideLianJi = resultDOs.get(key);
                // Version comes from the ResultDO itself, not from the JSON, so it is set even
                // when jsonObject below is null; in that case the final check still fails because
                // updateInfos and peakShaving stay null.
                response.version = slideLianJi.version;
                String slideResponse = slideLianJi.peaExtra;
                Log.e("EPublish.Slide", "slide version is " + (response.version) + "slide response is " + slideResponse);

                //peaId解析
                JSONObject jsonObject = JSON.parseObject(slideResponse);
                if (jsonObject != null && jsonObject.containsKey("peaId")) {
                    // A missing peaId only logs and leaves the field at 0; it has no effect on
                    // success.
                    long peaId = jsonObject.getLongValue("peaId");
                    response.peaId = peaId;
                } else {
                    Log.e("EPublish.Slide", "pea id is null");
                }

                //data解析
                boolean dataCanParse = false;
                // dataCanParse becomes true only for a non-empty data array, and it alone decides
                // hasUpdate: with "data": [] or no data key, hasUpdate is false and updateInfos
                // stays null, which later fails the final check.
                if (jsonObject != null && jsonObject.containsKey("data")) {
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    if (dataArray != null && dataArray.size() > 0) {
                        List<PublishSlideUpdateInfo> updateInfos = new ArrayList<>();
                        dataCanParse = true;
                        // Each array element becomes one PublishSlideUpdateInfo in order, so two
                        // elements give a list of size 2; an element that reads as null still adds
                        // an entry whose ids stay 0 and whose strings and needSendMtop stay null.
                        for (int index = 0; index < dataArray.size(); index++) {
                            PublishSlideUpdateInfo updateInfo = new PublishSlideUpdateInfo();
                            JSONObject updateInfoJSONObject = dataArray.getJSONObject(index);

                            // Each key is optional and checked on its own; an absent key only logs
                            // and leaves that field at its default, so one entry can be partly
                            // filled.
                            if (updateInfoJSONObject != null && updateInfoJSONObject.containsKey("productId")) {
                                long productId = updateInfoJSONObject.getLongValue("productId");
                                updateInfo.productId = productId;
                            } else {
                                Log.e("EPublish.Slide", "product id is null");
                            }

                            if (updateInfoJSONObject != null && updateInfoJSONObject.containsKey("applicationId")) {
                                long applicationId = updateInfoJSONObject.getLongValue("applicationId");
                                updateInfo.applicationId = applicationId;
                            } else {
                                Log.e("EPublish.Slide", "applicationId id is null");
                            }

                            if (updateInfoJSONObject != null && updateInfoJSONObject.containsKey("batchId")) {
                                long batchId = updateInfoJSONObject.getLongValue("batchId");
                                updateInfo.batchId = batchId;
                            } else {
                                Log.e("EPublish.Slide", "batch id is null");
                            }

                            if (updateInfoJSONObject != null && updateInfoJSONObject.containsKey("bizType")) {
                                String bizType = updateInfoJSONObject.getString("bizType");
                                updateInfo.bizType = bizType;
                            } else {
                                Log.e("EPublish.Slide", "biz type is null");
                            }

                            if (updateInfoJSONObject != null && updateInfoJSONObject.containsKey("version")) {
                                String version = updateInfoJSONObject.getString("version");
                                updateInfo.version = version;
                            } else {
                                Log.e("EPublish.Slide", "version is null");
                            }

                            // needSendMtop is a boxed Boolean, so an absent key leaves it null
                            // rather than false, and unboxing it without a check would throw.
                            if (updateInfoJSONObject != null && updateInfoJSONObject.containsKey("needSendMtop")) {
                                boolean needSendMtop = updateInfoJSONObject.getBooleanValue("needSendMtop");
                                updateInfo.needSendMtop = needSendMtop;
                            } else {
                                Log.e("EPublish.Slide", "needSendMtop is null");
                            }
                            updateInfos.add(updateInfo);
                        }
                        response.updateInfos = updateInfos;
                    } else {
                        Log.e("EPublish.Slide", "pea data is null");
                    }
                }
                // Assigned outside the data check so hasUpdate is false whenever no non-empty data
                // array was read.
                response.hasUpdate = dataCanParse;

                //peakShaving解析
                if (jsonObject != null && jsonObject.containsKey("peakShaving")) {
                    // A peakShaving key whose value is null leaves response.peakShaving null,
                    // which fails the final check; an object that is present is kept even if all
                    // its fields are missing.
                    JSONObject peakShavingJson = jsonObject.getJSONObject("peakShaving");
                    if (peakShavingJson != null) {
                        PublishSlidePeakShaving peakShaving = new PublishSlidePeakShaving();
                        // Stamps the device time in milliseconds at parse, not a server time.
                        peakShaving.currentTimestamp = System.currentTimeMillis();
                        if (peakShavingJson.containsKey("version")) {
                            String version = peakShavingJson.getString("version");
                            peakShaving.version = version;
                        } else {
                            Log.e("EPublish.Slide", "peak shaving version is null");
                        }

                        if (peakShavingJson.containsKey("md5")) {
                            String md5 = peakShavingJson.getString("md5");
                            peakShaving.md5 = md5;
                        } else {
                            Log.e("EPublish.Slide", "peak shaving md5 is null");
                        }

                        // Counts, rate and interval are primitives, so absent keys leave them at 0
                        // or 0.0, which cannot be told apart from an explicit zero.
                        if (peakShavingJson.containsKey("bucket_cnt")) {
                            int bucketCnt = peakShavingJson.getIntValue("bucket_cnt");
                            peakShaving.bucket_cnt = bucketCnt;
                        } else {
                            Log.e("EPublish.Slide", "peak shaving bucketCnt is null");
                        }

                        if (peakShavingJson.containsKey("batch_cnt")) {
                            int batchCnt = peakShavingJson.getIntValue("batch_cnt");
                            peakShaving.batch_cnt = batchCnt;
                        } else {
                            Log.e("EPublish.Slide", "peak shaving batchCnt is null");
                        }

                        if (peakShavingJson.containsKey("rate")) {
                            double rate = peakShavingJson.getDoubleValue("rate");
                            peakShaving.rate = rate;
                        } else {
                            Log.e("EPublish.Slide", "peak shaving rate is null");
                        }

                        if (peakShavingJson.containsKey("interval")) {
                            int interVal = peakShavingJson.getIntValue("interval");
                            peakShaving.interval = interVal;
                        } else {
                            Log.e("EPublish.Slide", "peak shaving interval is null");
                        }

                        if (peakShavingJson.containsKey("batchs")) {
                            JSONArray batchs = peakShavingJson.getJSONArray("batchs");
                            // batchs stays null when the key is absent or the array is empty; each
                            // element is converted with getIntValue.
                            if (batchs != null && batchs.size() > 0) {
                                List<Integer> batchsList = new ArrayList<>();
                                for (int index = 0; index < batchs.size(); index++) {
                                    int batch = batchs.getIntValue(index);
                                    batchsList.add(batch);
                                }
                                if (batchsList.size() > 0) {
                                    peakShaving.batchs = batchsList;
                                }

                            } else {
                                Log.e("EPublish.Slide", "peak shaving batchs size <= 0");
                            }
                        } else {
                            Log.e("EPublish.Slide", "peak shaving batchs is null");
                        }
                        response.peakShaving = peakShaving;
                    }
                }

                //校验
                if (response.version != null && response.updateInfos != null && response.peakShaving != null) {
                    // Success needs version, a non-empty data list and a peakShaving object, while
                    // peaId and hasUpdate are not checked; a payload with version and data but no
                    // peakShaving therefore gets verifyCode.
                    response.success = true;
                } else {
                    response.success = false;
                    response.clientRetCode = PublishConstants.verifyCode;
                    response.clientRetMsg = PublishConstants.verifyFailedMessage;
                }
            } catch (Exception e) {
                // The exception is logged with its stack trace and turned into a failed response,
                // so the caller receives a result instead of an exception.
                Log.e("EPublish.Slide", "Slide response error: ", e);
                response.success = false;
                response.clientRetCode = PublishConstants.podParseCode;
                response.clientRetMsg = PublishConstants.podParseErrorMessage;
            }
        }
        return response;
    }
}
