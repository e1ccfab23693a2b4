package cf.zdybek.core.api.model.user;

/**
 * An in-memory representation of a user.
 */
public interface User {

}
