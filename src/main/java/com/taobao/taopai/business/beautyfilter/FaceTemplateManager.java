/*
 * Keeps the user's face-beauty settings as one BeautyData object, stored in SharedPreferences as a
 * Base64 string of its Java-serialized bytes. The constructor loads it, creating and saving
 * defaults when nothing is stored, then reports a statistics hit. Callers edit the object from
 * getCurrentBeauty in memory and call saveBeautyInfo to write it back. The two static helpers do
 * the encoding and decoding and are generic over the bean type.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.BeautyData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.ShapeData;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai2.common.UTHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FaceTemplateManager {

    private Context context;

    public String beautyFile = "beautyfile";

    public static final String BEAUTY_KEY = "beautydata";

    private BeautyData currentBeauty;

    public FaceTemplateManager(Context context) {
        this.context = context;

        initBeautyInfo();
        UTHelper.statCodeHit("FaceTemplateManager");
    }

    public void initBeautyInfo() {
        // A null result means nothing usable was stored: either there is no entry yet, or reading
        // it failed.
        currentBeauty = getBeanFromSp(context, beautyFile, BEAUTY_KEY);
        if (currentBeauty == null) {
            currentBeauty = new BeautyData();
            currentBeauty.init();
            saveBean2Sp(context, currentBeauty, beautyFile, BEAUTY_KEY);
        }
        // Whiten and buffing values pass through the converter every time they are loaded, but only
        // after the save above. So the stored copy keeps the raw values until saveBeautyInfo runs.
        currentBeauty.skinType = BeautyValueConverter.adjustSkinType(currentBeauty.skinType);
        currentBeauty.skinBeauty = BeautyValueConverter.adjustSkinBeauty(currentBeauty.skinBeauty);
    }

    /**
     * Returns the live field, so changes a caller makes are what saveBeautyInfo later stores.
     */
    public BeautyData getCurrentBeauty(){
        return currentBeauty;
    }

    public ShapeData getShapeData() {
        // Gives a fresh default ShapeData on every call; shape values are never loaded or saved
        // here.
        ShapeData shapeData = new ShapeData();
        shapeData.init();
        return shapeData;
    }

    public void saveBeautyInfo() {
        if (currentBeauty != null) {
            saveBean2Sp(context, currentBeauty, beautyFile, BEAUTY_KEY);
        }
    }

    /**
     * obj 转换成为string存放
     */
    public static <T> void saveBean2Sp(Context context, T bean, String fileName, String beanKey) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            bos = new ByteArrayOutputStream();

            oos = new ObjectOutputStream(bos);

            // The bean must be Serializable. Otherwise writeObject throws
            // NotSerializableException, an IOException, which is printed and nothing is stored.
            oos.writeObject(bean);

            String beanString = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);

            SharedPreferences.Editor editor = sp.edit();

            editor.putString(beanKey, beanString);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following getBeanFromSp already sees the new string.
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

    public static <T> T getBeanFromSp(Context context, String fileName, String beanKey) {
        T bean = null;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);

        String beanString = sp.getString(beanKey, "");

        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;

        try {
            // Any IOException or ClassNotFoundException while decoding or reading is printed and
            // leaves bean null, which is what the caller receives.
            byte[] base64Bytes = Base64.decode(beanString, Base64.DEFAULT);
            bis = new ByteArrayInputStream(base64Bytes);

            ois = new ObjectInputStream(bis);

            Object obj = ois.readObject();

            // The cast is unchecked, so a stored object of another type fails only where the
            // caller assigns the result.
            bean = (T) obj;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bean;
    }

}
