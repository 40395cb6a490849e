/*
 * Immutable set of options for creating a procedure, filled in through the nested Builder and read
 * back through getters. build copies the builder's current values, so one builder can produce
 * several configs, and later setter calls do not change configs already built.
 */
package com.taobao.monitor.procedure;

public class ProcedureConfig {

    /**
     * The factory passes independent and parentNeedStats straight to the procedure constructor,
     * while upload, saveToFile and filtered decide which lifecycle listeners it attaches.
     */
    private final boolean independent;
    private final boolean parentNeedStats;
    private final boolean saveToFile;
    private final boolean upload;
    private final boolean filtered;
    private final IProcedure parent;
    private final String pageSession;

    private ProcedureConfig(Builder builder){
        saveToFile = builder.saveToFile;
        independent = builder.independent;
        parent = builder.parent;
        pageSession = builder.pageSession;
        parentNeedStats = builder.parentNeedStats;
        upload = builder.upload;
        filtered = builder.filtered;
    }

    public boolean isIndependent() {
        return independent;
    }

    public boolean isParentNeedStats() {
        return parentNeedStats;
    }

    public IProcedure getParent(){
        return parent;
    }

    public String getPageSession(){
        return pageSession;
    }

    public boolean isUpload() {
        return upload;
    }

    public boolean isSaveToFile(){
        return saveToFile;
    }

    public static class Builder{

        /**
         * All flags start false, and parent and pageSession start null, unless a setter is called.
         */
        private boolean saveToFile;
        private boolean independent;
        private boolean parentNeedStats;
        private boolean upload;
        private boolean filtered = false;

        private IProcedure parent;
        private String pageSession;

        /**
         * Passing IProcedure.DEFAULT makes the factory substitute the procedure that is current at
         * creation time.
         */
        public Builder setParent(IProcedure parent){
            this.parent = parent;
            return this;
        }

        public Builder setUpload(boolean upload){
            this.upload = upload;
            return this;
        }

        public Builder setIndependent(boolean independent){
            this.independent = independent;
            return this;
        }

        public Builder setParentNeedStats(boolean parentNeedStats){
            this.parentNeedStats = parentNeedStats;
            return this;
        }

        public Builder setSaveToFile(boolean saveToFile){
            this.saveToFile = saveToFile;
            return this;
        }

        public Builder setPageSession(String pageSession){
            this.pageSession = pageSession;
            return this;
        }

        /**
         * Only matters when upload is also true, because the factory reads it just to construct
         * the upload lifecycle.
         */
        public Builder setFilteredTag(boolean filtered){
            this.filtered = filtered;
            return this;
        }

        public ProcedureConfig build(){
            return new ProcedureConfig(this);
        }

    }

    public boolean isFiltered() {
        return filtered;
    }

}
