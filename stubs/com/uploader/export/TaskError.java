// Stand-in for the file-upload SDK's com.uploader.export.TaskError: why an upload failed.
package com.uploader.export;

public class TaskError {
    public String code;
    public String subcode;
    public String info;

    @Override
    public String toString() {
        return "TaskError{code=" + code + ", subcode=" + subcode + ", info=" + info + "}";
    }
}
