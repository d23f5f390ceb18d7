package com.vallabex.collpy.transformers;

/**
 * Copies a source of type S onto a destination of type T and returns it.
 */
public interface ITransformer<S, T> {
    T transform(S source, T destination);
}
