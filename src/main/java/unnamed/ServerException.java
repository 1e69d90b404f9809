/*
 * Unchecked exception carrying a message and a numeric code. The message-only constructor leaves
 * the code at 0.
 */
package unnamed;

public final class ServerException extends RuntimeException
{
    int code;
    
    public ServerException(final int code, final String s) {
        super(s);
        this.code = code;
    }
    
    public ServerException(final String s) {
        super(s);
    }
}
