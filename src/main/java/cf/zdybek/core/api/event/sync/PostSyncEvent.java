package cf.zdybek.core.api.event.sync;

import cf.zdybek.core.api.event.CoreEvent;

/**
 * Called after a sync.
 */
public interface PostSyncEvent extends CoreEvent {

}
