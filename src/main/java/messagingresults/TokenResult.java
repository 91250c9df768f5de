/*
 * Wraps the messaging token string as the value returned to the caller.
 */
package messagingresults;

/** The messaging token sent to the caller. */
public final class TokenResult {
  public final String token;

  public TokenResult(String token) {
    this.token = token;
  }
}
