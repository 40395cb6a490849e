/*
 * Java side of a native profile service. listProfile and updateProfile forward their requests to
 * the native object, converting the fetch strategy to its int form first, and results arrive
 * through the supplied DataCallback. Profile change notifications reaching onProfileUpdate are
 * passed on to every registered EventListener. The native pointer starts at 0, is set through
 * setNativeObject, and is destroyed by finalize.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class ProfileService implements IdentifierSupport {

    private long mNativeObject = 0;

    private String identifier;
    private String type;

    private List<EventListener> eventListeners = new CopyOnWriteArrayList<>();


    public ProfileService(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    /**
     * Destroys any previously held native object before storing the new pointer, so the service
     * owns at most one at a time.
     */
    private void setNativeObject(long nativeObject) {
        if (0 != mNativeObject) {
            destroy(mNativeObject);
        }
        mNativeObject = nativeObject;
    }


    public void listProfile(List<ProfileParam> params, FetchStrategy strategy, DataCallback<List<Profile>> callback) {
        // Passes the current pointer, which is 0 until setNativeObject has run.
        listProfile(mNativeObject, params, FetchStrategyConvert.convert(strategy), callback);
    }


    public void updateProfile(List<ProfileUpdateData> datas, DataCallback<List<ProfileUpdateData>> callback) {
        updateProfile(mNativeObject, datas, callback);
    }

    /**
     * The copy-on-write list lets listeners be added or removed while this loop runs, and the loop
     * walks the snapshot taken when it began.
     */
    private void onProfileUpdate(List<NtfProfileUpdateData> datas) {
        for (EventListener listener : eventListeners) {
            listener.onProfileUpdate(datas);
        }
    }

    @Keep
    public interface EventListener {
        void onProfileUpdate(List<NtfProfileUpdateData> datas);
    }

    /**
     * Duplicates are not rejected, so a listener added twice receives each update twice, and one
     * removeEventListener call drops only one occurrence.
     */
    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    @Override
    public String getIdentifier() {
        return this.identifier;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }




    private native void destroy(long mgrObject);

    private native void listProfile(long mgrObject, List<ProfileParam> params, int strategy, DataCallback<List<Profile>> callback);

    private native void updateProfile(long mgrObject, List<ProfileUpdateData> datas, DataCallback<List<ProfileUpdateData>> callback);

}
