package unnamed;

/**
 * Answers application properties by key.
 */
public interface PropertySource {
   String translate(String text);
}
