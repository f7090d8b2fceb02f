/*
 * Single-method contract: translate acts on a given Feature.
 */
package cip.app;

public interface ITranslator {
    void translate(Feature feature);
}
