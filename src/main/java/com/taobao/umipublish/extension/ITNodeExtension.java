package com.taobao.umipublish.extension;

/** Registers a host's own TNode modules on the publish page (served through UmiExtensionManager). */
public interface ITNodeExtension {

    void registerTNodeModule();
}
