package com.alibaba.triver.tools.detector;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One environment check of the analyzer: {@link #detect} runs it, {@link #getResult} tells what it found
 * (passed to TriverEnvAnalyzerActivity as a parcelable list).
 */
public interface Detector {

    void detect(Context context);

    Result getResult();

    /** Which group of the analyzer screen a result belongs to. */
    enum Type {
        CORESDK, COREENV, OPTIONSDK
    }

    class Result implements Parcelable {
        public String code;
        public String message;
        public String tag;
        public Type type;

        public Result() {
        }

        protected Result(Parcel in) {
            code = in.readString();
            message = in.readString();
            tag = in.readString();
            String t = in.readString();
            type = t == null ? null : Type.valueOf(t);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(message);
            dest.writeString(tag);
            dest.writeString(type == null ? null : type.name());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                return new Result(in);
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }
}
