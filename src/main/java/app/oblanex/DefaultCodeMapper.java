package app.oblanex;

/**
 * Leaves codes unchanged; same behaviour as IdentityCodeMapper.
 */
public final class DefaultCodeMapper implements ErrorCodeMapper {

    public static final ErrorCodeMapper INSTANCE = new DefaultCodeMapper();

    @Override
    public final int mapCode(int errorCode, String packName) {
        return errorCode;
    }
}
