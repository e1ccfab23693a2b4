package cf.zdybek.core.api.event.sync;

import cf.zdybek.core.api.event.CoreEvent;

/**
 * Called when the plugin configuration is reloaded.
 */
public interface ConfigReloadEvent extends CoreEvent {

}
