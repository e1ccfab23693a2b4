package cf.zdybek.core.api.model;

/**
 * What saving a player's data changed in the data store.
 */
public enum PlayerSaveResult {

    /**
     * NEW_USER means the data file held no username for the uuid yet.
     */
    NEW_USER,
    USERNAME_CHANGED,
    NO_CHANGE

}
