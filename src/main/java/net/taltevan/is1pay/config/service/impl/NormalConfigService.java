/*
 * Stores the Config as JSON bytes under the fixed key "is1_configs" in the pigeon engine's flex
 * object factory, and reads it back from that same key as a Config. setPigeon must be called
 * before either method, since both dereference the pigeon field.
 */
package net.taltevan.is1pay.config.service.impl;

import net.taltevan.is1pay.config.bean.Config;
import net.taltevan.is1pay.config.service.IConfigService;
import net.taltevan.pigeon.adapter.IPigeonEngine;
import net.taltevan.pigeon.util.CommonTools;

public class NormalConfigService implements IConfigService {
    IPigeonEngine pigeon;

    public IPigeonEngine getPigeon() {
        return pigeon;
    }

    public void setPigeon(IPigeonEngine pigeon) {
        this.pigeon = pigeon;
    }

    @Override
    public Config getConfig() throws Exception {
        return CommonTools.getObject("is1_configs", Config.class, pigeon.getFlexObjectFactory());
    }

    @Override
    public void saveConfig(Config config) throws Exception {
        pigeon.getFlexObjectFactory().saveBytes("is1_configs", CommonTools.beanToJson(config));
    }
}
