/*
 * Keeps providers in a list sorted by descending priority, so fetchResource can return the first
 * non-null answer by walking it front to back. All three methods lock the manager.
 */
package com.taobao.message.lab.comfrm.inner2.resource;

import java.util.ArrayList;
import java.util.List;

/** Asks its providers in order of priority, highest first (equal priorities in the order added). */
public class ResourceManager implements IResourceManager {
    private final List<IResourceProvider> providers = new ArrayList<>();

    @Override
    public synchronized void addResourceProvider(IResourceProvider provider) {
        int i = 0;
        // Stepping past every provider of equal or higher priority puts the new one after its
        // equals. For example, a 3 added to [5, 3, 3] lands at index 3.
        while (i < providers.size() && providers.get(i).getPriority() >= provider.getPriority()) {
            i++;
        }
        providers.add(i, provider);
    }

    @Override
    public synchronized String fetchResource(String channelId) {
        for (IResourceProvider provider : providers) {
            String resource = provider.fetchResource(channelId);
            if (resource != null) {
                return resource;
            }
        }
        return null;
    }

    @Override
    public synchronized void dispose() {
        for (IResourceProvider provider : providers) {
            provider.dispose();
        }
        // After dispose the list is empty, so fetchResource returns null until providers are added
        // again.
        providers.clear();
    }
}
