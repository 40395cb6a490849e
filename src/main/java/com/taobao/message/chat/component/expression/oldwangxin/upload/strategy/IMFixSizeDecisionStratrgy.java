/*
 * Picks the segment size in bytes for a chunked upload. The file size comes from the upload
 * history when a record with a nonzero size exists, otherwise from the file on disk. Small files
 * on a bad network are split into about five pieces; all other files get a fixed block size by
 * size band. The result is then capped at the bytes not yet uploaded. The three status callbacks
 * do nothing.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.strategy;

import com.alibaba.sharkupload.core.history.ISegmentProvider;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategy;
import com.taobao.message.kit.network.NetworkUtil;

import java.io.File;

public class IMFixSizeDecisionStratrgy implements ISizeDecisionStrategy {


    private static final int BLOCK_BYTES = 286 * 1000;
    private static final int BLOCK_BYTES_2 = 512 * 1000;
    private static final int BLOCK_BYTES_3 = 1024 * 1000;
    private static final int BLOCK_BYTES_4 = 2048 * 1000;

    private static final int FILE_SIZE = 1024 * 1024 * 2;
    private static final int FILE_SIZE_2 = 1024 * 1024 * 4;
    private static final int FILE_SIZE_3 = 1024 * 1024 * 6;
    private static final int FILE_SIZE_4 = 1024 * 1024 * 8;
    private static final int FILE_SIZE_SAMLL = 1000 * 800; // 不到1M


    @Override
    public long decide(FileKey fileKey, ISegmentProvider provider) {
        FileHistory fileHistory = provider.provide(fileKey);
        long fileSize =0;
        if (fileHistory == null || fileHistory.fileSize == 0) {
            //没有上次上传记录，第一次上传
            fileSize = new File(fileKey.filePath).length();
        } else { // 有上传记录， 此时文件改变了也不管，认为上次上传的是对的
            fileSize = fileHistory.fileSize;
        }
        // An empty or missing file gives a length of 0, so no segment size is returned.
        if(fileSize <=0)
            return 0;
        int blockBytes = -1;
        //1M以下小包且网络差时, 使用动态分片，使其切5片
        if(fileSize<= FILE_SIZE_SAMLL&& NetworkUtil.isBadNetworkStatus()){
            // Integer division plus one keeps the count at five or fewer. For example, 800,000
            // bytes gives 160,001 per piece, and five pieces cover 800,005 bytes.
            blockBytes = (int) (fileSize / 5) + 1;
        }else {
            // Bands are checked from smallest up. A 3 MiB file (3,145,728 bytes) fails the 2 MiB
            // test and passes the 4 MiB test, so it gets 512,000 bytes.
            if (fileSize <= FILE_SIZE){
                blockBytes = BLOCK_BYTES;
            } else if (fileSize <=FILE_SIZE_2){
                blockBytes = BLOCK_BYTES_2;
            } else if (fileSize <=FILE_SIZE_3){
                blockBytes = BLOCK_BYTES_3;
            } else if (fileSize <=FILE_SIZE_4){
                blockBytes = BLOCK_BYTES_4;
            } else if (fileSize >FILE_SIZE_4){
                blockBytes = BLOCK_BYTES_4;
            }
        }
        // 分片大小不超过剩余未上传的大小
        long uploadedSize = fileHistory != null ? fileHistory.uploadedSize : 0;
        // For example, with a 1,000,000-byte file and 900,000 bytes already uploaded, 100,000
        // bytes remain, which is less than 286,000, so 100,000 is returned.
        if(blockBytes <= fileSize-uploadedSize)
            return blockBytes;
        else
            return fileSize-uploadedSize;
    }

    @Override
    public void uploadSuccess() {

    }

    @Override
    public void uploadFail() {

    }

    @Override
    public void onNetStatusChange() {
    }
}
