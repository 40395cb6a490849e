/*
 * Loads face-beauty settings from bundled asset JSON files and keeps the user's values in
 * SharedPreferences as Base64 text of Java-serialized objects. The constructor restores a
 * BeautyData through loadFromPrefs and writes fresh defaults when nothing comes back.
 * loadBeautyItems and loadFaceShapeItems each parse a JSON array into FaceItem entries. For each
 * entry they build a default ShapeData from its sub array via parseShapeData and pair it with a
 * stored ShapeData keyed by the entry's tid. loadFaceEditInfos turns a JSON object keyed by
 * numeric type into editor rows, optionally seeding their values from a shape JSON string.
 * saveToPrefs and loadFromPrefs append the same key suffix, so a value is found only when read
 * with the same prefs name and key it was saved under.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty.BeautyFaceConfig;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.BeautyData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.ShapeData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美颜资源策略类
 */
public class BeautyConfigLoader {


    /**
     * Used as the SharedPreferences file name, not as a key: each item's tid is the key inside
     * this file.
     */
    public String shapeKey = "shapebean";//美型数据本地存储key
  /**
   * SharedPreferences file name that holds the serialized BeautyData under BEAUTY_KEY.
   */
  public String beautyPrefsName = "beautyfile";//美颜数据本地存储key
    public static final String BEAUTY_KEY = "live_beautydata";//美颜数据本地存储key
    private FaceItem selectedItem;//当前选择的美颜item

    private Context context;


    /**
     * Shared result list for both item loaders. It is never cleared, so every call appends, and
     * calling a loader twice or calling both loaders yields one combined list.
     */
    private List<FaceItem> faceItems;
    private BeautyData beautyData;//美颜数据管理类


    public BeautyConfigLoader(Context context) {
        this.context = context;
        faceItems = new ArrayList<>();

        // Runs during construction, so beautyData is non-null once the constructor returns, either
        // restored or freshly defaulted.
        loadBeautyData();
    }

    public void setSelectedItem(FaceItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void loadBeautyData() {
        // loadFromPrefs returns null when nothing is stored or the stored text can't be read back;
        // that null is the only trigger for writing defaults.
        beautyData = (BeautyData) loadFromPrefs(context, beautyPrefsName, BEAUTY_KEY);
        if (beautyData == null) {
            beautyData = new BeautyData();
            beautyData.init();//初始化默认值
            // Persist the defaults right away so the next construction restores them instead of
            // initializing again.
            saveToPrefs(context, beautyData, beautyPrefsName, BEAUTY_KEY);
        }
    }



    public void loadFaceEditInfos(ArrayList<FaceDetailEditAdapter.EditInfo> editInfos,String shape) {
         String jsonFileName = "tpfacebeauty.json";
         // A config switch picks which asset file is read; both are parsed the same way below.
         if (TaoLiveOrangeConfig.isNewFaceShapeEnabled()){
             jsonFileName = "tpfacebeauty_new.json";
         }
        try {
            InputStream inputStream = context.getAssets().open(jsonFileName);
            InputStreamReader inputStreamRead = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamRead);
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            inputStreamRead.close();

            // Top-level keys must be integer strings, because each is passed to Integer.parseInt
            // both to pick the drawable and as the row's type.
            JSONObject jsonArray = new JSONObject(sb.toString());
            Iterator<String> keysItr = jsonArray.keys();
             String log = "keysItr: " + jsonArray.toString() ;
             String log2 = "keysItr: " + sb ;
             Map<Integer,String> map = BeautyFaceConfig.createTypeToNameMap();
            while(keysItr.hasNext()){
                String key = keysItr.next();
                String value = "keysItr: " + key ;
                // Values that are not JSON objects are skipped rather than failing the whole load.
                JSONObject subJson =jsonArray .get(key) instanceof JSONObject ? (JSONObject) jsonArray .get(key) : null;
                if (subJson != null){
                    String name = subJson.getString("name");
                    String imageUrl = subJson.getString("image");
                    int max = subJson.getInt("max");
                    int min = subJson.getInt("min");
                    // ratio is stored as a string in the asset and parsed here, while max and min
                    // are read as ints.
                    float ratio = Float.valueOf(subJson.getString("ratio"));
                    Log.e("drawid", " ratio :" +  ratio);
                    int drawableId = BeautyFaceConfig.getFaceDrawable(Integer.parseInt(key));
                    FaceDetailEditAdapter.EditInfo editInfo = null;
                    // With a shape string, the row's starting value comes from the stored
                    // FaceShape object; without one, the EditInfo constructor that takes no value
                    // is used.
                    if (shape != null){
                        JSONObject faceShapeObject = new JSONObject(shape);
                        JSONObject shapeObject = faceShapeObject.getJSONObject("FaceShape");
                        // map translates the numeric type into a field name inside FaceShape, and
                        // the stored fraction is scaled to a percent: 0.35 gives 35, 0.356 gives
                        // 35.6 and rounds to 36. The shape string is parsed again for every key. A
                        // type missing from map throws NullPointerException, which the catch below
                        // turns into an early stop.
                        int value1 = (int) Math.round(shapeObject.getDouble(Objects.requireNonNull(map.get(Integer.parseInt(key))))*100);
                         editInfo = new FaceDetailEditAdapter.EditInfo(name ,drawableId ,max ,min ,value1,ratio,Integer.parseInt(key));

                        String log11 = "getAliBeautyitemInfos:" +  name ;
                        String log12 = "getAliBeautyitemInfos:" +  value1 ;
                    }else {
                        editInfo = new FaceDetailEditAdapter.EditInfo(name ,drawableId ,max ,min ,ratio,Integer.parseInt(key));
                    }
                    editInfos.add(editInfo);
                }



            }


        } catch (Exception io) {
            // Any failure, such as a missing JSON field or a bad number, ends the loop; editInfos
            // keeps the rows added before it.
            io.printStackTrace();
        }


    }

