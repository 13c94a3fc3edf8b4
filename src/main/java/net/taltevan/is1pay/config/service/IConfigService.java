/*
 * Contract for reading and persisting the application Config object; both operations may throw.
 */
package net.taltevan.is1pay.config.service;

import net.taltevan.is1pay.config.bean.Config;

public interface IConfigService {

    public abstract Config getConfig() throws Exception;

    public abstract void saveConfig(Config config) throws Exception;

}
