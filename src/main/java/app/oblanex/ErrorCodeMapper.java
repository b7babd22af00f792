/*
 * Turns an error code reported for a named pack into the code to report.
 */
package app.oblanex;

public interface ErrorCodeMapper {

    int mapCode(int errorCode, String packName);
}
