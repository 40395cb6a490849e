/*
 * Describes one montage project directory. The constructor derives the ID from the hash of the
 * absolute path, fixes the paths of template.json, the tmp directory and template.tmp, and starts
 * a daemon timer. Until init runs, getMontage and getDirector return null and isOpen is false.
 * init creates the template file if it is absent and builds an empty Montage whose curtain has no
 * clips. It also creates the tmp directory, wraps the montage in a MontageStageManager, and only
 * then marks the workspace open. close only cancels the timer.
 */
package com.taobao.taopai.script;

import android.support.annotation.NonNull;

import com.taobao.taopai.script.raw.Curtain;
import com.taobao.taopai.script.raw.Montage;
import com.taobao.taopai.script.raw.Template;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

/**
 * 设计：是一个 montage 的存储文档工程
 */
public class MontageWorkspace {
    private String mId;

    private Montage mMontage;
    private MontageStageManager mDirector;

    private File mBaseDir;
    private File mMontageFile;

    private File mTmpDir;
    private File mTempSaveFile;

    /**
     * Only init writes this flag, and close does not reset it.
     */
    private volatile boolean mIsOpen = false;

    private Timer mAutoSaveTimer;

    MontageWorkspace(@NonNull File baseDir) {
        this.mBaseDir = baseDir;

        final String name = baseDir.getAbsolutePath();
        // String.hashCode is deterministic, so the same directory path gives the same ID on every
        // run; different paths can still share an ID.
        this.mId = String.valueOf(name.hashCode());

        mMontageFile = new File(baseDir, "template.json");
        mTmpDir = new File(baseDir, "tmp");
        mTempSaveFile = new File(baseDir, "template.tmp");

        // A daemon timer does not keep the process alive; once close cancels it, it cannot
        // schedule again.
        mAutoSaveTimer = new Timer(true);
    }

    void setMontage(@NonNull Montage data) {
        this.mMontage = data;
    }

    void setMontageStageManager(@NonNull MontageStageManager manager) {
        this.mDirector = manager;
    }

    public File getBaseDir() {
        return mBaseDir;
    }

    public Montage getMontage() {
        return mMontage;
    }

    public MontageStageManager getDirector() {
        return mDirector;
    }

    public String getId() {
        return mId;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    private void createTempFiles() {
        if (!mTmpDir.exists()) {
            mTmpDir.mkdirs();
        }
    }

    public void close() {
        mAutoSaveTimer.cancel();
    }

    /**
     * 创建单个文件
     *
     * @param destFileName 目标文件名
     * @return 创建单个文件成功（true），否则（false）
     */
    public static boolean createFile(String destFileName) {
        // Returns false when the path exists, names a directory, its parent cannot be made, or
        // createNewFile fails or throws.
        File file = new File(destFileName);
        if (file.exists()) {
            System.out.println("创建单个文件" + destFileName + "失败，目标文件已存在！");
            return false;
        }
        if (destFileName.endsWith(File.separator)) {
            System.out.println("创建单个文件" + destFileName + "失败，目标文件不能为目录！");
            return false;
        }
        //判断目标文件所在的目录是否存在
        if (!file.getParentFile().exists()) {
            //如果目标文件所在的目录不存在，则创建父目录
            System.out.println("目标文件所在目录不存在，准备创建它！");
            if (!file.getParentFile().mkdirs()) {
                System.out.println("创建目标文件所在目录失败！");
                return false;
            }
        }
        //创建目标文件
        try {
            if (file.createNewFile()) {
                System.out.println("创建单个文件" + destFileName + "成功！");
                return true;
            } else {
                System.out.println("创建单个文件" + destFileName + "失败！");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("创建单个文件" + destFileName + "失败！" + e.getMessage());
            return false;
        }
    }

    void init() {
        // The result is ignored, so an existing template.json is left as it is and init carries
        // on.
        createFile(mMontageFile.getAbsolutePath());

        mMontage = new Montage();

        Curtain curtain = new Curtain();
        curtain.clips = new ArrayList<>();
        // Two-slot position array whose entries start as null.
        curtain.position = new String[2];
        mMontage.curtain = curtain;

        Template group = new Template();
        // With no prefixes this gives "template_" followed by the nanosecond clock.
        group.id = MontageIDGenerator.generateID(group);
        group.version = "1.0";
        mMontage.template = group;

        //临时目录
        createTempFiles();

        // The stage manager is built only once the curtain exists, so it reads the curtain's
        // totalDuration and its empty clip list.
        mDirector = new MontageStageManager(mMontage);

        // Set last, so a workspace reads as open only if every earlier step finished without
        // throwing.
        mIsOpen = true;
    }
}
