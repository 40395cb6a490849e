/*
 * An immutable snapshot of one install session: its id, status, error values, byte progress,
 * module names, languages, resolution intent and split-file intents. StateUpdateRunnable builds
 * one each time a progress report is dispatched. Lists are stored as passed, without copying.
 * equals accepts any SplitSessionState and compares through its getters. equals and hashCode use
 * the same fields and both leave out errorType and extraInfo, so states that differ only in those
 * fields compare equal and hash alike.
 */
package com.alibaba.android.split.core.splitinstall;

import android.app.PendingIntent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

final class SplitInstallSessionState extends SplitSessionState{

    private final int sessionId;
    private final int status;
    /**
     * Printed by toString, but ignored by equals and hashCode.
     */
    private final int errorType;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;
    /**
     * A raw List held by reference; later changes made by the caller show through the getter.
     */
    private final List moduleNames;
    private final List languages;
    private final PendingIntent resolutionIntent;
    private final List<Parcelable> splitFileIntents;
    private final String extraInfo;

    public SplitInstallSessionState(int sessionId, int status, int errorType, int errorCode, long bytesDownloaded, long totalBytesToDownload, List<String> moduleNames,
                                    List<String> languages, PendingIntent resolutionIntent, ArrayList<Parcelable> splitFileIntents) {
        // Delegates with an empty extraInfo.
        this(sessionId, status, errorType, errorCode, bytesDownloaded, totalBytesToDownload, moduleNames, languages, resolutionIntent, splitFileIntents, "");
    }

    public SplitInstallSessionState(int sessionId, int status, int errorType, int errorCode, long bytesDownloaded, long totalBytesToDownload, List<String> moduleNames,
                                    List<String> languages, PendingIntent resolutionIntent, ArrayList<Parcelable> splitFileIntents, String extraInfo) {
        this.sessionId = sessionId;
        this.status = status;
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.moduleNames = moduleNames;
        this.languages = languages;
        this.resolutionIntent = resolutionIntent;
        this.splitFileIntents = splitFileIntents;
        this.extraInfo = extraInfo;
    }


    @Override
    public final int getSessionId() {
        return this.sessionId;
    }

    @Override
    public final int getStatus() {
        return this.status;
    }

    @Override
    public final int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public final long getBytesDownloaded() {
        return this.bytesDownloaded;
    }

    @Override
    public final long getTotalBytesToDownload() {
        return this.totalBytesToDownload;
    }


    @Override
    public final List getModuleNames() {
        return this.moduleNames;
    }


    @Override
    public final List getLanguages() {
        return this.languages;
    }

    /**
     * Nullable.
     */
    @Override
    public final PendingIntent getResolutionIntent() {
        return this.resolutionIntent;
    }

    @Override
    final List getSplitFileIntents() {
        return this.splitFileIntents;
    }

    @Override
    public final String toString() {
        int id = this.sessionId;
        int currentStatus = this.status;
        int code = this.errorCode;
        long downloaded = this.bytesDownloaded;
        int type = this.errorType;
        long total = this.totalBytesToDownload;
        // Module names and split-file intents are printed through ArrayList copies, while
        // languages and the resolution intent are printed directly; a null splitFileIntents prints
        // as empty text.
        String moduleNamesText = String.valueOf(new ArrayList(this.moduleNames));
        String languagesText = String.valueOf(this.languages);
        String resolutionIntentText = String.valueOf(this.resolutionIntent);
        List<Parcelable> intents = this.splitFileIntents;
        String splitFileIntentsText = intents != null ? String.valueOf(new ArrayList(intents)) : "";
        // The initial capacity reserves 251 characters for the fixed labels and numbers, plus the
        // four text lengths. For example, "[a]", "null", "null" and "" give 251+3+4+4+0 = 262. The
        // capacity is only a starting size, because StringBuilder grows as needed.
        return new StringBuilder(String.valueOf(moduleNamesText).length() + 251 + String.valueOf(languagesText).length() + String.valueOf(resolutionIntentText).length() + String.valueOf(splitFileIntentsText).length()).append("SplitInstallSessionState{sessionId=").append(id).append(", status=").append(currentStatus).append(", errorCode=").append(code).append(", errorType=").append(type).append(", bytesDownloaded=").append(downloaded).append(", totalBytesToDownload=").append(total).append(", moduleNamesNullable=").append(moduleNamesText).append(", languagesNullable=").append(languagesText).append(", resolutionIntent=").append(resolutionIntentText).append(", splitFileIntents=").append(splitFileIntentsText).append("}").toString();
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any SplitSessionState subclass can be equal, because the other side is read only through
        // its getters.
        if (!(obj instanceof SplitSessionState)) {
            return false;
        }
        SplitSessionState installStateImpl = (SplitSessionState) obj;
        // errorType is not part of this comparison.
        if (this.sessionId == installStateImpl.getSessionId()
                && this.status == installStateImpl.getStatus()
                && this.errorCode == installStateImpl.getErrorCode()
                && this.bytesDownloaded == installStateImpl.getBytesDownloaded()
                && this.totalBytesToDownload == installStateImpl.getTotalBytesToDownload()) {
            List modules = this.moduleNames;
            // Each reference field is compared the same way: two nulls count as equal, one null
            // counts as different, and otherwise List.equals or PendingIntent.equals decides.
            if (modules == null) {
                if (installStateImpl.getModuleNames() != null) {
                    return false;
                }
            } else if (!modules.equals(installStateImpl.getModuleNames())) {
                return false;
            }
            List langs = this.languages;
            if (langs == null) {
                if (installStateImpl.getLanguages() != null) {
                    return false;
                }
            } else if (!langs.equals(installStateImpl.getLanguages())) {
                return false;
            }
            PendingIntent pendingIntent = this.resolutionIntent;
            if (pendingIntent == null) {
                if (installStateImpl.getResolutionIntent() != null) {
                    return false;
                }
            } else if (!pendingIntent.equals(installStateImpl.getResolutionIntent())) {
                return false;
            }
            List<Parcelable> intents = this.splitFileIntents;
            if (intents == null) {
                if (installStateImpl.getSplitFileIntents() != null) {
                    return false;
                }
            } else if (!intents.equals(installStateImpl.getSplitFileIntents())) {
                return false;
            }
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Each field is XORed into the running value, which is then multiplied by 1000003; int
        // arithmetic wraps on overflow.
        int result = (((((this.sessionId ^ 1000003) * 1000003) ^ this.status) * 1000003) ^ this.errorCode) * 1000003;
        // The long values are folded to int by XORing their high and low halves. For example,
        // 1L<<32 becomes (int)(0x100000001) = 1.
        long downloaded = this.bytesDownloaded;
        long total = this.totalBytesToDownload;
        // Null fields contribute 0 to the hash, which matches equals treating two nulls as equal.
        int withModules = ((((result ^ ((int) (downloaded ^ (downloaded >>> 32)))) * 1000003) ^ ((int) (total ^ (total >>> 32)))) * 1000003) ^ (this.moduleNames == null ? 0 : this.moduleNames.hashCode());
        int withLanguages = ((withModules * 1000003) ^ (this.languages == null ? 0 : this.languages.hashCode())) * 1000003;
        PendingIntent pendingIntent = this.resolutionIntent;
        int withIntent = (withLanguages ^ (pendingIntent == null ? 0 : pendingIntent.hashCode())) * 1000003;
        List<Parcelable> intents = this.splitFileIntents;
        return withIntent ^ (intents != null ? intents.hashCode() : 0);
    }
}
