/*
 * Checked exception with a message and an error code, which stays 0 with the message-only
 * constructor.
 */
package unnamed;

public final class ProtocolException extends Exception {
   int errorCode;

   public ProtocolException(int errorCode, String message) {
      super(message);
      this.errorCode = errorCode;
   }

   public ProtocolException(String message) {
      super(message);
   }
}
