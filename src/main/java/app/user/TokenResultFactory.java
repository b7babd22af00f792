/*
 * Builds a TokenResult from a token string and the claims that a_2.b parses from it. If parsing
 * throws zznd, the error is logged and an empty claims map is used instead.
 */
package app.user;

import auth.TokenResult;

import com.google.android.gms.common.logging.Logger;
import com.google.android.gms.internal.firebase_auth_api.zznd;

import java.util.HashMap;
import java.util.Map;

public final class TokenResultFactory {

  public static final Logger logger = new Logger("GetTokenResultFactory");

  public static TokenResult createTokenResult(String str) {
    Map map;
    try {
      map = com.google.firebase.auth.internal.a_2.b(str);
    } catch (zznd e) {
      logger.e("Error parsing token claims", e, new Object[0]);
      map = new HashMap();
    }
    return new TokenResult(str, map);
  }
}
