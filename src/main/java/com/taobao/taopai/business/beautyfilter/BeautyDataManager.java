/*
 * Keeps one BeautyData object for the recorder, stored in the SharedPreferences file "beautyfile"
 * under the key "beautydata" as a Base64 string of Java-serialized bytes. The constructor loads it
 * at once. When nothing can be read, it creates, initializes and stores a default copy. Two skin
 * values then pass through BeautyValueConverter. Callers edit the object from getBeautyData and
 * call saveBeautyData to persist the changes.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.BeautyData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.ShapeData;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai2.trace.PerformanceTracker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BeautyDataManager {
    private BeautyData beautyData;
    private Context context;
    public String prefsFileName = "beautyfile";
    public static final String BEAUTY_KEY = "beautydata";

    public BeautyDataManager(Context context) {
        this.context = context;
        loadBeautyData();
        PerformanceTracker.mark("FaceTemplateManager");
    }

    public void loadBeautyData(){
        // readObject yields null when the key is absent or its bytes cannot be deserialized. A
        // stored object of another type fails here with ClassCastException.
        beautyData = (BeautyData) readObject(context,prefsFileName,BEAUTY_KEY);
        if(beautyData == null){
            beautyData = new BeautyData();
            beautyData.init();
            writeObject(context,beautyData,prefsFileName,BEAUTY_KEY);
        }

        // The adjustment runs after the default is written, so the stored copy keeps the
        // unadjusted values until saveBeautyData is called.
        BeautyData data = beautyData;
        data.skinType = BeautyValueConverter.adjustSkinType(data.skinType);
        data.skinBeauty = BeautyValueConverter.adjustSkinBeauty(data.skinBeauty);
    }

    public BeautyData getBeautyData() {
        return beautyData;
    }

    /**
     * Returns a new initialized ShapeData on each call; this class neither keeps nor persists it.
     */
    public ShapeData createShapeData(){
        ShapeData shapeData = new ShapeData();
        shapeData.init();
        return shapeData;
    }

    public void saveBeautyData() {
        if (beautyData != null) {
            writeObject(context, beautyData, prefsFileName, BEAUTY_KEY);
        }
    }

    /**
     * Serializes bean, Base64-encodes it and stores it with apply, which writes asynchronously. If
     * bean isn't Serializable, the IOException is printed and nothing is stored.
     */
    public static <T>  void writeObject(Context context, T bean, String bizName, String key) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(bizName, Context.MODE_PRIVATE);
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(bean);
            String objectStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, objectStr);
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.flush();
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	
    /**
     * Reverses writeObject. Any IOException or ClassNotFoundException is printed and null is
     * returned. The cast to T is unchecked, so a wrong type only fails at the caller's assignment.
     */
    public static  <T> T readObject(Context context, String bizName, String key) {
        T result = null;
        ObjectInputStream ois = null;
        try {
            byte[] data = Base64.decode(context.getApplicationContext().getSharedPreferences(bizName,
                Context.MODE_PRIVATE).getString(key, ""), Base64.DEFAULT);
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            result = (T) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
