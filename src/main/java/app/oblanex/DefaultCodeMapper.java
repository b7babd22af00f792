/*
 * Identity mapper that returns the error code unchanged and ignores the pack name, so one shared
 * INSTANCE is enough.
 */
package app.oblanex;

public final class DefaultCodeMapper implements ErrorCodeMapper {

    public static final ErrorCodeMapper INSTANCE = new DefaultCodeMapper();

    @Override
    public final int mapCode(int errorCode, String packName) {
        return errorCode;
    }
}
