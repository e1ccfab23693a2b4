package cf.zdybek.core.api.event.sync;

import cf.zdybek.core.api.event.CoreEvent;
import cf.zdybek.core.api.event.type.Cancellable;

/**
 * Called before a sync.
 */
public interface PreSyncEvent extends CoreEvent, Cancellable {

}
