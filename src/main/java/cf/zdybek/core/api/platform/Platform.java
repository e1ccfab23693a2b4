package cf.zdybek.core.api.platform;

/**
 * The server platform the core runs on.
 */
public interface Platform {

}