    /**
     * Thumbnails matched to config entries by array position, so the asset order must follow this
     * order.
     */
    private static int[] thumbIds
            = {
            R.drawable.taopai_face_tpl_none, R.drawable.taopai_face_tpl_natural,
            R.drawable.taopai_face_tpl_babi_gz, R.drawable.taopai_face_tpl_wanghong,
            R.drawable.taopai_face_tpl_girl, R.drawable.taopai_face_tpl_modern_queen,
            R.drawable.taopai_face_tpl_tianxin, R.drawable.taopai_face_tpl_tongyan,
            R.drawable.taopai_face_tpl_goddess,
    };

    public List<FaceItem> loadBeautyItems() {
        try {
            InputStream inputStream = context.getAssets().open("tpfacebeautyconfig.json");
            InputStreamReader inputStreamRead = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamRead);
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            inputStreamRead.close();
            JSONArray jsonArray = new JSONArray(sb.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                FaceItem item = new FaceItem();
                JSONObject subJson = jsonArray.getJSONObject(i);
                item.itemId = subJson.getString("tid");
                item.title = subJson.getString("title");
                item.imageUrl = subJson.getString("image");
                // Entry i takes thumbIds[i], so the asset array must not be longer than thumbIds;
                // an index past its end throws an exception this method doesn't catch.
                item.iconRes = thumbIds[i];


                item.index = i;
                item.defaultShape = parseShapeData(subJson.getJSONArray("sub"), true);
                item.savedShape = (ShapeData) loadFromPrefs(context, shapeKey, item.itemId);
                // First load for this tid: entry 0 starts from an empty ShapeData, while every
                // other entry starts from a clone of its default, so editing savedShape leaves
                // defaultShape untouched. If clone throws, an empty ShapeData is used.
                if (item.savedShape == null) {
                    //保存默认值
                    try {
                        if (i != 0) {
                            item.savedShape = (ShapeData) item.defaultShape.clone();
                        } else {
                            item.savedShape = new ShapeData();
                        }
                    } catch (Exception e) {
                        item.savedShape = new ShapeData();
                    }

                    // Stores defaultShape under the tid, so later loads restore the default values
                    // for this entry.
                    saveToPrefs(context, item.defaultShape, shapeKey, item.itemId);
                }
                faceItems.add(item);
            }


        } catch (IOException io) {
            io.printStackTrace();
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        // On an IO or JSON failure, the items parsed before it stay in faceItems and are returned.
        return faceItems;
    }

