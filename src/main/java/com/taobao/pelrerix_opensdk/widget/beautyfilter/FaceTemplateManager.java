/*
 * Builds face template lists and slider item lists from JSON assets, and persists each template's
 * shape settings plus one global beauty setting in SharedPreferences as Base64-encoded
 * Java-serialized objects. Construction loads the BeautyData stored under BEAUTY_KEY in the
 * beautyFile store, creating and saving one if none can be read. getAliBeautyFaceInfos and
 * getFaceInfos parse a template array, turn each entry's sub list into a ShapeData through
 * initBeautyShape, and restore a saved current shape per template ID from the shapeFile store,
 * writing the default when nothing is stored. saveBean2Sp and getBeanFromSp are the matching pair
 * behind all of that persistence.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty.BeautyShapeKVUtils;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.BeautyData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.ShapeData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceTemplateManager {
    /**
     * Shared result list for both template loaders; it is never cleared, so each call to
     * getAliBeautyFaceInfos or getFaceInfos appends more entries to the same list returned
     * earlier.
     */
    private List<TPFaceInfo> faceInfos = new ArrayList<TPFaceInfo>();
    /**
     * Key of the stored BeautyData inside the beautyFile preferences; saveBean2Sp and
     * getBeanFromSp add the suffix live to it.
     */
    public static final String BEAUTY_KEY = "live_beautydata";
    /**
     * Preferences file names: shapeFile holds one ShapeData per template ID, beautyFile holds the
     * single BeautyData.
     */
    public String shapeFile = "shapebean";
    public String beautyFile = "beautyfile";

    /**
     * Thumbnails by template position: the loaders take entry i for the i-th JSON element, so a
     * config array must not have more than these nine entries.
     */
    private static int[] mFaceImg = {R.drawable.taopai_face_tpl_none, R.drawable.taopai_face_tpl_natural,
            R.drawable.taopai_face_tpl_babi_gz, R.drawable.taopai_face_tpl_wanghong, R.drawable.taopai_face_tpl_girl
            , R.drawable.taopai_face_tpl_modern_queen, R.drawable.taopai_face_tpl_tianxin, R.drawable.taopai_face_tpl_tongyan, R.drawable.taopai_face_tpl_goddess};

    private TPFaceInfo currentFaceInfo;
    private Context context;
    private BeautyData currentBeauty;


    public void updateFaceInfo(TPFaceInfo info) {
        this.currentFaceInfo = info;
    }

    public FaceTemplateManager(Context context) {
        this.context = context;
        initBeautyInfo();
    }

    public void initBeautyInfo() {
        currentBeauty = (BeautyData) getBeanFromSp(this.context, beautyFile, BEAUTY_KEY);
        if (currentBeauty == null) {
            currentBeauty = new BeautyData();
            currentBeauty.init();
            saveBean2Sp(context, currentBeauty, beautyFile, BEAUTY_KEY);
        }
    }

    /**
     * Adds one EditInfo per JSON object value of the asset chosen by OrangeUtils; any read, parse
     * or number error is caught and printed, leaving the list with the items added so far.
     */
    public void getAliBeautyitemInfos(ArrayList<FaceDetailEditAdapter.EditInfo> arrayList) {
        String file = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    context.getAssets().open(OrangeUtils.isNewFaceShapeEnable() ? "tpfacebeauty_new.json" : "tpfacebeauty.json"), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder Result = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                Result.append(line);
            }
            bufReader.close();
            inputReader.close();
            file = Result.toString();
            JSONObject json = new JSONObject(file);
            // Items are added in the order JSONObject iterates its keys, not sorted by their
            // numeric value.
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                // Values that are not JSON objects are skipped.
                if(value instanceof JSONObject){
                    JSONObject obj = (JSONObject) value;
                    String title = obj.getString("name");
                    String image = obj.getString("image");
                    int max = obj.getInt("max");
                    int min = obj.getInt("min");
                    // ratio is stored as a string in the JSON and parsed here, so "0.5" becomes
                    // 0.5f.
                    float ratio = Float.valueOf(obj.getString("ratio"));
                    Log.e("drawid"," ratio :" +ratio);

                    // Each key must be an integer string; it picks the drawable and is also passed
                    // as the item's type.
                    int tp = Integer.parseInt(key);
                    int drawableId = BeautyShapeKVUtils.faceTypeToDrawable(tp);
                    arrayList.add(new FaceDetailEditAdapter.EditInfo(title, drawableId, max, min, ratio, Integer.parseInt(key)));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses tpfacebeautyconfig.json into templates; IO and JSON errors are printed and whatever
     * was added before the error is returned.
     */
    public List<TPFaceInfo> getAliBeautyFaceInfos() {
        String file = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    context.getAssets().open("tpfacebeautyconfig.json"), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder Result = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                Result.append(line);
            }
            bufReader.close();
            inputReader.close();
            file = Result.toString();
            JSONArray array = new JSONArray(file);
            TPFaceInfo info;
            for (int i = 0; i < array.length(); i++) {
                info = new TPFaceInfo();
                JSONObject obj = array.getJSONObject(i);
                info.templateID = obj.getString("tid");
                info.name = obj.getString("title");
                info.image = obj.getString("image");
                info.drawableId = mFaceImg[i];
                // filterIndex records the position in the asset, so the first template gets 0.
                info.filterIndex = i;
                //beauty shape
                JSONArray sub = obj.getJSONArray("sub");
                info.defaultBShape = initBeautyShape(sub, true);
                // A shape saved under the template ID takes precedence over the asset defaults.
                info.currentBShape = (ShapeData) getBeanFromSp(this.context, shapeFile, info.templateID);
                if (info.currentBShape == null) {
                    try {
                        // With no saved shape, template 0 starts from an empty ShapeData and the
                        // others from a clone of their defaults, so editing the current shape
                        // leaves defaultBShape untouched; a failed clone also falls back to an
                        // empty ShapeData.
                        if (i == 0) {
                            info.currentBShape = new ShapeData();
                        } else {
                            info.currentBShape = (ShapeData) info.defaultBShape.clone();
                        }
                    } catch (Exception exception) {
                        info.currentBShape = new ShapeData();
                    }
                    // Stores the default shape under the template ID so later calls find a saved
                    // entry.
                    saveBean2Sp(this.context, info.defaultBShape, shapeFile, info.templateID);
                }
                faceInfos.add(info);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return faceInfos;
    }

    /**
     * Same loading as getAliBeautyFaceInfos but from facebeautyconfig.json, without setting
     * filterIndex and without cloning.
     */
    public List<TPFaceInfo> getFaceInfos() {
        String file = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    context.getAssets().open("facebeautyconfig.json"), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder Result = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                Result.append(line);
            }
            bufReader.close();
            inputReader.close();
            file = Result.toString();
            JSONArray array = new JSONArray(file);
            TPFaceInfo info;
            for (int i = 0; i < array.length(); i++) {
                info = new TPFaceInfo();
                JSONObject obj = array.getJSONObject(i);
                info.templateID = obj.getString("tid");
                info.name = obj.getString("title");
                info.image = obj.getString("image");
                info.drawableId = mFaceImg[i];

                //beauty shape
                JSONArray sub = obj.getJSONArray("sub");
                info.defaultBShape = initBeautyShape(sub, false);
                info.currentBShape = (ShapeData) getBeanFromSp(this.context, shapeFile, info.templateID);
                if (info.currentBShape == null) {
                    // Here current and default are the same ShapeData object, so a change to one
                    // shows in the other.
                    info.currentBShape = info.defaultBShape;
                    saveBean2Sp(this.context, info.defaultBShape, shapeFile, info.templateID);
                }
                faceInfos.add(info);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return faceInfos;
    }

    /**
     * Applies each sub entry's strength, ratio and type through setAMValueByIndex; a null or empty
     * array gives an empty ShapeData, and a missing field or unparsable number throws to the
     * caller.
     */
    public ShapeData initBeautyShape(JSONArray subArray, boolean newkeymap) throws JSONException {
        ShapeData shapeData = new ShapeData();
        if (subArray != null && subArray.length() > 0) {
            for (int j = 0; j < subArray.length(); j++) {
                JSONObject sub = subArray.getJSONObject(j);
                float strength = Float.parseFloat(sub.getString("strength"));
                float ratio = Float.parseFloat(sub.getString("ratio"));
                int type = subArray.getJSONObject(j).getInt("type");
                shapeData.setAMValueByIndex(strength, ratio, type);
            }
        }

        return shapeData;
    }


    /**
     * One face template: its ID and display data, the shape read from the asset, the shape in use,
     * and selection state.
     */
    public static class TPFaceInfo {
        public String templateID;
        public int drawableId;
        public String name;
        public String image;
        public boolean choosed = false; //是否选中状态
        public int chooseCount; //选中次数
        public ShapeData defaultBShape;
        public ShapeData currentBShape;
        public int filterIndex;
    }

    /**
     * Serializes obj with Java serialization, Base64-encodes it and stores the string; a
     * non-Serializable obj raises an IOException that is printed, and nothing is stored.
     */
    public static <T> void saveBean2Sp(Context context, T obj, String spName, String keName) {
        // Save and load both append live to the key, so they must stay in step for stored values
        // to be found.
        keName = keName + "live";
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        ObjectOutputStream objectOutputStream = null;
        try {
// 序列化对象
            ByteArrayOutputStream byteArrayOutputStream
                    = new ByteArrayOutputStream();
            objectOutputStream
                    = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject
                    (obj);
            String objectVal = new String(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(keName, objectVal);
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so an immediate read sees the new value.
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.flush();
                    objectOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Reverses saveBean2Sp; the cast to T is unchecked, so a stored object of another type fails
     * only where the caller casts it.
     */
    public static <T> T getBeanFromSp(Context context, String spName, String keName) {
        keName = keName + "live";
        T savedBook = null;
// 读取字节
        byte[] base64 = Base64.decode(context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE).getString(keName, ""), Base64.DEFAULT);
        ObjectInputStream objectInputStream = null;
        try {
            // 封装到字节流
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
// 封装到对象流
            objectInputStream = new ObjectInputStream(bais);
            // Read or class-loading failures are caught and printed, leaving null, which callers
            // treat as nothing stored.
            savedBook = (T) objectInputStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
// 关闭对象流
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return savedBook;
    }

}
