/*
 * Splits a string on commas and returns one field per call, then null once the end is reached.
 */
package unnamed;

public final class CommaTokenizer 
{
  private int position = 0;
  private String source;
  private char separator;

  public CommaTokenizer(final String src)
  {
    source = src;
    separator = ',';
  }

  public final String nextToken()
  {
    if ((position >= source.length()) || (position < 0)) {
      
      return null;
    }

    // Steps over one separator, so "a,,b" yields "a", then an empty string, then "b", then null. A
    // trailing comma, as in "a,", yields a final empty token.
    if (source.charAt(position) == separator) {
     
      ++position;
    }
    
    final int k = position;

    while ((position < source.length()) &&
	   (source.charAt(position) != separator)) {
     
      ++position;
    }

    return source.substring(k, position);
  } 
}
