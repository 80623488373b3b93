/*
 * Abstract base for item module extensions; it keeps the KItemModule passed to init so subclasses
 * can use it.
 */
package com.zendalor.kgame.cache.item.impl;

import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.item.ItemModule;
import com.zendalor.kgame.cache.item.ItemModuleExtension;

import org.slf4j.Logger;

public abstract class KAItemModuleExtension implements ItemModuleExtension {

    public final static Logger _LOGGER = KGameLogger.getLogger(KAItemModuleExtension.class);

    
    private KItemModule module;
    

    public KItemModule getModule() {
        return module;
    }

    @Override
    public void init(ItemModule module, String cfgPath) throws Exception {
        // The cast needs the module to be a KItemModule; any other ItemModule fails here with
        // ClassCastException.
        this.module = (KItemModule) module;
    }



}
