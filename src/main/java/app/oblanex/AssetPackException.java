/*
 * Unchecked exception for asset pack failures that carries a numeric error code with its message
 * and optional cause; the constructors that take no code store -1 instead.
 */
package app.oblanex;

public final class AssetPackException extends RuntimeException {

    public final int errorCode;

    public AssetPackException(String message) {
        super(message);
        this.errorCode = -1;
    }

    public AssetPackException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public AssetPackException(String message, Exception cause) {
        super(message, cause);
        this.errorCode = -1;
    }

    public AssetPackException(String message, Exception cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
