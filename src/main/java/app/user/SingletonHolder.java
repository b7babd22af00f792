/*
 * Creates one shared SingletonHolder lazily on the first getInstance call and returns that same
 * instance afterwards.
 */
package app.user;

public final class SingletonHolder {
    public static SingletonHolder instance;

    public static SingletonHolder getInstance() {
        if (instance == null) {
            instance = new SingletonHolder();
            return instance;
        } else {
            return instance;
        }

    }

}
