/*
 * Base type whose chain and identity calls return this same instance, while reset does nothing.
 */
package unnamed;

public class ChainBase {
    void reset() {}

    ChainBase chain() {
        return this;
    }

    ChainBase identity() {
        return this;
    }
}
