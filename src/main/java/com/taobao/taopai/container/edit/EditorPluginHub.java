/*
 * Owns the session and project for an edit and the list of plugins. createEditor builds
 * EditorController objects that share this list and report project updates back through one
 * listener. That listener replaces the hub's project and pushes it into the session and the
 * provider.
 */
package com.taobao.taopai.container.edit;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.container.edit.comprovider.DelegatingProvider;
import com.taobao.taopai.container.plugin.PluginHandler;

import java.util.ArrayList;
import java.util.List;

public class EditorPluginHub {
    private Project project;
    private Session session;
    /**
     * Receives the edited project from complete, or the snapshot from dispatchCancel. It makes
     * that project current for the hub, the session and the provider.
     */
    EditorController.Listener listener = new EditorController.Listener() {
        @Override
        public void onProjectUpdated(Project p) {
            project = p;
            session.setProject(project);
            providers.bindProject(project);
        }
    };
    private DelegatingProvider providers;
    List<PluginHandler> plugins;


    public EditorPluginHub(Session session, Project project, DelegatingProvider providers) {
        this.project = project;
        this.session = session;
        this.providers = providers;
        plugins = new ArrayList<>();
    }

    /**
     * Each controller gets the hub's current project and a reference to the same plugin list, not
     * a copy. Plugins added later are therefore visible to controllers made earlier.
     */
    public EditorController createEditor() {
        final EditorController controller = new EditorController(session, project, this.providers, plugins);
        controller.setListener(listener);
        return controller;
    }

    public void addPlugin(PluginHandler pluginHandler) {
        plugins.add(pluginHandler);
    }

    /**
     * Clearing empties the list that existing controllers share, so they find no plugin
     * afterwards. createEditor after this passes a null list.
     */
    public void release(){
        plugins.clear();
        plugins = null;
    }

}