    /**
     * Same flow as loadBeautyItems over facebeautyconfig.json, except that index is left at 0. On
     * a first load savedShape is the very same object as defaultShape, so changing one changes the
     * other.
     */
    public List<FaceItem> loadFaceShapeItems() {
        try {
            InputStream inputStream = context.getAssets().open("facebeautyconfig.json");
            InputStreamReader inputStreamRead = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamRead);
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            inputStreamRead.close();
            JSONArray jsonArray = new JSONArray(sb.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                FaceItem item = new FaceItem();
                JSONObject subJson = jsonArray.getJSONObject(i);
                item.itemId = subJson.getString("tid");
                item.title = subJson.getString("title");
                item.imageUrl = subJson.getString("image");
                item.iconRes = thumbIds[i];


                item.defaultShape = parseShapeData(subJson.getJSONArray("sub"), false);
                item.savedShape = (ShapeData) loadFromPrefs(context, shapeKey, item.itemId);
                if (item.savedShape == null) {
                    item.savedShape = item.defaultShape;
                    saveToPrefs(context, item.defaultShape, shapeKey, item.itemId);
                }
                faceItems.add(item);
            }


        } catch (IOException io) {
            io.printStackTrace();
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return faceItems;
    }

    /**
     * Builds a ShapeData from sub entries, each giving strength and ratio as numeric strings plus
     * an int type, which go to setAMValueByIndex. A null or empty array yields an untouched new
     * ShapeData. A non-numeric string throws NumberFormatException, which is not a JSONException.
     */
    public ShapeData parseShapeData(JSONArray subArray, boolean isBeauty) throws JSONException {
        ShapeData shapeData = new ShapeData();
        if (subArray != null && subArray.length() > 0) {
            for (int i = 0; i < subArray.length(); i++) {
                JSONObject subObject = subArray.getJSONObject(i);
                float value = Float.parseFloat(subObject.getString("strength"));
                float ratio = Float.parseFloat(subObject.getString("ratio"));
                    int type = subArray.getJSONObject(i).getInt("type");
                    shapeData.setAMValueByIndex(value, ratio, type);
                }
        }
        return shapeData;
    }

    public static <T> void saveToPrefs(Context c, T data, String PrefsName, String KEY) {
        // Same suffix that loadFromPrefs appends before reading; for tid "t1" the stored key is
        // "t1live".
        KEY = KEY + "live";
        SharedPreferences mSharedPreferences =
                c.getApplicationContext().getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        ObjectOutputStream oos = null;
        byte[] mobileBytes = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            // data is written with Java serialization; if it can't be serialized, the IOException
            // is printed and nothing is stored.
            oos.writeObject(data);
            mobileBytes = bos.toByteArray();

            String strF = Base64.encodeToString(mobileBytes, Base64.DEFAULT);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(KEY, strF);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.flush();
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reverses saveToPrefs by Base64-decoding the stored string and deserializing it. A missing
     * key or unreadable data ends in a caught exception and a null result. The cast to T is
     * unchecked, so a type mismatch surfaces as ClassCastException at the caller, not here.
     */
    @SuppressWarnings("unchecked")
    public static <T> T loadFromPrefs(Context c, String PrefsName, String KEY) {
        KEY = KEY + "live";
        SharedPreferences mSharedPreferences =
                c.getApplicationContext().getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        String userStrF = mSharedPreferences.getString(KEY, "");
        byte[] mobileByte = Base64.decode(userStrF, Base64.DEFAULT);
        ObjectInputStream oi = null;
        T resultT = null;
        try {
            ByteArrayInputStream bi = new ByteArrayInputStream(mobileByte);
            oi = new ObjectInputStream(bi);
            resultT = (T) oi.readObject();
            oi.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (oi != null)
                try {
                    oi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }
        return resultT;
    }


    /**
     * 美颜class
     */
    public static class FaceItem {
        public boolean checked = false;
        public String itemId;//faceItemId
        public String title;//faceItemTitle
        public String imageUrl;//iconUrl;
        public int groupId;//美颜组id
        /**
         * Drawable id taken from thumbIds at the entry's position.
         */
        public int iconRes;
        /**
         * Position in the asset array; only loadBeautyItems sets it.
         */
        public int index;

        /**
         * defaultShape comes from the asset config; savedShape is the value restored from prefs,
         * falling back to a clone, an empty ShapeData or defaultShape itself depending on the
         * loader.
         */
        public ShapeData defaultShape;
        public ShapeData savedShape;
    }

}
